/*
 * Holds the values read from a scanned barcode as plain strings and lets Android pass them between
 * components as a Parcelable. The Parcel constructor reads the eight fields in the same order
 * writeToParcel writes them, so the two lists must always change together. Setters do no checking,
 * so any field may stay null.
 */
package com.solrania.barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a scanned barcode says: the material and its manufacturer, and where given the batch, its
 * dates (yyMMdd), the serial number and the count.
 */
public class BarcodeModel implements Parcelable {

    private String gtin;
    private String mid;
    private String manufacturer;
    private String batchId;
    /**
     * Kept as the raw string it was given; nothing here parses or checks the date.
     */
    private String mfgDate;
    private String expDate;
    private String slno;
    private String q;

    public BarcodeModel() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. If a field is added to or moved in
     * only one of the two lists, every later value lands in the wrong field.
     */
    protected BarcodeModel(Parcel in) {
        gtin = in.readString();
        mid = in.readString();
        manufacturer = in.readString();
        batchId = in.readString();
        mfgDate = in.readString();
        expDate = in.readString();
        slno = in.readString();
        q = in.readString();
    }

    /**
     * Lets Android rebuild an instance from a Parcel. newArray only allocates an array of the
     * given size, with every slot null.
     */
    public static final Creator<BarcodeModel> CREATOR = new Creator<BarcodeModel>() {
        @Override
        public BarcodeModel createFromParcel(Parcel in) {
            return new BarcodeModel(in);
        }

        @Override
        public BarcodeModel[] newArray(int size) {
            return new BarcodeModel[size];
        }
    };

    /**
     * The order here is the wire format that the Parcel constructor reads back. Null fields are
     * written too, so the positions stay aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gtin);
        dest.writeString(mid);
        dest.writeString(manufacturer);
        dest.writeString(batchId);
        dest.writeString(mfgDate);
        dest.writeString(expDate);
        dest.writeString(slno);
        dest.writeString(q);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getMfgDate() {
        return mfgDate;
    }

    public void setMfgDate(String mfgDate) {
        this.mfgDate = mfgDate;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }
}
