/*
 * Carries a consignment's package count, weight, value, dimensions and content declaration between
 * Android components as a Parcelable. Lombok's @Data supplies accessors, equals, hashCode and
 * toString. writeToParcel and the private Parcel constructor must keep the same field order, and
 * CREATOR is how the framework reaches that constructor.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class VConsignment implements Parcelable {
    public Integer packageCount;
    public Double weight;
    public Double value;
    public Double length;
    public Double width;
    public Double height;
    public String contentDeclaration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // packageCount uses the same presence-byte scheme as the doubles but writes an int. A
        // count of 3 becomes byte 1 and then int 3, while null becomes byte 0 alone.
        if (this.packageCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.packageCount);
        }
        if (this.weight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.weight);
        }
        if (this.value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.value);
        }
        if (this.length == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.length);
        }
        if (this.width == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.width);
        }
        if (this.height == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.height);
        }
        // contentDeclaration goes last, as a string that may be null without needing a flag.
        dest.writeString(this.contentDeclaration);
    }

    public VConsignment() {
    }

    /**
     * Mirrors writeToParcel field for field, since reading the int and the doubles in a different
     * order would misread every later field.
     */
    private VConsignment(Parcel in) {
        this.packageCount = in.readByte() == 0 ? null : in.readInt();
        this.weight = in.readByte() == 0 ? null : in.readDouble();
        this.value = in.readByte() == 0 ? null : in.readDouble();
        this.length = in.readByte() == 0 ? null : in.readDouble();
        this.width = in.readByte() == 0 ? null : in.readDouble();
        this.height = in.readByte() == 0 ? null : in.readDouble();
        this.contentDeclaration = in.readString();
    }

    /**
     * Android requires this static CREATOR to unmarshal VConsignment instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<VConsignment> CREATOR = new Parcelable.Creator<VConsignment>() {
        @Override
        public VConsignment createFromParcel(Parcel source) {
            return new VConsignment(source);
        }

        @Override
        public VConsignment[] newArray(int size) {
            return new VConsignment[size];
        }
    };
}
