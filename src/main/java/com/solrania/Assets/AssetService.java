/*
 * Keeps a local greenDAO store of assets, their temperature readings, users and related assets in
 * step with server responses, and builds view models from that store. Server fetches go through
 * AssetAPIService and only run when the network is available. Save methods take parsed responses,
 * clear an asset's dependent rows first, then write new rows in batch transactions under composite
 * string keys. Every table links to an asset through ASSET_ID, whose value is serial number "#"
 * manufacturer code. Local working-status edits are held as a dirty flag plus a pending status,
 * with -1 meaning none, until updateAssetWorkingStatus commits them; a per-kid RefreshStatus row
 * records whether assets were refreshed.
 */
package com.solrania.Assets;

import android.content.Context;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Asset;
import com.solrania.model.dao.AssetTemperatureLog;
import com.solrania.model.dao.AssetUser;
import com.solrania.model.dao.RefreshStatus;
import com.solrania.model.dao.RelatedAsset;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Nearly all members are static and take the kid or asset id as an argument. The instance methods
 * only query the DAOs and read none of the fields below.
 */
public class AssetService {
    public static final String TAG = "AssetService";
    public static List<AssetItemViewModel> assetList;
    public String mKid;
    public AssetAPIService assetAPIService;
    public Context mContext;

    /**
     * Only stores the kid; the instance methods called on the result use the asset id they are
     * given.
     */
    public AssetService(String kid) {
        this.mKid = kid;
    }

    /**
     * Removes the asset row by primary key; its temperature logs, users and related rows stay
     * until their own delete helpers run.
     */
    public static void deleteAsset(String assetId) {
        if (AppUtils.isEmpty(assetId)) return;
        GreenDAOHelper.getAssetDao().deleteByKey(assetId);
    }

    /**
     * Unlike deleteAssetUsers there is no empty-id guard here, so an empty id still runs the
     * query, which can only match rows stored under that empty value.
     */
    public static void deleteAssetUser(String assetId) {
        AbstractDao dao = GreenDAOHelper.getAssetUserDao();
        List<AssetUser> assetUserList = dao.queryRaw("WHERE ASSET_ID= ?", assetId);
        dao.deleteInTx(assetUserList);
    }

    /**
     * Same deletion as deleteAssetUser but guarded against an empty id; the ORDER BY only orders
     * the fetched rows and does not change what gets deleted.
     */
    public static void deleteAssetUsers(String assetid) {
        if (!AppUtils.isEmpty(assetid)) {
            AbstractDao dao = GreenDAOHelper.getAssetUserDao();
            List<AssetUser> assetUserList = dao.queryRaw("WHERE ASSET_ID= ? ORDER BY NAME",
                    String.valueOf(assetid));
            dao.deleteInTx(assetUserList);
        }
    }

    /**
     * The guard tests only the serial number; if the manufacturer code is empty, getAssetId yields
     * "" and deleteAssetUser queries with that empty id.
     */
    public static void deleteAssetUsersAll(List<AssetResponse.Asset> assetResponseList) {
        for (AssetResponse.Asset asset : assetResponseList) {
            if (!AppUtils.isEmpty(asset.serialNo) && !AppUtils.isEmpty(asset.serialNo))
                deleteAssetUser(getAssetId(asset.serialNo, asset.manufactureCode));
        }
    }

    /**
     * Clears each incoming asset's main row and then its temperature logs, users and related rows.
     * Each deletion runs in its own call rather than one overall transaction, so a failure part
     * way leaves earlier deletions done. The early return only skips work, since every loop below
     * would do nothing on an empty list.
     */
    public static void deleteAssets(List<AssetResponse.Asset> assetResponseList) {
        if (assetResponseList.isEmpty()) return;
        for (AssetResponse.Asset asset : assetResponseList) {
            if (!AppUtils.isEmpty(asset.serialNo) && !AppUtils.isEmpty(asset.serialNo))
                deleteAsset(getAssetId(asset.serialNo, asset.manufactureCode));
        }
        deleteTempLogAll(assetResponseList);
        deleteAssetUsersAll(assetResponseList);
        deleteRelatedAssets(assetResponseList);
    }

    /**
     * Deletes every related-asset row whose ASSET_ID matches; an empty id returns before any
     * query.
     */
    public static void deleteRelatedAsset(String assetId) {
        if (AppUtils.isEmpty(assetId)) return;
        AbstractDao dao = GreenDAOHelper.getRelatedAssetDao();
        List<RelatedAsset> relatedAssetList = dao.queryRaw("WHERE ASSET_ID= ?", assetId);
        dao.deleteInTx(relatedAssetList);
    }

    public static void deleteRelatedAssets(List<AssetResponse.Asset> assetResponseList) {
        for (AssetResponse.Asset asset : assetResponseList) {
            if (!AppUtils.isEmpty(asset.serialNo) && !AppUtils.isEmpty(asset.serialNo))
                deleteRelatedAsset(getAssetId(asset.serialNo, asset.manufactureCode));
        }
    }

    /**
     * isTemp picks one of two disjoint sets of rows: current readings, or history rows with the
     * flag false. To clear both sets, a caller must call this twice, as deleteTempLogAll does.
     */
    public static void deleteTempLog(String asset_id, boolean isTemp) {
        if (AppUtils.isEmpty(asset_id)) return;
        AbstractDao dao = GreenDAOHelper.getAssetTemperatureLogDao();
        List<AssetTemperatureLog> assetTemperatureLogList;
        if (isTemp)
            assetTemperatureLogList = dao
                    .queryRaw("WHERE ASSET_ID= ? AND  IS_CURRENT_TEMPERATURE", asset_id);
        else
            assetTemperatureLogList = dao
                    .queryRaw("WHERE ASSET_ID= ? AND NOT IS_CURRENT_TEMPERATURE", asset_id);
        dao.deleteInTx(assetTemperatureLogList);
    }

    /**
     * Removes both current and history readings for each incoming asset, so saveAsset can insert
     * fresh current readings without duplicates.
     */
    public static void deleteTempLogAll(List<AssetResponse.Asset> assetResponseList) {
        for (AssetResponse.Asset assetResponse : assetResponseList) {
            if (!AppUtils.isEmpty(assetResponse.serialNo)
                    && !AppUtils.isEmpty(assetResponse.serialNo)) {
                String assetId = getAssetId(assetResponse.serialNo, assetResponse.manufactureCode);
                deleteTempLog(assetId, true);
                deleteTempLog(assetId, false);
            }
        }
    }

    /**
     * Without a network this does nothing and reports nothing, so callers get no signal that the
     * fetch was skipped; the same holds for the other ...FromServer methods.
     */
    public static void getAssetConfiguration(final Context context, final String kid) {
        if (AppUtils.isNetworkAvailable(context)) {
            AssetAPIService.getAssetConfiguration(context, kid);
        }
    }

    /**
     * Turns a stored Asset into a view model, then runs three more queries by asset id: users,
     * current temperature readings and related assets. Nullable Booleans (dirty, device active)
     * become false. Asset type, monitoring type, abnormality and temperature status are copied
     * only when non-null, so the view model keeps its own defaults otherwise.
     */
    public static AssetItemViewModel getAssetDetail(Asset assetResponse,
                                                    AssetConfiguration asConf) {
        AssetItemViewModel assetDetail = new AssetItemViewModel();
        assetDetail.setAssetId(assetResponse.getAsset_id());
        assetDetail.setManufacturerCode(assetResponse.getManufacturer_id());
        assetDetail.setModel(assetResponse.getModel_name());
        assetDetail.setSerialNo(assetResponse.getSerial_no());

        if (assetResponse.getAsset_type() != null)
            assetDetail.setAssetType(assetResponse.getAsset_type());

        assetDetail.setWorkingStatus(assetResponse.getWorking_status());
        if (!AppUtils.isEmpty(assetResponse.getStatus_time_stamp()))
            assetDetail.setStatusTimeStamp(assetResponse.getStatus_time_stamp());
        if (assetResponse.getIs_dirty() != null) {
            assetDetail.setIsDirty(assetResponse.getIs_dirty());
        } else {
            assetDetail.setIsDirty(false);
        }

        assetDetail.setChangedAssetStatus(assetResponse.getChanged_working_status());

        if (assetResponse.getIs_device_active() != null) {
            assetDetail.setIsDeviceActive(assetResponse.getIs_device_active());
        } else {
            assetDetail.setIsDeviceActive(false);
        }

        assetDetail.setLastUpdatedByUID(assetResponse.getLast_updated_by_uid());
        assetDetail.setLastUpdatedByName(assetResponse.getLast_update_by_name());
        assetDetail.setLastUpdatedBytimeStamp(assetResponse.getLast_updated_time_stamp());
        if (assetResponse.getMonitoring_type() != null) {
            assetDetail.setMonitoringType(assetResponse.getMonitoring_type());
        }
        if (assetResponse.getAbnormality_type() != null) {
            assetDetail.setAbnormalityType(assetResponse.getAbnormality_type());
        }
        if (assetResponse.getTemperature_status() != null) {
            assetDetail.setTemperatureStatus(assetResponse.getTemperature_status());
        }

        // Users come back sorted by USER_TYPE then NAME (see getAssetUsers).
        assetDetail.setAssetUsers(getAssetUsers(assetResponse.getAsset_id()));

        // true selects current readings only; the asset type and configuration let the builder
        // flag the default monitoring point.
        assetDetail.setTemp(getAssetTempLogFromLocal(
                assetResponse.getAsset_id(), assetResponse.getAsset_type(), true, asConf
        ));
        assetDetail.setRelatedAssets(getRelatedAssets(assetResponse.getAsset_id()));
        return assetDetail;
    }

    /**
     * Three outcomes: a null id gives null, an id with no stored row gives an empty view model
     * (not null), and a found row gives the full mapping from getAssetDetail.
     */
    public static AssetItemViewModel getAssetDetailFromLocal(String assetId,
                                                             AssetConfiguration asConf) {
        if (assetId == null) {
            return null;
        }
        AssetItemViewModel assetDetail = new AssetItemViewModel();
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        List<Asset> list = dao.queryRaw("WHERE ASSET_ID= ?", assetId);
        if (list.isEmpty()) {
            return assetDetail;
        }
        // ASSET_ID is the id getAssetId builds, so at most the first matching row is used.
        Asset assetResponse = list.get(0);
        if (assetResponse == null) {
            return assetDetail;
        }
        return getAssetDetail(assetResponse, asConf);
    }

    public static void getAssetDetailFromServer(final Context context, String kid, String assetId,
                                                String manufactureCode) {
        if (AppUtils.isNetworkAvailable(context)) {
            AssetAPIService.getAssetDetail(context, kid, assetId, manufactureCode);
        }
    }

    /**
     * Asset ids are built from the serial number, "#" and the
     * manufacturer code. If either part is null or empty the result is "", and every delete helper
     * returns early on "". So entries missing either part never touch the database.
     */
    public static String getAssetId(String serialNo, String manufactureCode) {
        String assetId = "";
        if (!(AppUtils.isEmpty(serialNo) || AppUtils.isEmpty(manufactureCode))) {
            assetId = serialNo + "#" + manufactureCode;
        }
        return assetId;
    }

    /**
     * Maps stored readings to view models, current ones when isTemp is true and history otherwise.
     * Rows whose monitoring point AppUtils.isEmpty reports as empty are skipped, so they never
     * reach the UI. A null id or no rows gives an immutable empty list that callers must not add
     * to.
     */
    public static List<AssetTempLogModel> getAssetTempLogFromLocal(String assetId,
                                                                   int assetType,
                                                                   boolean isTemp,
                                                                   AssetConfiguration asConf) {
        if (assetId == null) return Collections.emptyList();
        AbstractDao<AssetTemperatureLog, String> dao = GreenDAOHelper.getAssetTemperatureLogDao();
        List<AssetTemperatureLog> resultList;

        if (isTemp) {
            resultList = dao.queryRaw("WHERE ASSET_ID= ? AND IS_CURRENT_TEMPERATURE", assetId);
        } else {
            resultList = dao.queryRaw("WHERE ASSET_ID= ? AND NOT IS_CURRENT_TEMPERATURE", assetId);
        }
        if (resultList == null || resultList.isEmpty()) {
            return Collections.emptyList();
        }
        List<AssetTempLogModel> assetTempLogItemViewModels = new ArrayList<>();
        for (AssetTemperatureLog assetTemperatureLog : resultList) {

            if (AppUtils.isEmpty(assetTemperatureLog.getMonitoring_point())) continue;
            AssetTempLogModel assetTempLogItemViewModel = new AssetTempLogModel();
            assetTempLogItemViewModel.setAssetId(assetTemperatureLog.getAsset_id());
            if (assetTemperatureLog.getIs_current_temperature() != null) {
                assetTempLogItemViewModel
                        .setisCurrentTemperature(assetTemperatureLog.getIs_current_temperature());
            }
            if (assetTemperatureLog.getTemperature() != null) {
                assetTempLogItemViewModel.setTemperature(assetTemperatureLog.getTemperature());
            }
            if (assetTemperatureLog.getAbnormality_type() != null) {
                assetTempLogItemViewModel
                        .setAbnormalityType(assetTemperatureLog.getAbnormality_type());
            }
            if (assetTemperatureLog.getTemperature_status() != null) {
                assetTempLogItemViewModel
                        .setTemperatureStatus(assetTemperatureLog.getTemperature_status());
            }
            if (assetTemperatureLog.getMonitoring_point() != null) {
                assetTempLogItemViewModel.setMointoringPoint(assetTemperatureLog.getMonitoring_point());
            }
            if (assetTemperatureLog.getTemperature_time_stamp() != null) {
                assetTempLogItemViewModel.setTimeStamp(assetTemperatureLog.getTemperature_time_stamp());
            }
            assetTempLogItemViewModel.setisActive(assetTemperatureLog.getIs_active());
            // Only current readings get a default-point flag. Example: if
            // getDefaultMonitoringPosition returns 2 and the rows have points 1, 2 and 3, only the
            // point-2 model is marked default; the others keep the model's initial value.
            if (isTemp) {
                // Looked up again for every row; the result depends only on assetType and asConf.
                int defaultMonitoringPosition = AssetUtils
                        .getDefaultMonitoringPosition(assetType, asConf);
                if (assetTemperatureLog.getMonitoring_point() != null) {
                    if (assetTempLogItemViewModel.monitioringPoint.intValue() == defaultMonitoringPosition)
                        assetTempLogItemViewModel.setDefaultPoint(true);
                } else assetTempLogItemViewModel.setDefaultPoint(false);
            }
            assetTempLogItemViewModels.add(assetTempLogItemViewModel);
        }
        return assetTempLogItemViewModels;
    }

    /**
     * st and ed go straight to AssetAPIService.getAssetTempLog; the response is stored later
     * through saveAssetTemperatureLog.
     */
    public static void getAssetTempLogFromServer(final Context context, String kid, String assetId,
                                                 String startTime, int st, int ed) {
        if (AppUtils.isNetworkAvailable(context)) {
            AssetAPIService.getAssetTempLog(context, kid, assetId, startTime, st, ed);
        }
    }

    /**
     * saveAssetUsers stores the literal types "owner" and "maintainer", so ORDER BY USER_TYPE puts
     * all maintainers before all owners, each group sorted by name. Always returns a new mutable
     * list, empty when nothing matches.
     */
    public static List<AssetItemViewModel.AssetUser> getAssetUsers(String assetId) {
        AbstractDao<AssetUser, String> dao = GreenDAOHelper.getAssetUserDao();
        List<AssetUser> resultList = dao.queryRaw("WHERE ASSET_ID= ? ORDER BY USER_TYPE,NAME", assetId);
        ArrayList<AssetItemViewModel.AssetUser> assetUsers = new ArrayList<>();
        if (!resultList.isEmpty()) {
            for (AssetUser assetUser : resultList) {
                AssetItemViewModel.AssetUser assetUserItem = new AssetItemViewModel.AssetUser();
                assetUserItem.name = assetUser.getName();
                // uid takes the row's key, which saveAssetUsers builds as millis "#" asset id "#"
                // user uid, not the stored user_id.
                assetUserItem.uid = assetUser.getId();
                assetUserItem.phone = assetUser.getPhone();
                assetUserItem.email = assetUser.getEmail();
                assetUserItem.type = assetUser.getUser_type();
                assetUsers.add(assetUserItem);
            }
        }
        return assetUsers;
    }

    /**
     * Lists a kid's assets sorted by serial number, each expanded through getAssetDetail, so every
     * listed asset costs three more queries. Rows without a manufacturer id are left out as well
     * as type 1.
     */
    public static List<AssetItemViewModel> getAssetsFromLocal(String kid, AssetConfiguration asConf) {
        if (kid == null) {
            return Collections.emptyList();
        }
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        List<Asset> resultList = dao.queryRaw("WHERE KID= ? ORDER BY SERIAL_NO", kid);
        if (resultList == null || resultList.isEmpty()) {
            return Collections.emptyList();
        }
        List<AssetItemViewModel> assetItemViewModels = new ArrayList<>();
        for (Asset assetResponse : resultList) {
            // Assets of type 1 are left out of the list
            if (!AppUtils.isEmpty(assetResponse.getManufacturer_id()) && assetResponse
                    .getAsset_type().intValue() != 1) {
                assetItemViewModels.add(getAssetDetail(assetResponse, asConf));
            }
        }
        return assetItemViewModels;
    }

    /**
     * Requests the kid's asset list with AppConstants.MONITORED_ASSETS and 0; the response is
     * later written through saveAssets.
     */
    public static void getAssetsFromServer(final Context context, String kid) {
        if (AppUtils.isNetworkAvailable(context)) {
            AssetAPIService.getAssetList(context, kid, AppConstants.MONITORED_ASSETS, 0);
        }
    }

    /**
     * Copies every related-asset row of the asset into a new mutable list, in the order the query
     * returns them, since no ORDER BY is given.
     */
    public static List<AssetItemViewModel.RelatedAsset> getRelatedAssets(String assetId) {
        AbstractDao<RelatedAsset, String> dao = GreenDAOHelper.getRelatedAssetDao();
        List<RelatedAsset> resultList = dao.queryRaw("WHERE ASSET_ID= ?", assetId);
        ArrayList<AssetItemViewModel.RelatedAsset> relatedAssets = new ArrayList<>();
        if (!resultList.isEmpty()) {
            for (RelatedAsset relatedAsset : resultList) {
                AssetItemViewModel.RelatedAsset relatedAssetItem = new AssetItemViewModel.RelatedAsset();
                relatedAssetItem.sensor = relatedAsset.getSensor();
                relatedAssetItem.monitoringPoint = relatedAsset.getMonitoring_point();
                relatedAssetItem.assetType = relatedAsset.getAsset_type();
                relatedAssetItem.manufacturerCode = relatedAsset.getManufacturer_code();
                relatedAssetItem.monitoringType = relatedAsset.getMonitoring_type();
                relatedAssetItem.serialNo = relatedAsset.getSerial_no();
                relatedAssetItem.model = relatedAsset.getModel();
                relatedAssets.add(relatedAssetItem);
            }
        }
        return relatedAssets;
    }

    public static String getSensorColor(Context context, String assetId, int mPoint) {
        AbstractDao<RelatedAsset, String> dao = GreenDAOHelper.getRelatedAssetDao();
        List<RelatedAsset> resultList = dao
                .queryRaw("WHERE ASSET_ID= ? AND MONITORING_POINT=?", assetId,
                        String.valueOf(mPoint));
        if (!resultList.isEmpty()) {
            for (RelatedAsset relatedAsset : resultList) {
                if (relatedAsset == null) {
                    continue;
                }
                String sensorId = "";

                if (relatedAsset.getSerial_no() != null && relatedAsset.getManufacturer_code() != null)
                    sensorId = getAssetId(relatedAsset.getSerial_no(), relatedAsset.getManufacturer_code());

                AssetConfigurationService assetConfigurationService = new AssetConfigurationService(context);
                AssetConfiguration assetConfiguration = assetConfigurationService.readAssetConfiguration();
            }
        }

        return "";
    }

    /**
     * Reads the per-kid flag that updateAssetRefreshStatus sets; a missing row or a null asset
     * flag both count as not refreshed.
     */
    public static boolean isAssetRefreshed(String kid) {
        Boolean isRefreshed = false;
        AbstractDao<RefreshStatus, String> dao = GreenDAOHelper.getOrderRefreshStatusDao();
        RefreshStatus model = dao.load(kid);
        if (model != null) {
            isRefreshed = model.getAsset() == null ? false : model.getAsset();
        }
        return isRefreshed;
    }

    /**
     * Builds or updates the Asset entity for one list entry but does not insert it; saveAssets
     * batches the inserts. Current temperatures and related assets are written to their tables
     * right away, which is why saveAssets must run deleteAssets before calling this. Returns null
     * when the entry is null or its id comes out empty, and saveAssets drops those.
     */
    public static Asset saveAsset(String kid, AssetResponse.Asset asset) {
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        Asset assetModel = null;
        if (asset != null) {
            String assetId = null;
            if (!AppUtils.isEmpty(asset.serialNo) && !AppUtils.isEmpty(asset.serialNo))
                assetId = getAssetId(asset.serialNo, asset.manufactureCode);

            if (!AppUtils.isEmpty(assetId)) {
                assetModel = dao.load(assetId);
                if (assetModel == null) {
                    assetModel = new Asset();
                }
                assetModel.setAsset_id(assetId);
                assetModel.setKid(kid);
                if (asset.assetType != null) {
                    assetModel.setAsset_type(asset.assetType);
                } else {
                    assetModel.setAsset_type(0);
                }
                assetModel.setManufacturer_id(asset.manufactureCode);
                assetModel.setModel_name(asset.model);
                assetModel.setSerial_no(asset.serialNo);
                if (asset.sourceDomainId != null)
                    assetModel.setDomain_id(asset.sourceDomainId);
                // With no workingStatus block the previous status and timestamp stay; with a block
                // but a null status the status becomes 0.
                if (asset.workingStatus != null) {
                    if (asset.workingStatus.status != null) {
                        assetModel.setWorking_status(asset.workingStatus.status);
                    } else {
                        assetModel.setWorking_status(0);
                    }
                    if (asset.workingStatus.statusUpdatedTimeStamp != null) {
                        assetModel.setStatus_time_stamp(asset.workingStatus.statusUpdatedTimeStamp);
                    }
                }
                assetModel.setIs_device_active(asset.isDeviceActive);
                if (asset.abnormalityType != null) {
                    assetModel.setAbnormality_type(asset.abnormalityType);
                }
                if (asset.temperatureStatus != null) {
                    assetModel.setTemperature_status(asset.temperatureStatus);
                }
                // A server copy replaces any local edit: the dirty flag is cleared and the pending
                // status reset to the -1 "no change" value.
                assetModel.setIs_dirty(false);
                assetModel.setChanged_working_status(-1);
                // The response value is kept unless related assets are present, which forces true.
                assetModel.setIs_monitored(asset.isMonitored);
                if (!AppUtils.isEmpty(asset.temp))
                    saveAssetCurrentTemperatures(assetId, asset.temp, true);
                if (!AppUtils.isEmpty(asset.relatedAssets)) {
                    assetModel.setIs_monitored(true);
                    saveRelatedAssets(assetId, asset.relatedAssets);
                }
            }
        }
        return assetModel;
    }

    /**
     * Returns an unsaved entity; the caller batches the insert. Nullable status, timestamp,
     * abnormality and monitoring point are copied only when non-null, so missing values stay at
     * the entity's defaults.
     */
    public static AssetTemperatureLog saveAssetCurrentTemperature(
            String assetId, AssetResponse.TempModel tempModel, boolean isCurrent,
            int colcounter) {
        AssetTemperatureLog assetTemperatureLog = new AssetTemperatureLog();
        // The id is the asset, current or history, the current millisecond and the batch counter,
        // for example "a1#true#1700000000000#1" and "a1#true#1700000000000#2". Rows built in the
        // same millisecond, of one asset or another, current or history, still get distinct keys.
        // insertOrReplaceInTx would otherwise collapse them into one row.
        assetTemperatureLog
                .setId(assetId + "#" + isCurrent + "#" + System.currentTimeMillis() + "#" + colcounter);
        assetTemperatureLog.setAsset_id(assetId);
        assetTemperatureLog.setIs_current_temperature(isCurrent);
        assetTemperatureLog.setIs_active(tempModel.isActive);
        assetTemperatureLog.setTemperature(tempModel.temperature);

        if (tempModel.temperatureStatus != null) {
            assetTemperatureLog.setTemperature_status(tempModel.temperatureStatus);
        }
        if (tempModel.temperatureTimeStamp != null) {
            assetTemperatureLog.setTemperature_time_stamp(tempModel.temperatureTimeStamp);
        }

        if (tempModel.abnormalityType != null) {
            assetTemperatureLog.setAbnormality_type(tempModel.abnormalityType);
        }
        if (tempModel.monitoringPositionId != null) {
            assetTemperatureLog.setMonitoring_point(tempModel.monitoringPositionId);
        }
        return assetTemperatureLog;
    }

    /**
     * Counters start at 1 and rise per entry, so three readings get suffixes #1, #2 and #3. All
     * rows go in one insertOrReplace transaction. Nothing is deleted here; callers clear old
     * readings first. A null list does nothing.
     */
    public static void saveAssetCurrentTemperatures(String assetId,
                                                    List<AssetResponse.TempModel> assetTemperatures,
                                                    boolean isCurrent) {
        if (assetTemperatures == null) return;
        AbstractDao<AssetTemperatureLog, String> dao = GreenDAOHelper.getAssetTemperatureLogDao();
        int colcounter = 1;
        ArrayList<AssetTemperatureLog> assetTemperatureLogs = new ArrayList<>(
                assetTemperatures.isEmpty() ? 0 : assetTemperatures.size()
        );
        for (AssetResponse.TempModel temp : assetTemperatures) {
            AssetTemperatureLog assetTemperatureLog = saveAssetCurrentTemperature(assetId, temp,
                    isCurrent, colcounter);
            colcounter++;
            assetTemperatureLogs.add(assetTemperatureLog);
        }
        dao.insertOrReplaceInTx(assetTemperatureLogs);
    }

    /**
     * Same batching and numbering as saveAssetCurrentTemperatures, but for detail-response
     * readings, whose timestamps arrive as strings and are parsed by
     * saveAssetTemperatureFromAssetDetails.
     */
    public static void saveAssetCurrentTemperaturesFromAssetDetails(String assetId,
                                                                     List<AssetDetailResponse.TempModel> assetTemperatures,
                                                                     boolean isCurrent) {
        if (assetTemperatures == null) return;
        AbstractDao<AssetTemperatureLog, String> dao = GreenDAOHelper.getAssetTemperatureLogDao();
        int colcounter = 1;
        ArrayList<AssetTemperatureLog> assetCurrentTemperatureLogs = new ArrayList<>(
                assetTemperatures.isEmpty() ? 0 : assetTemperatures.size()
        );
        for (AssetDetailResponse.TempModel assetTemperature : assetTemperatures) {
            AssetTemperatureLog assetTemperatureLog = saveAssetTemperatureFromAssetDetails(assetId,
                    assetTemperature, isCurrent, colcounter);
            colcounter++;
            assetCurrentTemperatureLogs.add(assetTemperatureLog);
        }
        dao.insertOrReplaceInTx(assetCurrentTemperatureLogs);
    }

    /**
     * Writes a full detail response for one asset. It first clears the asset's current readings,
     * users and related rows, but keeps history readings, then rebuilds the row and inserts
     * everything again. Returns null, writing nothing else, when the response is null or the id
     * comes out empty.
     */
    public static Asset saveAssetDetails(String kid, AssetDetailResponse assetDetails) {
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        deleteAsset(null);

        Asset assetDetailModel = null;
        if (assetDetails != null) {
            String assetId = null;

            // When the manufacturer code is empty, assetId becomes "", the three delete helpers
            // return early on it, and the block below is skipped.
            if (!AppUtils.isEmpty(assetDetails.serialNo) && !AppUtils
                    .isEmpty(assetDetails.serialNo)) {
                assetId = getAssetId(assetDetails.serialNo, assetDetails.manufacturerCode);
                deleteTempLog(assetId, true);
                deleteAssetUsers(assetId);
                deleteRelatedAsset(assetId);
            }
            if (!AppUtils.isEmpty(assetId)) {

                assetDetailModel = dao.load(assetId);
                if (assetDetailModel == null) {
                    assetDetailModel = new Asset();
                }
                assetDetailModel.setAsset_id(assetId);
                assetDetailModel.setKid(kid);
                if (assetDetails.assetType != null) {
                    assetDetailModel.setAsset_type(assetDetails.assetType);
                } else {
                    assetDetailModel.setAsset_type(0);
                }
                assetDetailModel.setManufacturer_id(assetDetails.manufacturerCode);
                assetDetailModel.setModel_name(assetDetails.model);
                assetDetailModel.setSerial_no(assetDetails.serialNo);
                if (assetDetails.domainId != null)
                    assetDetailModel.setDomain_id(assetDetails.domainId);
                assetDetailModel.setDomain_name(assetDetails.domainName);
                if (assetDetails.workingStatus != null) {
                    if (assetDetails.workingStatus.status != null) {
                        assetDetailModel.setWorking_status(assetDetails.workingStatus.status);
                    } else {
                        assetDetailModel.setWorking_status(0);
                    }
                    // The timestamp string becomes epoch milliseconds, then whole seconds by
                    // integer division: 1700000000999 ms gives 1700000000. Any parse failure
                    // stores 0 instead of leaving the old value.
                    if (!AppUtils.isEmpty(assetDetails.workingStatus.statusUpdatedTime))
                        try {
                            Long statusUpdatedTimeInSeconds =
                                    TimeUtil.getTimeInMilliSeconds(
                                            assetDetails.workingStatus.statusUpdatedTime,
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false) / 1000;
                            assetDetailModel.setStatus_time_stamp(
                                    statusUpdatedTimeInSeconds.intValue());
                        } catch (Exception e) {
                            assetDetailModel.setStatus_time_stamp(0);
                        }
                }
                assetDetailModel.setIs_device_active(assetDetails.isDeviceActive);

                if (assetDetails.updatedBy != null) {

                    assetDetailModel.setLast_updated_by_uid(assetDetails.updatedBy.uid);
                    assetDetailModel.setLast_update_by_name(assetDetails.updatedBy.uName);
                }

                if (assetDetails.capacity != null) {
                    assetDetailModel.setQuantity(assetDetails.capacity.quantity);
                    assetDetailModel.setUnits(assetDetails.capacity.units);
                }

                // Only this path sets the last-updated timestamp, which isAssetDetailExist uses to
                // tell detail-loaded assets from list-only ones.
                if (assetDetails.updatedOn != null) {
                    assetDetailModel.setLast_updated_time_stamp(assetDetails.updatedOn);
                }

                if (assetDetails.temperature_status != null) {
                    assetDetailModel.setTemperature_status(assetDetails.temperature_status);
                }

                if (assetDetails.abnormalityType != null) {
                    assetDetailModel.setAbnormality_type(assetDetails.abnormalityType);
                }

                if (assetDetails.monitoringType != null) {
                    assetDetailModel.setMonitoring_type(assetDetails.monitoringType);
                }
                assetDetailModel.setIs_dirty(false);
                assetDetailModel.setChanged_working_status(-1);

                // The three saves below insert right away in their own transactions, before the
                // asset row itself is written at the end.
                if (assetDetails.monitoringPoints != null && !assetDetails.monitoringPoints.isEmpty()) {
                    saveAssetCurrentTemperaturesFromAssetDetails(assetId,
                            assetDetails.monitoringPoints, true);
                }
                if (!AppUtils.isEmpty(assetDetails.owners)) {
                    saveAssetUsers(assetId, assetDetails.owners, "owner");
                }
                if (!AppUtils.isEmpty(assetDetails.maintainers)) {
                    saveAssetUsers(assetId, assetDetails.maintainers, "maintainer");
                }

                // Unlike saveAsset, the monitored flag here depends only on whether related assets
                // are present.
                if (!AppUtils.isEmpty(assetDetails.relatedAssets)) {
                    assetDetailModel.setIs_monitored(true);
                    saveRelatedAssets(assetId, assetDetails.relatedAssets);
                } else assetDetailModel.setIs_monitored(false);
            }
        }
        if (assetDetailModel != null) {
            dao.insertOrReplaceInTx(assetDetailModel);
        }
        return assetDetailModel;
    }

    /**
     * Builds an unsaved history or current row from a temp-log response entry, under the same key
     * scheme as saveAssetCurrentTemperature; nullable fields are copied only when present.
     */
    public static AssetTemperatureLog saveAssetTemperature(
            String assetId, AssetTempLogResponse.TempModel tempModel, boolean isCurrent,
            int colcounter) {
        AssetTemperatureLog assetTemperatureLog = new AssetTemperatureLog();
        assetTemperatureLog
                .setId(assetId + "#" + isCurrent + "#" + System.currentTimeMillis() + "#" + colcounter);
        assetTemperatureLog.setAsset_id(assetId);
        assetTemperatureLog.setTemperature(tempModel.temperature);
        assetTemperatureLog.setIs_current_temperature(isCurrent);
        assetTemperatureLog.setIs_active(tempModel.isActive);
        if (tempModel.temperatureStatus != null) {
            assetTemperatureLog.setTemperature_status(tempModel.temperatureStatus);
        }
        if (tempModel.temperatureTimeStamp != null) {
            assetTemperatureLog.setTemperature_time_stamp(tempModel.temperatureTimeStamp);
        }

        if (tempModel.abnormalityType != null) {
            assetTemperatureLog.setAbnormality_type(tempModel.abnormalityType);
        }
        if (tempModel.monitoringPositionId != null) {
            assetTemperatureLog.setMonitoring_point(tempModel.monitoringPositionId);
        }
        return assetTemperatureLog;
    }

    /**
     * Builds an unsaved row from a detail-response reading. A null activity status becomes
     * inactive. Both timestamp strings are parsed to epoch seconds and become 0 on any parse
     * failure. The monitoring point is copied even when null.
     */
    public static AssetTemperatureLog saveAssetTemperatureFromAssetDetails(
            String assetId,
            AssetDetailResponse.TempModel assetTemperature,
            boolean isCurrent, int colcounter) {
        AssetTemperatureLog assetTemperatureLog = new AssetTemperatureLog();
        assetTemperatureLog
                .setId(assetId + "#" + isCurrent + "#" + System.currentTimeMillis() + "#" + colcounter);
        assetTemperatureLog.setAsset_id(assetId);
        assetTemperatureLog.setTemperature(assetTemperature.temperature);
        assetTemperatureLog.setIs_current_temperature(isCurrent);

        if (assetTemperature.activityStatus != null) {
            assetTemperatureLog.setIs_active(assetTemperature.activityStatus);
        } else assetTemperatureLog.setIs_active(false);
        if (assetTemperature.temperatureStatus != null) {
            assetTemperatureLog.setTemperature_status(assetTemperature.temperatureStatus);
        }
        if (!AppUtils.isEmpty(assetTemperature.temperatureTimeStamp))
            try {
                Long timeInSeconds = TimeUtil.getTimeInMilliSeconds(
                        assetTemperature.temperatureTimeStamp,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false) / 1000;
                assetTemperatureLog
                        .setTemperature_time_stamp(timeInSeconds.intValue());
            } catch (Exception e) {
                assetTemperatureLog.setTemperature_time_stamp(0);
            }

        if (!AppUtils.isEmpty(assetTemperature.statusTimeStamp))
            try {
                Long statusUpdatedTimeInSeconds =
                        TimeUtil.getTimeInMilliSeconds(
                                assetTemperature.statusTimeStamp,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false) / 1000;
                assetTemperatureLog
                        .setStatus_time_stamp(statusUpdatedTimeInSeconds.intValue());
            } catch (Exception e) {
                assetTemperatureLog.setStatus_time_stamp(0);
            }

        if (assetTemperature.abnormalityType != null) {
            assetTemperatureLog.setAbnormality_type(assetTemperature.abnormalityType);
        }
        assetTemperatureLog.setMonitoring_point(assetTemperature.monitoringPositionId);
        return assetTemperatureLog;
    }

    /**
     * A null response or null item list returns before deleting, so stored history survives. An
     * empty list clears the history and inserts nothing. The delete always targets history rows
     * (false), whatever isCurrent is, while the new rows are flagged with isCurrent.
     */
    public static void saveAssetTemperatureLog(String assetId,
                                               AssetTempLogResponse assetTempLogResponse,
                                               boolean isCurrent) {
        if (assetTempLogResponse == null || assetTempLogResponse.items == null) return;
        deleteTempLog(assetId, false);
        AbstractDao<AssetTemperatureLog, String> dao = GreenDAOHelper.getAssetTemperatureLogDao();
        int colcounter = 1;
        ArrayList<AssetTemperatureLog> assetTemperatureLogs = new ArrayList<>(
                assetTempLogResponse.items.isEmpty() ? 0 : assetTempLogResponse.items.size()
        );
        for (AssetTempLogResponse.TempModel assetTemperature :
                assetTempLogResponse.items) {
            AssetTemperatureLog assetTemperatureLog = saveAssetTemperature(assetId, assetTemperature,
                    isCurrent, colcounter);
            colcounter++;
            assetTemperatureLogs.add(assetTemperatureLog);
        }
        dao.insertOrReplaceInTx(assetTemperatureLogs);

    }

    /**
     * Each row's key is millis "#" asset id "#" user uid; two entries with the same uid built in
     * the same millisecond share a key, and insertOrReplace keeps only the last. Nothing is
     * deleted here; saveAssetDetails clears the asset's users first. A null list does nothing.
     */
    public static void saveAssetUsers(String assetId,
                                      List<AssetDetailResponse.AssetUser> assetUsers,
                                      String user_type) {
        if (assetUsers == null) return;
        AbstractDao<AssetUser, String> dao = GreenDAOHelper.getAssetUserDao();
        ArrayList<AssetUser> assetUserList = new ArrayList<>(
                assetUsers.isEmpty() ? 0 : assetUsers.size()
        );
        for (AssetDetailResponse.AssetUser assetUser : assetUsers) {
            AssetUser assetUserModel = new AssetUser();
            assetUserModel.setId(String.valueOf(System.currentTimeMillis()) + "#"
                    + assetId + "#" + assetUser.uid);
            assetUserModel.setAsset_id(assetId);
            assetUserModel.setName(assetUser.name);
            assetUserModel.setUser_id(assetUser.uid);
            assetUserModel.setPhone(assetUser.phone);
            // The literal type string decides the sort order in getAssetUsers.
            assetUserModel.setUser_type(user_type);
            assetUserList.add(assetUserModel);
        }
        dao.insertOrReplaceInTx(assetUserList);
    }

    /**
     * Deletion must come before the loop: saveAsset writes temperatures and related assets
     * immediately, and deleting afterwards would wipe them. Only the asset rows are batched into
     * the final transaction.
     */
    public static void saveAssets(String kid, List<AssetResponse.Asset> assetResponse) {
        if (assetResponse == null) return;
        deleteAssets(assetResponse);

        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        ArrayList<Asset> assetList = new ArrayList<>(assetResponse.isEmpty() ? 0 : assetResponse
                .size());
        for (AssetResponse.Asset s : assetResponse) {
            Asset assetModel = saveAsset(kid, s);
            if (assetModel != null)
                assetList.add(assetModel);
        }
        dao.insertOrReplaceInTx(assetList);
    }

    /**
     * Keys are asset id "#" millis "#" counter, starting at 0. The counter rises for every entry,
     * including those dropped for having no nested relatedAsset, so three entries with the second
     * empty give keys ending #0 and #2. A null list does nothing.
     */
    public static void saveRelatedAssets(String assetId, List<AssetDetailResponse.RelatedAssets> relatedAssets) {
        if (relatedAssets == null) return;
        AbstractDao<RelatedAsset, String> dao = GreenDAOHelper.getRelatedAssetDao();
        int colcounter = 0;
        ArrayList<RelatedAsset> relatedAssetLists = new ArrayList<>(
                relatedAssets.isEmpty() ? 0 : relatedAssets.size()
        );
        for (AssetDetailResponse.RelatedAssets relatedAsset : relatedAssets) {
            RelatedAsset assetModel = new RelatedAsset();
            assetModel.setId(assetId + "#" + System.currentTimeMillis() + "#" + colcounter);
            assetModel.setAsset_id(assetId);
            if (relatedAsset.monitoringPoint != null) {
                assetModel.setMonitoring_point(relatedAsset.monitoringPoint);
            }
            assetModel.setSensor(relatedAsset.sensor);
            colcounter++;
            if (relatedAsset.relatedAsset != null) {
                if (relatedAsset.relatedAsset.assetType != null)
                    assetModel.setAsset_type(relatedAsset.relatedAsset.assetType);
                else
                    assetModel.setAsset_type(0);
                assetModel.setManufacturer_code(relatedAsset.relatedAsset.manufacturer_code);
                assetModel.setSerial_no(relatedAsset.relatedAsset.serialNo);
                assetModel.setModel(relatedAsset.relatedAsset.model);
                if (relatedAsset.relatedAsset.monitoringType != null)
                    assetModel.setMonitoring_type(relatedAsset.relatedAsset.monitoringType);
                else assetModel.setMonitoring_type(0);

                relatedAssetLists.add(assetModel);
            }
        }
        dao.insertOrReplaceInTx(relatedAssetLists);
    }

    /**
     * Records a local status edit without touching working_status itself. The timestamp changes
     * only when isDirty is true, so clearing the flag keeps the edit's time. An empty id or an
     * unknown asset is a no-op. isAssetDirty and isAssetStatusModified read these fields back.
     */
    public static void updateAssetDirtyStatus(String assetId, int status, boolean isDirty) {
        if (AppUtils.isEmpty(assetId)) return;
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        Asset asset = dao.load(assetId);
        if (asset == null)
            return;
        Long timeInSeconds = TimeUtil.getTodayInSecs();
        if (isDirty) {
            asset.setStatus_time_stamp(timeInSeconds.intValue());
        }
        asset.setChanged_working_status(status);
        asset.setIs_dirty(isDirty);
        dao.insertOrReplace(asset);
    }

    /**
     * Creates the kid's row when missing and marks assets as refreshed; nothing shown ever sets
     * the flag back to false.
     */
    public static void updateAssetRefreshStatus(String kid) {
        AbstractDao<RefreshStatus, String> dao = GreenDAOHelper.getOrderRefreshStatusDao();
        RefreshStatus orderRefreshStatus = dao.load(kid);
        if (orderRefreshStatus == null) {
            orderRefreshStatus = new RefreshStatus();
        }
        orderRefreshStatus.setKid(kid);
        orderRefreshStatus.setAsset(true);
        dao.insertOrReplace(orderRefreshStatus);
    }

    /**
     * -1 is the "no change" value that saveAsset and saveAssetDetails store, so it is ignored
     * here. Otherwise the status is committed locally, stamped with TimeUtil.getTodayInSecs, and
     * the pending edit cleared.
     */
    public static void updateAssetWorkingStatus(String assetId, int workingStatus) {
        if (workingStatus == -1 || AppUtils.isEmpty(assetId)) {
            return;
        }
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        Asset asset = dao.load(assetId);
        if (asset == null)
            return;
        Long timeInSeconds = TimeUtil.getTodayInSecs();
        asset.setWorking_status(workingStatus);
        asset.setStatus_time_stamp(timeInSeconds.intValue());
        asset.setIs_dirty(false);
        asset.setChanged_working_status(-1);
        dao.insertOrReplace(asset);
    }

    /**
     * True only when the stored row has a last-updated timestamp, which saveAssetDetails sets from
     * updatedOn and saveAsset never does, so an asset known only from the list returns false.
     */
    public boolean isAssetDetailExist(String assetId) {
        AbstractDao<Asset, String> dao = GreenDAOHelper.getAssetDao();
        if (dao != null && !AppUtils.isEmpty(assetId)) {
            List<Asset> result = dao.queryRaw("WHERE ASSET_ID= ?", assetId);
            if (result.size() == 0)
                return false;
            Asset model = result.get(0);
            // check in model last_updated
            return !AppUtils.isEmpty(model.getLast_updated_time_stamp());
        }
        return false;
    }

    /**
     * An empty id, an unknown asset or a null flag all count as not dirty.
     */
    public boolean isAssetDirty(String assetId) {
        if (AppUtils.isEmpty(assetId)) return false;
        Asset asset = GreenDAOHelper.getAssetDao().load(assetId);
        if (asset == null)
            return false;
        if (asset.getIs_dirty() != null)
            return asset.getIs_dirty();
        return false;
    }

    /**
     * Returns the pending status set by updateAssetDirtyStatus, or -1 when there is none, the id
     * is empty or the asset is unknown.
     */
    public int isAssetStatusModified(String assetId) {
        if (AppUtils.isEmpty(assetId)) return -1;
        Asset asset = GreenDAOHelper.getAssetDao().load(assetId);
        if (asset == null)
            return -1;
        if (asset.getChanged_working_status() != null)
            return asset.getChanged_working_status();
        return -1;
    }

    /**
     * Looks only at history rows (flag false), the ones saveAssetTemperatureLog replaces; current
     * readings do not count.
     */
    public boolean isAssetTempLogExist(String assetId) {
        AbstractDao<AssetTemperatureLog, String> dao = GreenDAOHelper.getAssetTemperatureLogDao();
        List<AssetTemperatureLog>
                result = dao
                .queryRaw("WHERE ASSET_ID= ? AND NOT IS_CURRENT_TEMPERATURE", assetId);
        return result.size() != 0;
    }

}
