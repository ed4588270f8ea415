/*
 * Holds an order approval request as public fields that are copied through an Android Parcel.
 * writeToParcel writes them in declaration order, and the private constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.solrania.model.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ROrderApproval implements Parcelable {
  public String order_id;
  public String requester_id;
  public String message;
  public String status;
  public String updated_by;
  public Integer approval_type;
  public String approval_id;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.order_id);
    dest.writeString(this.requester_id);
    dest.writeString(this.message);
    dest.writeString(this.status);
    dest.writeString(this.updated_by);
    // approval_type is a nullable Integer, so a flag byte comes first. A 0 means null and no int
    // follows; a 1 is followed by the value.
    if (this.approval_type == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(this.approval_type);
    }
    dest.writeString(this.approval_id);
  }

  public ROrderApproval() {
  }

  private ROrderApproval(Parcel in) {
    this.order_id = in.readString();
    this.requester_id = in.readString();
    this.message = in.readString();
    this.status = in.readString();
    this.updated_by = in.readString();
    this.approval_type = in.readByte() == 0 ? null : in.readInt();
    this.approval_id = in.readString();
  }

  public static final Parcelable.Creator<ROrderApproval> CREATOR =
      new Parcelable.Creator<ROrderApproval>() {
        public ROrderApproval createFromParcel(Parcel source) {
          return new ROrderApproval(source);
        }

        public ROrderApproval[] newArray(int size) {
          return new ROrderApproval[size];
        }
      };
}
