/*
 * Holds one record as 31 public fields, mostly Strings plus Double, Long and Integer values, each
 * with a plain getter and setter that add no checks. The fields are public, so callers can bypass
 * the accessors entirely. A record can be built empty, with only its id, or with all 31 values in
 * declaration order, and clone copies it field by field.
 */
package com.solrania.model.dao;

/**
 * Implementing Cloneable is what lets Object.clone in clone copy the object instead of throwing
 * CloneNotSupportedException.
 */
public class Transaction implements Cloneable{

	/**
	 * The only field the single-argument constructor sets; every other field starts as null there.
	 */
	public String id;
	public String kid;
	public String uid;
	public String user_name ;
	public String mid;
	public String mnm;
	public String linked_kid;
	public String linked_knm;
	public String type;
	/**
	 * Held as a String, while server_timemillis and svtm are Long values; the class converts
	 * nothing between these representations.
	 */
	public String timestamp;
	public Long server_timemillis;
	/**
	 * Boxed Doubles stay null until assigned, so unboxing one in arithmetic, for example quantity
	 * on an object built with Transaction(String), throws NullPointerException.
	 */
	public Double opening_stock;
	public Double quantity;
	public Double closing_stock;
	public String bid;
	public String batch_manufacturer_name;
	public String batch_manufactured_date;
	public String batch_expiry;
	public Double batch_opening_stock;
	public Double batch_closing_stock;
	public String reason;
	public String material_status;
	public String tracking_id;
	public String tracking_type;
	/**
	 * Boxed Integer, null until set; comparing it with == against another Integer compares
	 * references, not values.
	 */
	public Integer status;
	public Long svtm;
	public String tkey;
	public String tg;
	public String actual_transaction_date;
	public String mslno;
	public String error;

	/**
	 * Shallow copy: the clone gets the same field references, and because every field is an
	 * immutable String or boxed number, reassigning a field on one copy never affects the other.
	 * The result is an Object and has to be cast back to Transaction.
	 */
	public Object clone()throws CloneNotSupportedException{
		return super.clone();
	}

	/**
	 * Accessors only read or write the field; since the fields are public, any check later added
	 * to a setter would not cover direct field writes.
	 */
	public String getActual_transaction_date() {
		return actual_transaction_date;
	}
	public Double getBatch_closing_stock() {
		return batch_closing_stock;
	}
	public String getBatch_expiry() {
		return batch_expiry;
	}
	public String getBatch_manufactured_date() {
		return batch_manufactured_date;
	}
	public String getBatch_manufacturer_name() {
		return batch_manufacturer_name;
	}
	public Double getBatch_opening_stock() {
		return batch_opening_stock;
	}
	public String getBid() {
		return bid;
	}
	public Double getClosing_stock() {
		return closing_stock;
	}
	public String getError() {
		return error;
	}
	public String getId() {
		return id;
	}
	public String getKid() {
		return kid;
	}
	public String getLinked_kid() {
		return linked_kid;
	}
	public String getLinked_knm() {
		return linked_knm;
	}
	public String getMaterial_status() {
		return material_status;
	}
	public String getMid() {
		return mid;
	}
	public String getMnm() {
		return mnm;
	}
	public String getMslno() {
		return mslno;
	}
	public Double getOpening_stock() {
		return opening_stock;
	}
	public Double getQuantity() {
		return quantity;
	}
	public String getReason() {
		return reason;
	}
	public Long getServer_timemillis() {
		return server_timemillis;
	}
	public Integer getStatus() {
		return status;
	}
	public Long getSvtm() {
		return svtm;
	}
	public String getTg() {
		return tg;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getTkey() {
		return tkey;
	}
	public String getTracking_id() {
		return tracking_id;
	}
	public String getTracking_type() {
		return tracking_type;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setActual_transaction_date(String actual_transaction_date) {
		this.actual_transaction_date = actual_transaction_date;
	}
	public void setBatch_closing_stock(Double batch_closing_stock) {
		this.batch_closing_stock = batch_closing_stock;
	}
	public void setBatch_expiry(String batch_expiry) {
		this.batch_expiry = batch_expiry;
	}
	public void setBatch_manufactured_date(String batch_manufactured_date) {
		this.batch_manufactured_date = batch_manufactured_date;
	}
	public void setBatch_manufacturer_name(String batch_manufacturer_name) {
		this.batch_manufacturer_name = batch_manufacturer_name;
	}
	public void setBatch_opening_stock(Double batch_opening_stock) {
		this.batch_opening_stock = batch_opening_stock;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public void setClosing_stock(Double closing_stock) {
		this.closing_stock = closing_stock;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKid(String kid) {
		this.kid = kid;
	}
	public void setLinked_kid(String linked_kid) {
		this.linked_kid = linked_kid;
	}
	public void setLinked_knm(String linked_knm) {
		this.linked_knm = linked_knm;
	}
	public void setMaterial_status(String material_status) {
		this.material_status = material_status;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public void setMnm(String mnm) {
		this.mnm = mnm;
	}
	public void setMslno(String mslno) {
		this.mslno = mslno;
	}
	public void setOpening_stock(Double opening_stock) {
		this.opening_stock = opening_stock;
	}
	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setServer_timemillis(Long server_timemillis) {
		this.server_timemillis = server_timemillis;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setSvtm(Long svtm) {
		this.svtm = svtm;
	}
	public void setTg(String tg) {
		this.tg = tg;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setTkey(String tkey) {
		this.tkey = tkey;
	}
	public void setTracking_id(String tracking_id) {
		this.tracking_id = tracking_id;
	}
	public void setTracking_type(String tracking_type) {
		this.tracking_type = tracking_type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * Leaves every field except id at null, so getters other than getId return null until
	 * something is set.
	 */
	public Transaction(String id) {
		super();
		this.id = id;
	}
	/**
	 * Parameters follow field declaration order; many adjacent parameters are Strings, such as mid
	 * and mnm, so swapping two of them compiles without error and stores each value in the wrong
	 * field.
	 */
	public Transaction(String id, String kid, String uid, String user_name,
			String mid, String mnm, String linked_kid, String linked_knm,
			String type, String timestamp, Long server_timemillis,
			Double opening_stock, Double quantity, Double closing_stock,
			String bid, String batch_manufacturer_name,
			String batch_manufactured_date, String batch_expiry,
			Double batch_opening_stock, Double batch_closing_stock,
			String reason, String material_status, String tracking_id,
			String tracking_type, Integer status, Long svtm, String tkey,
			String tg, String actual_transaction_date, String mslno, String error) {
		super();
		this.id = id;
		this.kid = kid;
		this.uid = uid;
		this.user_name = user_name;
		this.mid = mid;
		this.mnm = mnm;
		this.linked_kid = linked_kid;
		this.linked_knm = linked_knm;
		this.type = type;
		this.timestamp = timestamp;
		this.server_timemillis = server_timemillis;
		this.opening_stock = opening_stock;
		this.quantity = quantity;
		this.closing_stock = closing_stock;
		this.bid = bid;
		this.batch_manufacturer_name = batch_manufacturer_name;
		this.batch_manufactured_date = batch_manufactured_date;
		this.batch_expiry = batch_expiry;
		this.batch_opening_stock = batch_opening_stock;
		this.batch_closing_stock = batch_closing_stock;
		this.reason = reason;
		this.material_status = material_status;
		this.tracking_id = tracking_id;
		this.tracking_type = tracking_type;
		this.status = status;
		this.svtm = svtm;
		this.tkey = tkey;
		this.tg = tg;
		this.actual_transaction_date = actual_transaction_date;
		this.mslno = mslno;
		this.error = error;
	}
	/**
	 * Every field, id included, starts as null, to be filled through setters or direct field
	 * access.
	 */
	public Transaction() {
	}
	


}
