/*
 * Holds four filter settings: a tag position, from and to dates kept as strings, and a flag for
 * showing only modified orders. Getters and setters read and write the public fields directly, and
 * the object can be sent through an Android Parcel.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderFilterState implements Parcelable {
  public int tagPosition;
  public String fromDate;
  public String toDate;
  public boolean isShowModifiedOrdersOnly;

  public OrderFilterState() {
  }

  public String getFromDate() {
    return fromDate;
  }

  public int getTagPosition() {
    return tagPosition;
  }

  public String getToDate() {
    return toDate;
  }

  public boolean isShowModifiedOrdersOnly() {
    return isShowModifiedOrdersOnly;
  }

  public void setFromDate(String fromDate) {
    this.fromDate = fromDate;
  }

  public void setShowModifiedOrdersOnly(boolean showModifiedOrdersOnly) {
    isShowModifiedOrdersOnly = showModifiedOrdersOnly;
  }

  public void setTagPosition(int tagPosition) {
    this.tagPosition = tagPosition;
  }

  public void setToDate(String toDate) {
    this.toDate = toDate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.tagPosition);
    dest.writeString(this.fromDate);
    dest.writeString(this.toDate);
    // The boolean goes out as one byte, 1 for true and 0 for false.
    dest.writeByte(this.isShowModifiedOrdersOnly ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads the fields in the order writeToParcel writes them; changing one side without the other
   * shifts every later read.
   */
  public OrderFilterState(Parcel in) {
    this.tagPosition = in.readInt();
    this.fromDate = in.readString();
    this.toDate = in.readString();
    // Any nonzero byte counts as true.
    this.isShowModifiedOrdersOnly = in.readByte() != 0;
  }

  public static final Creator<OrderFilterState> CREATOR = new Creator<OrderFilterState>() {
    @Override
    public OrderFilterState createFromParcel(Parcel source) {
      return new OrderFilterState(source);
    }

    @Override
    public OrderFilterState[] newArray(int size) {
      return new OrderFilterState[size];
    }
  };
}
