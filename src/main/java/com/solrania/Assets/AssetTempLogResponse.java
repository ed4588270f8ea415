package com.solrania.Assets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssetTempLogResponse {


  /**
   * Short JSON keys map onto these fields. temperature and isActive are primitives, so a missing
   * key leaves 0.0 and false instead of null.
   */
  public static class TempModel {

    /**
     * A monitoring Point
     */
    @Expose
    @SerializedName("mpId")
    public Integer monitoringPositionId;
    /**
     * A Temperature
     */
    @Expose
    @SerializedName("tmp")
    public double temperature;
    /**
     * A Temperature Status
     */
    @Expose
    @SerializedName("st")
    public Integer temperatureStatus;
    /**
     * An Abnormality Type
     */
    @Expose
    @SerializedName("aSt")
    public Integer abnormalityType;
    /**
     * A Monitoring Time Stamp
     */
    @Expose
    @SerializedName("time")
    public Integer temperatureTimeStamp;
    /**
     * A Monitoring isActive
     */
    @Expose
    @SerializedName("iA")
    public boolean isActive;
  }

  /**
   * A items
   */
  public List<TempModel> items;
  /**
   * A size
   */
  public int size;
  /**
   * A page_size
   */
  public int page_size;
}
