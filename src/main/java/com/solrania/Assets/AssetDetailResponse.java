package com.solrania.Assets;

import java.util.List;

/**
 * One asset in detail as the asset API returns it.
 */
public class AssetDetailResponse {
    public String serialNo;
    public String manufacturerCode;
    public String model;
    public String domainName;
    public String updatedOn;
    public Integer assetType;
    public Integer domainId;
    public Integer temperature_status;
    public Integer abnormalityType;
    public Integer monitoringType;
    public Boolean isDeviceActive;
    public WorkingStatus workingStatus;
    public UpdatedBy updatedBy;
    public Capacity capacity;
    public List<TempModel> monitoringPoints;
    public List<AssetUser> owners;
    public List<AssetUser> maintainers;
    public List<RelatedAssets> relatedAssets;

    /**
     * The working status and when it last changed.
     */
    public static class WorkingStatus {
        public Integer status;
        public String statusUpdatedTime;
    }

    /**
     * The user who last updated the asset.
     */
    public static class UpdatedBy {
        public String uid;
        public String uName;
    }

    /**
     * The asset's storage capacity.
     */
    public static class Capacity {
        public String quantity;
        public String units;
    }

    /**
     * The current temperature of a monitoring point.
     */
    public static class TempModel {
        public Double temperature;
        public Boolean activityStatus;
        public Integer temperatureStatus;
        public Integer abnormalityType;
        public Integer monitoringPositionId;
        public String temperatureTimeStamp;
        public String statusTimeStamp;
    }

    /**
     * An owner or maintainer of the asset.
     */
    public static class AssetUser {
        public String uid;
        public String name;
        public String phone;
    }

    /**
     * A sensor or logger attached to a monitoring point of the asset.
     */
    public static class RelatedAssets {
        public Integer monitoringPoint;
        public String sensor;
        public RelatedAsset relatedAsset;
    }

    /**
     * The attached asset itself.
     */
    public static class RelatedAsset {
        public Integer assetType;
        public Integer monitoringType;
        public String manufacturer_code;
        public String serialNo;
        public String model;
    }
}
