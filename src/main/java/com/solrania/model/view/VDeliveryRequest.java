/*
 * Carries a delivery request's id, two times, status and tracking fields between Android
 * components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The nullable Long fields and the enum each get a presence byte first:
 * 0 means null and nothing follows, 1 means a value follows. Lombok supplies the accessors,
 * equals, hashCode, toString and the all-args and no-args constructors.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Represents a delivery request and its tracking details
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class VDeliveryRequest implements Parcelable {
    public String id;
    public Long timestamp;
    public Long createdOn;
    public DeliveryRequestStatus statusCode;
    public String deliveryType;
    public String trackingId;
    public String trackingUrl;

    public VDeliveryRequest(Parcel in) {
        id = in.readString();
        // Reading the flag byte first is required: if the writer stored 0, no long follows, and
        // reading one anyway would shift every later field.
        if (in.readByte() == 0) {
            timestamp = null;
        } else {
            timestamp = in.readLong();
        }
        if (in.readByte() == 0) {
            createdOn = null;
        } else {
            createdOn = in.readLong();
        }
        if (in.readByte() == 0) {
            statusCode = null;
        } else {
            // The status travels as its enum name; valueOf throws IllegalArgumentException when
            // the written name matches no constant of DeliveryRequestStatus.
            statusCode = DeliveryRequestStatus.valueOf(in.readString());
        }
        // Strings need no flag byte because writeString and readString carry null themselves.
        deliveryType = in.readString();
        trackingId = in.readString();
        trackingUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        if (timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(timestamp);
        }
        if (createdOn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createdOn);
        }
        if (statusCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(statusCode.name());
        }
        dest.writeString(deliveryType);
        dest.writeString(trackingId);
        dest.writeString(trackingUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, and it only
     * delegates to the Parcel constructor.
     */
    public static final Creator<VDeliveryRequest> CREATOR = new Creator<VDeliveryRequest>() {
        @Override
        public VDeliveryRequest createFromParcel(Parcel in) {
            return new VDeliveryRequest(in);
        }

        @Override
        public VDeliveryRequest[] newArray(int size) {
            return new VDeliveryRequest[size];
        }
    };
}
