package com.solrania.Assets;

import java.util.List;

/**
 * A page of a store's assets as the asset API lists them.
 */
public class AssetResponse {
    public List<Asset> items;

    /**
     * One asset with its current temperatures and related assets.
     */
    public static class Asset {
        public String serialNo;
        public String manufactureCode;
        public String model;
        public Integer assetType;
        public Integer sourceDomainId;
        public Integer abnormalityType;
        public Integer temperatureStatus;
        public Boolean isDeviceActive;
        public Boolean isMonitored;
        public WorkingStatus workingStatus;
        public List<TempModel> temp;
        public List<AssetDetailResponse.RelatedAssets> relatedAssets;
    }

    /**
     * The working status and when it last changed, in seconds.
     */
    public static class WorkingStatus {
        public Integer status;
        public Integer statusUpdatedTimeStamp;
    }

    /**
     * A current temperature of a monitoring point; the time is in seconds.
     */
    public static class TempModel {
        public Boolean isActive;
        public Double temperature;
        public Integer temperatureStatus;
        public Integer temperatureTimeStamp;
        public Integer abnormalityType;
        public Integer monitoringPositionId;
    }
}
