/*
 * Describes a transporter with four string fields. Gson maps them to the short JSON keys trnid,
 * name, phn and vhcl, and an Android Parcel copies them in declaration order, written by
 * writeToParcel and read back by the private constructor through CREATOR.
 */
package com.solrania.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RTransporter implements Parcelable {

  @SerializedName("trnid")
  public String transporterId;
  @SerializedName("name")
  public String transporter;
  @SerializedName("phn")
  public String phoneNo;
  @SerializedName("vhcl")
  public String vehicleDetails;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.transporterId);
    dest.writeString(this.transporter);
    dest.writeString(this.phoneNo);
    dest.writeString(this.vehicleDetails);
  }

  public RTransporter() {
  }

  private RTransporter(Parcel in) {
    this.transporterId = in.readString();
    this.transporter = in.readString();
    this.phoneNo = in.readString();
    this.vehicleDetails = in.readString();
  }

  public static final Parcelable.Creator<RTransporter> CREATOR =
      new Parcelable.Creator<RTransporter>() {
        public RTransporter createFromParcel(Parcel source) {
          return new RTransporter(source);
        }

        public RTransporter[] newArray(int size) {
          return new RTransporter[size];
        }
      };
}
