/*
 * Holds one inventory record as boxed, nullable public fields: text values, quantities as Double,
 * flags as Boolean, a counter as Integer and a timestamp as Long. Callers can read and write the
 * fields directly or through getters and setters that only copy values, with no validation and no
 * links between fields. Objects are built either empty, with only iid, or with a 27-value
 * constructor that fills every field except isSlnoEnabled.
 */
package com.solrania.model.dao;

public class Inventory {

    /**
     * iid is the only value taken by the one-argument constructor.
     */
    public String iid;
    public String kid;
    public String mid;
    /**
     * Quantities are Double, not double, so an unknown amount can stay null instead of reading as
     * 0.0.
     */
    public Double quantity;
    public Double s_qty;
    public String error_message;
    /**
     * Time values are kept as Strings and are never parsed or compared in this class.
     */
    public String last_updated_time;
    public Double max_quantity;
    public Double min_quantity;
    /**
     * Consumption rates, durations and the forecast are also plain Strings, stored exactly as they
     * are given.
     */
    public String consumption_rates_daily;
    public String consumption_rates_weekly;
    public String consumption_rates_monthly;
    public String min_duration;
    public String max_duration;
    public String stock_quantity_duration;
    public Double allocated_quantity;
    public Double available_quantity;
    public Double in_transit_quantity;
    public String demand_forecast;
    public Double price;
    /**
     * Boolean flags can be true, false or null; no default is applied.
     */
    public Boolean isBatchEnabled;
    public String event_start_time;
    public String event_type;
    /**
     * inv_counter is only stored here; it is never incremented or checked in this class.
     */
    public Integer inv_counter;
    public String blob;
    public String smid;
    /**
     * downloaded_timestamp is the only Long field, stored as given with no unit conversion.
     */
    public Long downloaded_timestamp;
    /**
     * This field is not a constructor parameter, so it stays null until setIsSlnoEnabled is called
     * or it is assigned directly.
     */
    public Boolean isSlnoEnabled;

    /**
     * Every field starts as null, including the flags and quantities.
     */
    public Inventory() {
    }

    /**
     * Sets only iid and leaves the other 27 fields null.
     */
    public Inventory(String iid) {
        this.iid = iid;
    }

    /**
     * The 27 parameters follow field declaration order from iid to downloaded_timestamp. Many
     * adjacent parameters share a type, such as the three consumption-rate Strings or allocated,
     * available and in-transit quantities, so an argument out of place still compiles and lands in
     * the wrong field.
     */
    public Inventory(String iid,String kid,String mid,Double quantity,Double s_qty,String error_message,String last_updated_time,Double max_quantity,Double min_quantity,
                     String consumption_rates_daily,String consumption_rates_weekly,String consumption_rates_monthly,String min_duration,String max_duration,String stock_quantity_duration,
                     Double allocated_quantity,Double available_quantity,Double in_transit_quantity,String demand_forecast,Double price,Boolean isBatchEnabled,String event_start_time,
                     String event_type,Integer inv_counter,String blob,String smid,Long downloaded_timestamp) {
        this.iid = iid;
        this.kid = kid;
        this.mid = mid;
        this.quantity = quantity;
        this.s_qty = s_qty;
        this.error_message = error_message;
        this.last_updated_time = last_updated_time;
        this.max_quantity = max_quantity;
        this.min_quantity = min_quantity;
        this.consumption_rates_daily = consumption_rates_daily;
        this.consumption_rates_weekly = consumption_rates_weekly;
        this.consumption_rates_monthly = consumption_rates_monthly;
        this.min_duration = min_duration;
        this.max_duration = max_duration;
        this.stock_quantity_duration = stock_quantity_duration;
        this.allocated_quantity = allocated_quantity;
        this.available_quantity = available_quantity;
        this.in_transit_quantity = in_transit_quantity;
        this.demand_forecast = demand_forecast;
        this.price = price;
        this.isBatchEnabled = isBatchEnabled;
        this.event_start_time = event_start_time;
        this.event_type = event_type;
        this.inv_counter = inv_counter;
        this.blob = blob;
        this.smid = smid;
        this.downloaded_timestamp = downloaded_timestamp;
    }

    public Double getAllocated_quantity() {
        return allocated_quantity;
    }

    public Double getAvailable_quantity() {
        return available_quantity;
    }

    public String getBlob() {
        return blob;
    }

    public String getConsumption_rates_daily() {
        return consumption_rates_daily;
    }

    public String getConsumption_rates_monthly() {
        return consumption_rates_monthly;
    }

    public String getConsumption_rates_weekly() {
        return consumption_rates_weekly;
    }

    public String getDemand_forecast() {
        return demand_forecast;
    }

    public Long getDownloaded_timestamp() {
        return downloaded_timestamp;
    }

    public String getError_message() {
        return error_message;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getIid() {
        return iid;
    }

    public Double getIn_transit_quantity() {
        return in_transit_quantity;
    }

    public Integer getInv_counter() {
        return inv_counter;
    }

    /**
     * Returns the boxed value, so callers get null when the flag was never set.
     */
    public Boolean getIsBatchEnabled() {
        return isBatchEnabled;
    }

    /**
     * Returns a primitive by unboxing the Boolean field, so the field must be non-null when this
     * is called, or a NullPointerException is thrown.
     */
    public boolean getIsSlnoEnabled() {
        return isSlnoEnabled;
    }

    public String getKid() {
        return kid;
    }

    public String getLast_updated_time() {
        return last_updated_time;
    }

    public String getMax_duration() {
        return max_duration;
    }

    public Double getMax_quantity() {
        return max_quantity;
    }

    public String getMid() {
        return mid;
    }

    public String getMin_duration() {
        return min_duration;
    }

    public Double getMin_quantity() {
        return min_quantity;
    }

    public Double getPrice() {
        return price;
    }

    public Double getQuantity() {
        return quantity;
    }

    public Double getS_qty() {
        return s_qty;
    }

    public String getSmid() {
        return smid;
    }

    public String getStock_quantity_duration() {
        return stock_quantity_duration;
    }

    public void setAllocated_quantity(Double allocated_quantity) {
        this.allocated_quantity = allocated_quantity;
    }

    public void setAvailable_quantity(Double available_quantity) {
        this.available_quantity = available_quantity;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setConsumption_rates_daily(String consumption_rates_daily) {
        this.consumption_rates_daily = consumption_rates_daily;
    }

    public void setConsumption_rates_monthly(String consumption_rates_monthly) {
        this.consumption_rates_monthly = consumption_rates_monthly;
    }

    public void setConsumption_rates_weekly(String consumption_rates_weekly) {
        this.consumption_rates_weekly = consumption_rates_weekly;
    }

    public void setDemand_forecast(String demand_forecast) {
        this.demand_forecast = demand_forecast;
    }

    public void setDownloaded_timestamp(Long downloaded_timestamp) {
        this.downloaded_timestamp = downloaded_timestamp;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setEvent_start_time(String event_start_time) {
        this.event_start_time = event_start_time;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setIn_transit_quantity(Double in_transit_quantity) {
        this.in_transit_quantity = in_transit_quantity;
    }

    public void setInv_counter(Integer inv_counter) {
        this.inv_counter = inv_counter;
    }

    /**
     * The parameter name differs from the field name, but the value is stored unchanged in
     * isBatchEnabled.
     */
    public void setIsBatchEnabled(Boolean is_batch_enabled) {
        this.isBatchEnabled = is_batch_enabled;
    }

    /**
     * Takes a primitive that is autoboxed into the Boolean field, so after this call
     * getIsSlnoEnabled can unbox it.
     */
    public void setIsSlnoEnabled(boolean isSlnoEnabled) {
        this.isSlnoEnabled = isSlnoEnabled;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setLast_updated_time(String last_updated_time) {
        this.last_updated_time = last_updated_time;
    }

    public void setMax_duration(String max_duration) {
        this.max_duration = max_duration;
    }

    public void setMax_quantity(Double max_quantity) {
        this.max_quantity = max_quantity;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMin_duration(String min_duration) {
        this.min_duration = min_duration;
    }

    public void setMin_quantity(Double min_quantity) {
        this.min_quantity = min_quantity;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    /**
     * s_qty is stored as given, with no check against quantity or the other amounts.
     */
    public void setS_qty(Double s_qty) {
        this.s_qty = s_qty;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    /**
     * Setters copy the value in without any range or consistency checks, so min_quantity may
     * exceed max_quantity if a caller sets it that way.
     */
    public void setStock_quantity_duration(String stock_quantity_duration) {
        this.stock_quantity_duration = stock_quantity_duration;
    }
}
