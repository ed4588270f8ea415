/*
 * Holds twelve string fields, lists of DemandItem and VDeliveryRequest, and a consignment and a
 * transporter, and can be sent through an Android Parcel. Lombok generates equals, hashCode,
 * toString, getters, setters and a no-argument constructor. The private Parcel constructor,
 * reached through CREATOR, rebuilds an instance by reading back exactly what writeToParcel wrote,
 * in the same order.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@SuppressWarnings("unused")
@EqualsAndHashCode
@NoArgsConstructor
@ToString
@Data
public class Shipment implements Parcelable {
  public String sid;
  public String uname;
  public String status;
  public String timestamp;
  public String fulfilledTimestamp;
  public String trackingId;
  public String pksz;
  public String ead;
  public String dar;
  public String ssht;
  public String rsnps;
  public String sales_ref_id;
  public List<DemandItem> demandItems;
  public List<VDeliveryRequest> deliveryRequests;
  public VConsignment consignment;
  public VTransporter transporter;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.sid);
    dest.writeString(this.uname);
    dest.writeString(this.status);
    dest.writeString(this.timestamp);
    dest.writeString(this.fulfilledTimestamp);
    dest.writeString(this.trackingId);
    dest.writeString(this.pksz);
    dest.writeString(this.ead);
    dest.writeString(this.dar);
    dest.writeString(this.ssht);
    dest.writeString(this.rsnps);
    dest.writeString(this.sales_ref_id);
    // Each list gets a flag byte first, 0 for null and 1 otherwise. A null list therefore comes
    // back null, and an empty list comes back as an empty ArrayList.
    if (this.demandItems == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(this.demandItems);
    }
    if (this.deliveryRequests == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(this.deliveryRequests);
    }
    // writeValue stores the value's type along with it and also accepts null, so these two fields
    // need no flag byte.
    dest.writeValue(this.consignment);
    dest.writeValue(this.transporter);
  }

  private Shipment(Parcel in) {
    this.sid = in.readString();
    this.uname = in.readString();
    this.status = in.readString();
    this.timestamp = in.readString();
    this.fulfilledTimestamp = in.readString();
    this.trackingId = in.readString();
    this.pksz = in.readString();
    this.ead = in.readString();
    this.dar = in.readString();
    this.ssht = in.readString();
    this.rsnps = in.readString();
    this.sales_ref_id = in.readString();
    // Only a flag of exactly 1 reads a list, and readList fills the new ArrayList in place.
    if (in.readByte() == 0x01) {
      this.demandItems = new ArrayList<>();
      in.readList(this.demandItems, DemandItem.class.getClassLoader());
    } else {
      this.demandItems = null;
    }
    if (in.readByte() == 0x01) {
      this.deliveryRequests = new ArrayList<>();
      in.readList(this.deliveryRequests, VDeliveryRequest.class.getClassLoader());
    } else {
      this.deliveryRequests = null;
    }
    // The cast relies on this slot holding the VConsignment or null that writeValue stored.
    // Reading in another order would return a different object and fail the cast.
    this.consignment = (VConsignment) in.readValue(VConsignment.class.getClassLoader());
    this.transporter = (VTransporter) in.readValue(VTransporter.class.getClassLoader());
  }

  public static final Creator<Shipment> CREATOR = new Creator<Shipment>() {
    @Override
    public Shipment createFromParcel(Parcel source) {
      return new Shipment(source);
    }

    @Override
    public Shipment[] newArray(int size) {
      return new Shipment[size];
    }
  };

}
