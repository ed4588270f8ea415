/*
 * Holds consignment figures: package count, weight, value and three dimensions. Gson maps them to
 * short JSON keys, and Android can pass them between components as a Parcelable. Each nullable
 * field is written as a presence byte, followed by its value only when present. The private Parcel
 * constructor reads the fields back in the same order, so writeToParcel and that constructor must
 * always change together.
 */
package com.solrania.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RConsignment implements Parcelable {

    @SerializedName("pk_cnt")
    public Integer noOfPackages;
    @SerializedName("wtkg")
    public Double totalWeight;
    @SerializedName("val")
    public Double value;
    @SerializedName("l")
    public Double length;
    @SerializedName("w")
    public Double width;
    @SerializedName("h")
    public Double height;

    /**
     * Android calls this to rebuild instances from a Parcel, so it must be public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<RConsignment> CREATOR = new Parcelable.Creator<RConsignment>() {
        @Override
        public RConsignment createFromParcel(Parcel in) {
            return new RConsignment(in);
        }

        @Override
        public RConsignment[] newArray(int size) {
            return new RConsignment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0 byte marks null and nothing more is written, while a 1 byte is followed by the
        // value. For example, 3 packages and a null weight write 1, 3, 0, and then the value field
        // follows.
        if (noOfPackages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(noOfPackages);
        }

        if (totalWeight == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(totalWeight);
        }
        if (value == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(value);
        }
        if (length == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(length);
        }
        if (width == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(width);
        }
        if (height == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(height);
        }
    }

    // constructor that takes a Parcel and gives you an object populated with its values
    private RConsignment(Parcel in) {
        // Each ternary reads the value only when the flag is not 0, so a null field consumes just
        // its flag byte and later fields stay aligned.
        noOfPackages = in.readByte() == 0x00 ? null : in.readInt();
        totalWeight = in.readByte() == 0x00 ? null : in.readDouble();
        value = in.readByte() == 0x00 ? null : in.readDouble();
        length = in.readByte() == 0x00 ? null : in.readDouble();
        width = in.readByte() == 0x00 ? null : in.readDouble();
        height = in.readByte() == 0x00 ? null : in.readDouble();
    }

    /**
     * Leaves every field null, for Gson and for callers that build a request by hand.
     */
    public RConsignment() {
        super();
    }

}
