/*
 * Holds the string fields of an approval so it can be passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the eleven fields in
 * exactly the same order, and Android rebuilds instances through CREATOR. Lombok generates the
 * accessors, toString, equals and hashCode.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Approval implements Parcelable {

    public String apprvl_Id;
    public String apprvl_status;
    public String apprvl_status_timestamp;
    public String apprvl_status_uid;
    public String apprvl_status_n;
    public String reqapprvl_uid;
    public String reqapprvl_n;
    public String apprvl_create_milli;
    public String apprvl_expiry_milli;
    public String apprvl_conversation_id;
    public String active_approver_type;

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor. A new field has to
        // go in at the same position in both places, or later values land in the wrong fields.
        dest.writeString(this.apprvl_Id);
        dest.writeString(this.apprvl_status);
        dest.writeString(this.apprvl_status_timestamp);
        dest.writeString(this.apprvl_status_uid);
        dest.writeString(this.apprvl_status_n);
        dest.writeString(this.reqapprvl_uid);
        dest.writeString(this.reqapprvl_n);
        dest.writeString(this.apprvl_create_milli);
        dest.writeString(this.apprvl_expiry_milli);
        dest.writeString(this.apprvl_conversation_id);
        dest.writeString(this.active_approver_type);
    }

    public Approval() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a null string that was written reads
     * back as null.
     */
    private Approval(Parcel in) {
        this.apprvl_Id = in.readString();
        this.apprvl_status = in.readString();
        this.apprvl_status_timestamp = in.readString();
        this.apprvl_status_uid = in.readString();
        this.apprvl_status_n = in.readString();
        this.reqapprvl_uid = in.readString();
        this.reqapprvl_n = in.readString();
        this.apprvl_create_milli = in.readString();
        this.apprvl_expiry_milli = in.readString();
        this.apprvl_conversation_id = in.readString();
        this.active_approver_type = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to unmarshal Approval objects and arrays of
     * them.
     */
    public static final Creator<Approval> CREATOR = new Creator<Approval>() {
        @Override
        public Approval createFromParcel(Parcel source) {
            return new Approval(source);
        }

        @Override
        public Approval[] newArray(int size) {
            return new Approval[size];
        }
    };
}
