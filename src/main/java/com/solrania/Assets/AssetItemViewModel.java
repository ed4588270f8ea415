/*
 * Carries one asset's data to the asset screens as public fields with accessors and no logic
 * beyond null defaults. Three getters turn a null Integer into a fixed value: changedAssetStatus
 * gives -1, while statusTimeStamp and workingStatus give 0. getAssetType returns its Integer as
 * is, so it may be null. Several setters take a primitive int, so a value set through them is
 * never null. isDirty has a setter but no getter, and callers read the field directly.
 */
package com.solrania.Assets;

import java.util.List;

/**
 * One asset as the asset screens show it: what AssetService reads back from the ASSET row with
 * its users, current temperatures and related assets. A changed working status of -1 means that
 * no change is pending.
 */
public class AssetItemViewModel {
    public String assetId;
    public String manufacturerCode;
    public String model;
    public String serialNo;
    /**
     * Null until set; AssetDetailPresenter checks for null before unboxing it.
     */
    public Integer assetType;
    public Integer workingStatus;
    public Integer statusTimeStamp;
    /**
     * No getter exists, so code reads this field directly.
     */
    public boolean isDirty;
    /**
     * Null and -1 both mean that no change is pending, because the getter maps null to -1.
     */
    public Integer changedAssetStatus;
    public boolean isDeviceActive;
    public String lastUpdatedByUID;
    public String lastUpdatedByName;
    public String lastUpdatedBytimeStamp;
    /**
     * These primitive fields read 0 when never set, unlike the Integer fields above.
     */
    public int monitoringType;
    public int abnormalityType;
    public int temperatureStatus;
    /**
     * These lists are null until set; AssetActivity iterates getTemp without a check.
     */
    public List<AssetUser> assetUsers;
    public List<AssetTempLogModel> temp;
    public List<RelatedAsset> relatedAssets;

    public int getAbnormalityType() {
        return abnormalityType;
    }

    public String getAssetId() {
        return assetId;
    }

    public Integer getAssetType() {
        return assetType;
    }

    public List<AssetUser> getAssetUsers() {
        return assetUsers;
    }

    /**
     * The pending working status, -1 when none is pending.
     */
    public int getChangedAssetStatus() {
        // For example, null gives -1 and 3 gives 3, so callers compare against -1 only.
        return changedAssetStatus == null ? -1 : changedAssetStatus;
    }

    public boolean getIsDeviceActive() {
        return isDeviceActive;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public String getModel() {
        return model;
    }

    public List<RelatedAsset> getRelatedAssets() {
        return relatedAssets;
    }

    public String getSerialNo() {
        return serialNo;
    }

    /**
     * When the working status last changed, in seconds; 0 when unknown.
     */
    public int getStatusTimeStamp() {
        // A null timestamp gives 0.
        return statusTimeStamp == null ? 0 : statusTimeStamp;
    }

    public List<AssetTempLogModel> getTemp() {
        return temp;
    }

    public int getTemperatureStatus() {
        return temperatureStatus;
    }

    /**
     * The working status the server holds; 0 when unknown.
     */
    public int getWorkingStatus() {
        // A null status gives 0, so an unknown status cannot be told apart from a stored status of
        // 0.
        return workingStatus == null ? 0 : workingStatus;
    }

    public void setAbnormalityType(int abnormalityType) {
        this.abnormalityType = abnormalityType;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /**
     * Takes an int, so this setter cannot reset assetType to null.
     */
    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public void setAssetUsers(List<AssetUser> assetUsers) {
        this.assetUsers = assetUsers;
    }

    /**
     * Takes an Integer, so null can be stored here, and getChangedAssetStatus reads it back as -1.
     */
    public void setChangedAssetStatus(Integer changedAssetStatus) {
        this.changedAssetStatus = changedAssetStatus;
    }

    public void setIsDeviceActive(boolean isDeviceActive) {
        this.isDeviceActive = isDeviceActive;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public void setLastUpdatedByName(String lastUpdatedByName) {
        this.lastUpdatedByName = lastUpdatedByName;
    }

    public void setLastUpdatedByUID(String lastUpdatedByUID) {
        this.lastUpdatedByUID = lastUpdatedByUID;
    }

    public void setLastUpdatedBytimeStamp(String lastUpdatedBytimeStamp) {
        this.lastUpdatedBytimeStamp = lastUpdatedBytimeStamp;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMonitoringType(int monitoringType) {
        this.monitoringType = monitoringType;
    }

    public void setRelatedAssets(List<RelatedAsset> relatedAssets) {
        this.relatedAssets = relatedAssets;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStatusTimeStamp(Integer statusTimeStamp) {
        this.statusTimeStamp = statusTimeStamp;
    }

    public void setTemp(List<AssetTempLogModel> temp) {
        this.temp = temp;
    }

    public void setTemperatureStatus(int temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
    }

    public void setWorkingStatus(Integer workingStatus) {
        this.workingStatus = workingStatus;
    }

    /**
     * An owner or maintainer of the asset; type is "owner" or "maintainer".
     */
    public static class AssetUser {
        public String name;
        public String uid;
        public String phone;
        public String email;
        /**
         * Tells owners from maintainers in the one list.
         */
        public String type;
    }

    /**
     * A sensor or logger attached to a monitoring point of the asset.
     */
    public static class RelatedAsset {
        public String sensor;
        /**
         * Stays an Integer, so it may be null when the related asset has no point.
         */
        public Integer monitoringPoint;
        public Integer assetType;
        public String manufacturerCode;
        public Integer monitoringType;
        public String serialNo;
        public String model;
    }
}
