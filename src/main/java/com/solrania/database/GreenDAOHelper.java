/*
 * Opens the app's greenDAO database once and exposes its DAOs through static methods.
 * initialiseDatabase builds the shared instance in obj, whose constructor opens the database
 * through DatabaseOpenHelper and starts a DaoSession. Every static getter then reads
 * obj.daoSession, so initialiseDatabase must run before any getter or deleteAll, or they throw a
 * NullPointerException. deleteAll empties the tables behind all the DAO getters in this class, one
 * DAO at a time, through those same getters.
 */
package com.solrania.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrania.model.dao.AssetDao;
import com.solrania.model.dao.AssetTemperatureLogDao;
import com.solrania.model.dao.AssetUserDao;
import com.solrania.model.dao.BatchDao;
import com.solrania.model.dao.ConsignmentDao;
import com.solrania.model.dao.ConversationDao;
import com.solrania.model.dao.CustomUserDao;
import com.solrania.model.dao.DaoMaster;
import com.solrania.model.dao.DaoSession;
import com.solrania.model.dao.DbMaterialManufacturerDao;
import com.solrania.model.dao.DbMaterialManufacturerIdentifierDao;
import com.solrania.model.dao.DeliveryRequestDao;
import com.solrania.model.dao.DemandItemBatchDao;
import com.solrania.model.dao.DemandItemDao;
import com.solrania.model.dao.DistrictListDao;
import com.solrania.model.dao.EntityStatusDao;
import com.solrania.model.dao.EntityTransporterDao;
import com.solrania.model.dao.HandlingUnitDao;
import com.solrania.model.dao.InventoryDao;
import com.solrania.model.dao.InventoryTagDao;
import com.solrania.model.dao.KioskDao;
import com.solrania.model.dao.KioskLinkDao;
import com.solrania.model.dao.KioskPermissionDao;
import com.solrania.model.dao.KioskTagDao;
import com.solrania.model.dao.KioskUserDao;
import com.solrania.model.dao.LikeDao;
import com.solrania.model.dao.MaterialDao;
import com.solrania.model.dao.MediaDao;
import com.solrania.model.dao.NotificationDao;
import com.solrania.model.dao.OrderAllocationDao;
import com.solrania.model.dao.OrderApprovalDao;
import com.solrania.model.dao.OrderCommentDao;
import com.solrania.model.dao.OrderDao;
import com.solrania.model.dao.OrderMsgDao;
import com.solrania.model.dao.OrderTagDao;
import com.solrania.model.dao.OrderViewTimestampDao;
import com.solrania.model.dao.RefreshStatusDao;
import com.solrania.model.dao.RelatedAssetDao;
import com.solrania.model.dao.SavedInventoryDataDao;
import com.solrania.model.dao.ShipmentBatchDao;
import com.solrania.model.dao.ShipmentDao;
import com.solrania.model.dao.ShipmentMaterialDao;
import com.solrania.model.dao.SyncDao;
import com.solrania.model.dao.TransactionDao;
import com.solrania.model.dao.TransporterDao;
import com.solrania.returns.model.ReturnDao;
import com.solrania.returns.model.ReturnItemBatchDao;
import com.solrania.returns.model.ReturnItemDao;

//Initialise db, and provide method to access greenDao objects service wise
public final class GreenDAOHelper {

    public static final String TAG = GreenDAOHelper.class.getSimpleName();

    /**
     * Holds the instance made by the latest initialiseDatabase call. It is null before the first
     * call, and a later call replaces it together with its session.
     */
    public static GreenDAOHelper obj;
    /**
     * The session every getter draws its DAOs from.
     */
    public DaoSession daoSession;

    public GreenDAOHelper(Context context) {

        // DatabaseOpenHelper names the database and holds the downgrade and migration logic.
        SQLiteOpenHelper helper = new DatabaseOpenHelper(context);
        // Opening for writing is what makes SQLiteOpenHelper create the database, or run onUpgrade
        // or onDowngrade when the stored version differs. Schema changes therefore finish inside
        // this constructor, on the calling thread.
        SQLiteDatabase db = helper.getWritableDatabase();
        // DaoMaster wraps the already open database, so no further open happens here.
        DaoMaster mDaoMaster = new DaoMaster(db);
        daoSession = mDaoMaster.newSession();

    }

    //delete all database table rows
    public static void deleteAll() {

        // Each deleteAll runs separately, with no transaction in this method. An exception stops
        // the sequence: tables earlier in the list stay emptied and later ones keep their rows.
        getKioskDAO().deleteAll();
        // Clears user rows through the CustomUserDao wrapper that getUserDao builds, not through
        // the session's user DAO directly.
        getUserDao().deleteAll();
        getKioskUserDao().deleteAll();
        getKioskLinkDao().deleteAll();
        getKioskTagDao().deleteAll();
        getMaterialDao().deleteAll();
        getInventoryDao().deleteAll();
        getBatchDao().deleteAll();
        getInventoryTagDao().deleteAll();
        getTransactionDao().deleteAll();
        getOrderDao().deleteAll();
        getOrderMsgDao().deleteAll();
        getOrderTagDao().deleteAll();
        getDemandItemDao().deleteAll();
        getDemandItemBatchDao().deleteAll();
        getEntityStatusDao().deleteAll();
        getSyncDao().deleteAll();
        getDistrictListDao().deleteAll();
        getMediaDao().deleteAll();
        getNotificationDao().deleteAll();
        getHandlingUnitDao().deleteAll();
        getKioskPermissionDao().deleteAll();
        getOrderAllocationDao().deleteAll();
        getOrderRefreshStatusDao().deleteAll();
        getSavedInventoryDataDao().deleteAll();
        getOrderViewTimestampDao().deleteAll();
        getLikeDao().deleteAll();
        getAssetDao().deleteAll();
        getAssetTemperatureLogDao().deleteAll();
        getAssetUserDao().deleteAll();
        getRelatedAssetDao().deleteAll();
        getDeliveryRequestDao().deleteAll();
        getConsignmentDao().deleteAll();
        getTransporterDao().deleteAll();
        getEntityTransporterDao().deleteAll();
        getDbMaterialManufacturerDao().deleteAll();
        getDbMaterialManufacturerIdentifierDao().deleteAll();
        getReturnDao().deleteAll();
        getReturnItemDao().deleteAll();
        getReturnItemBatchDao().deleteAll();
        getShipmentDao().deleteAll();
        getShipmentMaterialDao().deleteAll();
        getShipmentBatchDao().deleteAll();
        getOrderApprovalDao().deleteAll();
        getOrderCommentDao().deleteAll();
        // Conversation rows are cleared last; a table with no getter in this class is not touched
        // here.
        getConversationDao().deleteAll();
    }

    /**
     * Returns the shared session itself, the same one every DAO getter below reads.
     */
    public static DaoSession getDaoSession() {
        return obj.daoSession;
    }


    /**
     * Each getter returns the DAO from the current session. A DAO obtained before a later
     * initialiseDatabase call still belongs to the old session.
     */
    public static TransporterDao getTransporterDao() {
        return obj.daoSession.getTransporterDao();
    }

    public static EntityTransporterDao getEntityTransporterDao() {
        return obj.daoSession.getEntityTransporterDao();
    }

    public static SyncDao getSyncDao() {
        return obj.daoSession.getSyncDao();
    }

    public static TransactionDao getTransactionDao() {
        return obj.daoSession.getTransactionDao();
    }

    public static OrderAllocationDao getOrderAllocationDao() {
        return obj.daoSession.getOrderAllocationDao();
    }

    public static OrderApprovalDao getOrderApprovalDao() {
        return obj.daoSession.getOrderApprovalDao();
    }

    /**
     * The name differs from the DAO type: this returns the session's RefreshStatusDao.
     */
    public static RefreshStatusDao getOrderRefreshStatusDao() {
        return obj.daoSession.getRefreshStatusDao();
    }

    public static NotificationDao getNotificationDao() {
        return obj.daoSession.getNotificationDao();
    }

    public static MediaDao getMediaDao() {
        return obj.daoSession.getMediaDao();
    }

    public static KioskUserDao getKioskUserDao() {
        return obj.daoSession.getKioskUserDao();
    }

    public static KioskDao getKioskDAO() {
        return obj.daoSession.getKioskDao();
    }

    public static KioskLinkDao getKioskLinkDao() {
        return obj.daoSession.getKioskLinkDao();
    }

    public static KioskTagDao getKioskTagDao() {
        return obj.daoSession.getKioskTagDao();
    }

    public static HandlingUnitDao getHandlingUnitDao() {
        return obj.daoSession.getHandlingUnitDao();
    }

    /**
     * Unlike the other getters, builds a new CustomUserDao around the session's user DAO on every
     * call. Callers get a fresh wrapper each time, while the underlying DAO comes from the same
     * session.
     */
    public static CustomUserDao getUserDao() {
        return new CustomUserDao(obj.daoSession.getUserDao());
    }

    public static MaterialDao getMaterialDao() {
        return obj.daoSession.getMaterialDao();
    }

    public static InventoryDao getInventoryDao() {
        return obj.daoSession.getInventoryDao();
    }

    public static BatchDao getBatchDao() {
        return obj.daoSession.getBatchDao();
    }

    public static InventoryTagDao getInventoryTagDao() {
        return obj.daoSession.getInventoryTagDao();
    }

    public static OrderDao getOrderDao() {
        return obj.daoSession.getOrderDao();
    }

    public static OrderMsgDao getOrderMsgDao() {
        return obj.daoSession.getOrderMsgDao();
    }

    public static OrderTagDao getOrderTagDao() {
        return obj.daoSession.getOrderTagDao();
    }

    public static KioskPermissionDao getKioskPermissionDao() {
        return obj.daoSession.getKioskPermissionDao();
    }

    public static DemandItemDao getDemandItemDao() {
        return obj.daoSession.getDemandItemDao();
    }

    public static DemandItemBatchDao getDemandItemBatchDao() {
        return obj.daoSession.getDemandItemBatchDao();
    }

    public static EntityStatusDao getEntityStatusDao() {
        return obj.daoSession.getEntityStatusDao();
    }

    public static DistrictListDao getDistrictListDao() {
        return obj.daoSession.getDistrictListDao();
    }

    public static SavedInventoryDataDao getSavedInventoryDataDao() {
        return obj.daoSession.getSavedInventoryDataDao();
    }

    public static OrderViewTimestampDao getOrderViewTimestampDao() {
        return obj.daoSession.getOrderViewTimestampDao();
    }

    public static LikeDao getLikeDao() {
        return obj.daoSession.getLikeDao();
    }

    public static ShipmentDao getShipmentDao() {
        return obj.daoSession.getShipmentDao();
    }

    public static ShipmentMaterialDao getShipmentMaterialDao() {
        return obj.daoSession.getShipmentMaterialDao();
    }

    public static ShipmentBatchDao getShipmentBatchDao() {
        return obj.daoSession.getShipmentBatchDao();
    }

    public static OrderCommentDao getOrderCommentDao() {
        return obj.daoSession.getOrderCommentDao();
    }

    public static AssetDao getAssetDao() {
        return obj.daoSession.getAssetDao();
    }

    public static AssetTemperatureLogDao getAssetTemperatureLogDao() {
        return obj.daoSession.getAssetTemperatureLogDao();
    }

    public static AssetUserDao getAssetUserDao() {
        return obj.daoSession.getAssetUserDao();
    }

    public static RelatedAssetDao getRelatedAssetDao() {
        return obj.daoSession.getRelatedAssetDao();
    }

    public static ConversationDao getConversationDao() {
        return obj.daoSession.getConversationDao();
    }

    public static DeliveryRequestDao getDeliveryRequestDao() {
        return obj.daoSession.getDeliveryRequestDao();
    }

    public static ConsignmentDao getConsignmentDao() {
        return obj.daoSession.getConsignmentDao();
    }

    public static DbMaterialManufacturerDao getDbMaterialManufacturerDao() {
        return obj.daoSession.getDbMaterialManufacturerDao();
    }

    public static DbMaterialManufacturerIdentifierDao getDbMaterialManufacturerIdentifierDao() {
        return obj.daoSession.getDbMaterialManufacturerIdentifierDao();
    }

    /**
     * ReturnDao, ReturnItemDao and ReturnItemBatchDao come from com.solrania.returns.model rather
     * than model.dao, but the same session serves them.
     */
    public static ReturnDao getReturnDao(){
        return obj.daoSession.getReturnDao();
    }

    public static ReturnItemDao getReturnItemDao() {
        return obj.daoSession.getReturnItemDao();
    }
    public static ReturnItemBatchDao getReturnItemBatchDao() {
        return obj.daoSession.getReturnItemBatchDao();
    }
    /**
     * Must run before any DAO access. Calling it again opens a new helper and session and replaces
     * obj, leaving DAOs fetched earlier on the previous session.
     */
    public static void initialiseDatabase(Context context) {
        obj = new GreenDAOHelper(context);
    }
}
