/*
 * Carries one temperature reading for a monitoring point of an asset and can be passed between
 * Android components as a Parcelable. Boxed Integer and Double fields sit behind getters that
 * return int. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order.
 */
package com.solrania.Assets;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetTempLogModel implements Parcelable {


  public String assetId;
  public boolean isCurrentTemperature;
  public boolean isActive;
  public Integer temperatureStatus;
  public Integer abnormalityType;
  public Double temperature;
  public Integer monitioringPoint;
  public Integer timeStamp;
  public boolean defaultPoint;
  public Integer color;

  /**
   * Unboxes abnormalityType, so the field must be set before this is called; the same holds for
   * the int getters of color, monitioringPoint, temperatureStatus and timeStamp.
   */
  public int getAbnormalityType() {
    return abnormalityType;
  }

  public String getAssetId() {
    return assetId;
  }

  public int getColor() {
    return color;
  }

  public boolean getDefaultPoint() {
    return defaultPoint;
  }

  public int getMonitoringPositionId() {
    return monitioringPoint;
  }

  public Double getTemperature() {
    return temperature;
  }

  public int getTemperatureStatus() {
    return temperatureStatus;
  }

  public int getTimeStamp() {
    return timeStamp;
  }

  public boolean isActive() {
    return isActive;
  }

  public boolean isCurrentTemperature() {
    return isCurrentTemperature;
  }

  public void setAbnormalityType(int abnormalityType) {
    this.abnormalityType = abnormalityType;
  }

  public void setAssetId(String assetId) {
    this.assetId = assetId;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setDefaultPoint(boolean defaultPoint) {
    this.defaultPoint = defaultPoint;
  }

  /**
   * Writes monitioringPoint, the field that getMonitoringPositionId reads back.
   */
  public void setMointoringPoint(int point) {
    monitioringPoint = point;
  }

  public void setTemperature(Double temperature) {
    this.temperature = temperature;
  }

  public void setTemperatureStatus(int temperatureStatus) {
    this.temperatureStatus = temperatureStatus;
  }

  public void setTimeStamp(int timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setisActive(boolean aActive) {
    isActive = aActive;
  }

  public void setisCurrentTemperature(boolean currentTemperature) {
    isCurrentTemperature = currentTemperature;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(assetId);
    dest.writeByte((byte) (isCurrentTemperature ? 1 : 0));
    dest.writeByte((byte) (isActive?1:0));
    dest.writeInt(temperatureStatus);
    dest.writeInt(abnormalityType);
    dest.writeDouble(temperature);
    dest.writeInt(monitioringPoint);
    dest.writeInt(timeStamp);
    dest.writeByte((byte) (defaultPoint ? 1 : 0));
    dest.writeInt(color);
  }

  public AssetTempLogModel() {
  }

  /**
   * Android uses CREATOR to rebuild instances from a Parcel through the private constructor and to
   * size arrays of them.
   */
  public static final Creator<AssetTempLogModel> CREATOR = new Creator<AssetTempLogModel>() {
    @Override
    public AssetTempLogModel createFromParcel(Parcel source) {
      return new AssetTempLogModel(source);
    }

    @Override
    public AssetTempLogModel[] newArray(int size) {
      return new AssetTempLogModel[size];
    }
  };

  /**
   * Reads in exactly the order writeToParcel writes: string, two flag bytes, two ints, a double,
   * two ints, a flag byte and an int. Changing one side without the other shifts every later
   * field.
   */
  private AssetTempLogModel(Parcel in) {
    this.assetId = in.readString();
    this.isCurrentTemperature = in.readByte() != 0;
    this.isActive = in.readByte() != 0;
    this.temperatureStatus = in.readInt();
    this.abnormalityType = in.readInt();
    this.temperature = in.readDouble();
    this.monitioringPoint = in.readInt();
    this.timeStamp = in.readInt();
    this.defaultPoint = in.readByte() != 0;
    this.color = in.readInt();
  }
}
