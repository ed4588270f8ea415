/*
 * Builds and holds one set of greenDAO data-access objects that share a database handle and the
 * entity caches called identity scopes. The constructor takes template DaoConfig objects keyed by
 * DAO class and copies each one. It gives each copy an identity scope of the requested type,
 * builds each DAO from its copy and this session, and registers each DAO under its entity class.
 * The copies stay in public fields because each DAO reads and writes through its copy's scope, and
 * clear() later empties those scopes. Callers reach a DAO through its public field, through its
 * getter, or through the entity-class lookup that AbstractDaoSession uses for its generic insert,
 * update, delete and load calls.
 */
package com.solrania.model.dao;

import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnDao;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.model.ReturnItemBatchDao;
import com.solrania.returns.model.ReturnItemDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * All fields are final and set in the constructor, so the set of DAOs and their configs is fixed
 * for the life of a session object; a fresh cache set means a new session built from the same
 * config map.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DAO configurations, one per DAO below, each holding the table
     * mapping and the identity scope of its DAO. The DAO with the same name prefix is built on
     * each copy, with one exception: orderRefreshStatusDaoConfig is the copy that backs
     * refreshStatusDao, whose class is RefreshStatusDao.
     */
    public final DaoConfig userDaoConfig;
    public final DaoConfig districtListDaoConfig;
    public final DaoConfig kioskDaoConfig;
    public final DaoConfig kioskUserDaoConfig;
    public final DaoConfig kioskTagDaoConfig;
    public final DaoConfig kioskLinkDaoConfig;
    public final DaoConfig inventoryDaoConfig;
    public final DaoConfig materialDaoConfig;
    public final DaoConfig batchDaoConfig;
    public final DaoConfig inventoryTagDaoConfig;
    public final DaoConfig transactionDaoConfig;
    public final DaoConfig orderDaoConfig;
    public final DaoConfig orderMsgDaoConfig;
    public final DaoConfig orderTagDaoConfig;
    public final DaoConfig kioskPermissionDaoConfig;
    public final DaoConfig demandItemDaoConfig;
    public final DaoConfig demandItemBatchDaoConfig;
    public final DaoConfig syncDaoConfig;
    public final DaoConfig entityStatusDaoConfig;
    public final DaoConfig mediaDaoConfig;
    public final DaoConfig notificationDaoConfig;
    public final DaoConfig handlingUnitDaoConfig;
    public final DaoConfig orderCommentDaoConfig;
    public final DaoConfig shipmentDaoConfig;
    public final DaoConfig shipmentMaterialDaoConfig;
    public final DaoConfig shipmentBatchDaoConfig;
    public final DaoConfig orderAllocationDaoConfig;
    public final DaoConfig orderRefreshStatusDaoConfig;
    public final DaoConfig savedInventoryDataDaoConfig;
    public final DaoConfig orderViewTimestampDaoConfig;
    public final DaoConfig orderApprovalDaoConfig;
    public final DaoConfig conversationDaoConfig;
    public final DaoConfig likeDaoConfig;
    public final DaoConfig assetDaoConfig;
    public final DaoConfig assetTemperatureLogDaoConfig;
    public final DaoConfig assetUserDaoConfig;
    public final DaoConfig relatedAssetDaoConfig;
    public final DaoConfig deliveryRequestDaoConfig;
    public final DaoConfig consignmentDaoConfig;
    public final DaoConfig transporterDaoConfig;
    public final DaoConfig entityTransporterDaoConfig;
    public final DaoConfig dbMaterialManufacturerDaoConfig;
    public final DaoConfig dbMaterialManufacturerIdentifierDaoConfig;
    /**
     * The three return configs are declared, scoped, built and cleared in the same positions as
     * the others; they differ only in that their DAO and entity classes are imported from the
     * returns model package.
     */
    public final DaoConfig returnDaoConfig;
    public final DaoConfig returnItemDaoConfig;
    public final DaoConfig returnItemBatchDaoConfig;

    /**
     * DAO instances, each built on one config field above and on this session, and exposed both
     * directly and through the getters at the end of the class; because they are final they are
     * never swapped after construction.
     */
    public final UserDao userDao;
    public final DistrictListDao districtListDao;
    public final KioskDao kioskDao;
    public final KioskUserDao kioskUserDao;
    public final KioskTagDao kioskTagDao;
    public final KioskLinkDao kioskLinkDao;
    public final InventoryDao inventoryDao;
    public final MaterialDao materialDao;
    public final BatchDao batchDao;
    public final InventoryTagDao inventoryTagDao;
    public final TransactionDao transactionDao;
    public final OrderDao orderDao;
    public final OrderMsgDao orderMsgDao;
    public final OrderTagDao orderTagDao;
    public final KioskPermissionDao kioskPermissionDao;
    public final DemandItemDao demandItemDao;
    public final DemandItemBatchDao demandItemBatchDao;
    public final SyncDao syncDao;
    public final EntityStatusDao entityStatusDao;
    public final MediaDao mediaDao;
    public final NotificationDao notificationDao;
    public final HandlingUnitDao handlingUnitDao;
    public final OrderCommentDao orderCommentDao;
    public final ShipmentDao shipmentDao;
    public final ShipmentMaterialDao shipmentMaterialDao;
    public final ShipmentBatchDao shipmentBatchDao;
    public final OrderAllocationDao orderAllocationDao;
    public final RefreshStatusDao refreshStatusDao;
    public final SavedInventoryDataDao savedInventoryDataDao;
    public final OrderViewTimestampDao orderViewTimestampDao;
    public final OrderApprovalDao orderApprovalDao;
    public final ConversationDao conversationDao;
    public final LikeDao likeDao;
    public final AssetDao assetDao;
    public final AssetTemperatureLogDao assetTemperatureLogDao;
    public final AssetUserDao assetUserDao;
    public final RelatedAssetDao relatedAssetDao;
    public final DeliveryRequestDao deliveryRequestDao;
    public final ConsignmentDao consignmentDao;
    public final TransporterDao transporterDao;
    public final EntityTransporterDao entityTransporterDao;
    public final DbMaterialManufacturerDao dbMaterialManufacturerDao;
    public final DbMaterialManufacturerIdentifierDao dbMaterialManufacturerIdentifierDao;
    public final ReturnDao returnDao;
    public final ReturnItemDao returnItemDao;
    public final ReturnItemBatchDao returnItemBatchDao;

    /**
     * Precondition: daoConfigMap holds an entry for each DAO class read below, keyed by that exact
     * class object; a missing key makes get return null, and the clone call right after it throws
     * NullPointerException before any DAO exists. type sets what each DAO caches:
     * IdentityScopeType.None leaves a config without a scope, while Session gives it a scope that
     * maps keys to entity objects already loaded.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it alongside the
        // entity-class-to-DAO map that registerDao fills at the end of this constructor.
        super(db);

        // Cloning leaves the template in daoConfigMap untouched, so the identity scope set up on
        // the next line belongs only to this session. Another session built from the same map gets
        // its own cache rather than sharing this one.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // Must run on the copy before the DAO is built further down, because the DAO reads its
        // identity scope from the config when it is constructed. Each block below repeats this
        // clone-then-scope pair for one DAO class, and none of them depends on another, so their
        // order among themselves is free.
        userDaoConfig.initIdentityScope(type);

        districtListDaoConfig = daoConfigMap.get(DistrictListDao.class).clone();
        districtListDaoConfig.initIdentityScope(type);

        kioskDaoConfig = daoConfigMap.get(KioskDao.class).clone();
        kioskDaoConfig.initIdentityScope(type);

        kioskUserDaoConfig = daoConfigMap.get(KioskUserDao.class).clone();
        kioskUserDaoConfig.initIdentityScope(type);

        kioskTagDaoConfig = daoConfigMap.get(KioskTagDao.class).clone();
        kioskTagDaoConfig.initIdentityScope(type);

        kioskLinkDaoConfig = daoConfigMap.get(KioskLinkDao.class).clone();
        kioskLinkDaoConfig.initIdentityScope(type);

        inventoryDaoConfig = daoConfigMap.get(InventoryDao.class).clone();
        inventoryDaoConfig.initIdentityScope(type);

        materialDaoConfig = daoConfigMap.get(MaterialDao.class).clone();
        materialDaoConfig.initIdentityScope(type);

        batchDaoConfig = daoConfigMap.get(BatchDao.class).clone();
        batchDaoConfig.initIdentityScope(type);

        inventoryTagDaoConfig = daoConfigMap.get(InventoryTagDao.class).clone();
        inventoryTagDaoConfig.initIdentityScope(type);

        transactionDaoConfig = daoConfigMap.get(TransactionDao.class).clone();
        transactionDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        orderMsgDaoConfig = daoConfigMap.get(OrderMsgDao.class).clone();
        orderMsgDaoConfig.initIdentityScope(type);

        orderTagDaoConfig = daoConfigMap.get(OrderTagDao.class).clone();
        orderTagDaoConfig.initIdentityScope(type);

        kioskPermissionDaoConfig = daoConfigMap.get(KioskPermissionDao.class).clone();
        kioskPermissionDaoConfig.initIdentityScope(type);

        demandItemDaoConfig = daoConfigMap.get(DemandItemDao.class).clone();
        demandItemDaoConfig.initIdentityScope(type);

        demandItemBatchDaoConfig = daoConfigMap.get(DemandItemBatchDao.class).clone();
        demandItemBatchDaoConfig.initIdentityScope(type);

        syncDaoConfig = daoConfigMap.get(SyncDao.class).clone();
        syncDaoConfig.initIdentityScope(type);

        entityStatusDaoConfig = daoConfigMap.get(EntityStatusDao.class).clone();
        entityStatusDaoConfig.initIdentityScope(type);

        mediaDaoConfig = daoConfigMap.get(MediaDao.class).clone();
        mediaDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        handlingUnitDaoConfig = daoConfigMap.get(HandlingUnitDao.class).clone();
        handlingUnitDaoConfig.initIdentityScope(type);

        orderCommentDaoConfig = daoConfigMap.get(OrderCommentDao.class).clone();
        orderCommentDaoConfig.initIdentityScope(type);

        shipmentDaoConfig = daoConfigMap.get(ShipmentDao.class).clone();
        shipmentDaoConfig.initIdentityScope(type);

        shipmentMaterialDaoConfig = daoConfigMap.get(ShipmentMaterialDao.class).clone();
        shipmentMaterialDaoConfig.initIdentityScope(type);

        shipmentBatchDaoConfig = daoConfigMap.get(ShipmentBatchDao.class).clone();
        shipmentBatchDaoConfig.initIdentityScope(type);

        orderAllocationDaoConfig = daoConfigMap.get(OrderAllocationDao.class).clone();
        orderAllocationDaoConfig.initIdentityScope(type);

        // The RefreshStatusDao template goes into orderRefreshStatusDaoConfig. The field name
        // differs from the DAO class name, so the construction of refreshStatusDao and the
        // matching line in clear() both refer to the config by this field name.
        orderRefreshStatusDaoConfig = daoConfigMap.get(RefreshStatusDao.class).clone();
        orderRefreshStatusDaoConfig.initIdentityScope(type);

        savedInventoryDataDaoConfig = daoConfigMap.get(SavedInventoryDataDao.class).clone();
        savedInventoryDataDaoConfig.initIdentityScope(type);

        orderViewTimestampDaoConfig = daoConfigMap.get(OrderViewTimestampDao.class).clone();
        orderViewTimestampDaoConfig.initIdentityScope(type);

        orderApprovalDaoConfig = daoConfigMap.get(OrderApprovalDao.class).clone();
        orderApprovalDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).clone();
        likeDaoConfig.initIdentityScope(type);

        assetDaoConfig = daoConfigMap.get(AssetDao.class).clone();
        assetDaoConfig.initIdentityScope(type);

        assetTemperatureLogDaoConfig = daoConfigMap.get(AssetTemperatureLogDao.class).clone();
        assetTemperatureLogDaoConfig.initIdentityScope(type);

        assetUserDaoConfig = daoConfigMap.get(AssetUserDao.class).clone();
        assetUserDaoConfig.initIdentityScope(type);

        relatedAssetDaoConfig = daoConfigMap.get(RelatedAssetDao.class).clone();
        relatedAssetDaoConfig.initIdentityScope(type);

        deliveryRequestDaoConfig = daoConfigMap.get(DeliveryRequestDao.class).clone();
        deliveryRequestDaoConfig.initIdentityScope(type);

        consignmentDaoConfig = daoConfigMap.get(ConsignmentDao.class).clone();
        consignmentDaoConfig.initIdentityScope(type);

        transporterDaoConfig = daoConfigMap.get(TransporterDao.class).clone();
        transporterDaoConfig.initIdentityScope(type);

        entityTransporterDaoConfig = daoConfigMap.get(EntityTransporterDao.class).clone();
        entityTransporterDaoConfig.initIdentityScope(type);

        dbMaterialManufacturerDaoConfig = daoConfigMap.get(DbMaterialManufacturerDao.class).clone();
        dbMaterialManufacturerDaoConfig.initIdentityScope(type);

        dbMaterialManufacturerIdentifierDaoConfig = daoConfigMap.get(DbMaterialManufacturerIdentifierDao.class).clone();
        dbMaterialManufacturerIdentifierDaoConfig.initIdentityScope(type);

        // The map keys for the three return DAOs are the class objects imported from the returns
        // model package. The remaining DAO classes are named without imports and so resolve from
        // this package, and the map must be keyed by those same classes.
        returnDaoConfig = daoConfigMap.get(ReturnDao.class).clone();
        returnDaoConfig.initIdentityScope(type);

        returnItemDaoConfig = daoConfigMap.get(ReturnItemDao.class).clone();
        returnItemDaoConfig.initIdentityScope(type);

        returnItemBatchDaoConfig = daoConfigMap.get(ReturnItemBatchDao.class).clone();
        returnItemBatchDaoConfig.initIdentityScope(type);

        // Construction starts only after every config has its identity scope, since each DAO picks
        // up its scope from the config passed here. Passing this gives every DAO a reference back
        // to the session that owns it, while the session object is still being built.
        userDao = new UserDao(userDaoConfig, this);
        districtListDao = new DistrictListDao(districtListDaoConfig, this);
        kioskDao = new KioskDao(kioskDaoConfig, this);
        kioskUserDao = new KioskUserDao(kioskUserDaoConfig, this);
        kioskTagDao = new KioskTagDao(kioskTagDaoConfig, this);
        kioskLinkDao = new KioskLinkDao(kioskLinkDaoConfig, this);
        inventoryDao = new InventoryDao(inventoryDaoConfig, this);
        materialDao = new MaterialDao(materialDaoConfig, this);
        batchDao = new BatchDao(batchDaoConfig, this);
        inventoryTagDao = new InventoryTagDao(inventoryTagDaoConfig, this);
        transactionDao = new TransactionDao(transactionDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);
        orderMsgDao = new OrderMsgDao(orderMsgDaoConfig, this);
        orderTagDao = new OrderTagDao(orderTagDaoConfig, this);
        kioskPermissionDao = new KioskPermissionDao(kioskPermissionDaoConfig, this);
        demandItemDao = new DemandItemDao(demandItemDaoConfig, this);
        demandItemBatchDao = new DemandItemBatchDao(demandItemBatchDaoConfig, this);
        syncDao = new SyncDao(syncDaoConfig, this);
        entityStatusDao = new EntityStatusDao(entityStatusDaoConfig, this);
        mediaDao = new MediaDao(mediaDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        handlingUnitDao = new HandlingUnitDao(handlingUnitDaoConfig, this);
        orderCommentDao = new OrderCommentDao(orderCommentDaoConfig, this);
        shipmentDao = new ShipmentDao(shipmentDaoConfig, this);
        shipmentMaterialDao = new ShipmentMaterialDao(shipmentMaterialDaoConfig, this);
        shipmentBatchDao = new ShipmentBatchDao(shipmentBatchDaoConfig, this);
        orderAllocationDao = new OrderAllocationDao(orderAllocationDaoConfig, this);
        // The one DAO whose config field does not share its prefix: it takes the copy made from
        // the RefreshStatusDao entry.
        refreshStatusDao = new RefreshStatusDao(orderRefreshStatusDaoConfig, this);
        savedInventoryDataDao = new SavedInventoryDataDao(savedInventoryDataDaoConfig, this);
        orderViewTimestampDao = new OrderViewTimestampDao(orderViewTimestampDaoConfig, this);
        orderApprovalDao = new OrderApprovalDao(orderApprovalDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        assetDao = new AssetDao(assetDaoConfig, this);
        assetTemperatureLogDao = new AssetTemperatureLogDao(assetTemperatureLogDaoConfig, this);
        assetUserDao = new AssetUserDao(assetUserDaoConfig, this);
        relatedAssetDao = new RelatedAssetDao(relatedAssetDaoConfig, this);
        deliveryRequestDao = new DeliveryRequestDao(deliveryRequestDaoConfig, this);
        consignmentDao = new ConsignmentDao(consignmentDaoConfig, this);
        transporterDao = new TransporterDao(transporterDaoConfig, this);
        entityTransporterDao = new EntityTransporterDao(entityTransporterDaoConfig, this);
        dbMaterialManufacturerDao = new DbMaterialManufacturerDao(dbMaterialManufacturerDaoConfig, this);
        dbMaterialManufacturerIdentifierDao = new DbMaterialManufacturerIdentifierDao(dbMaterialManufacturerIdentifierDaoConfig, this);
        // The return DAOs are built like the rest, on their cloned and scoped configs, so they
        // share this session's identity scope type.
        returnDao = new ReturnDao(returnDaoConfig, this);
        returnItemDao = new ReturnItemDao(returnItemDaoConfig, this);
        returnItemBatchDao = new ReturnItemBatchDao(returnItemBatchDaoConfig, this);

        // Registration maps each entity class to its DAO inside AbstractDaoSession. Session-level
        // calls that take only an entity or an entity class, such as insert(entity) or
        // load(entityClass, key), find the right DAO through this map, and an entity class left
        // out here fails that lookup with a DaoException. Registering last means only fully built
        // DAOs ever enter the map.
        registerDao(User.class, userDao);
        registerDao(DistrictList.class, districtListDao);
        registerDao(Kiosk.class, kioskDao);
        registerDao(KioskUser.class, kioskUserDao);
        registerDao(KioskTag.class, kioskTagDao);
        registerDao(KioskLink.class, kioskLinkDao);
        registerDao(Inventory.class, inventoryDao);
        registerDao(Material.class, materialDao);
        registerDao(Batch.class, batchDao);
        registerDao(InventoryTag.class, inventoryTagDao);
        registerDao(Transaction.class, transactionDao);
        registerDao(Order.class, orderDao);
        registerDao(OrderMsg.class, orderMsgDao);
        registerDao(OrderTag.class, orderTagDao);
        registerDao(KioskPermission.class, kioskPermissionDao);
        registerDao(DemandItem.class, demandItemDao);
        registerDao(DemandItemBatch.class, demandItemBatchDao);
        registerDao(Sync.class, syncDao);
        registerDao(EntityStatus.class, entityStatusDao);
        registerDao(Media.class, mediaDao);
        registerDao(Notification.class, notificationDao);
        registerDao(HandlingUnit.class, handlingUnitDao);
        registerDao(OrderComment.class, orderCommentDao);
        registerDao(Shipment.class, shipmentDao);
        registerDao(ShipmentMaterial.class, shipmentMaterialDao);
        registerDao(ShipmentBatch.class, shipmentBatchDao);
        registerDao(OrderAllocation.class, orderAllocationDao);
        registerDao(RefreshStatus.class, refreshStatusDao);
        registerDao(SavedInventoryData.class, savedInventoryDataDao);
        registerDao(OrderViewTimestamp.class, orderViewTimestampDao);
        registerDao(OrderApproval.class, orderApprovalDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Like.class, likeDao);
        registerDao(Asset.class, assetDao);
        registerDao(AssetTemperatureLog.class, assetTemperatureLogDao);
        registerDao(AssetUser.class, assetUserDao);
        registerDao(RelatedAsset.class, relatedAssetDao);
        registerDao(DeliveryRequest.class, deliveryRequestDao);
        registerDao(Consignment.class, consignmentDao);
        registerDao(Transporter.class, transporterDao);
        registerDao(EntityTransporter.class, entityTransporterDao);
        registerDao(DbMaterialManufacturer.class, dbMaterialManufacturerDao);
        registerDao(DbMaterialManufacturerIdentifier.class, dbMaterialManufacturerIdentifierDao);
        // Return, ReturnItem and ReturnItemBatch are the imported entity classes, each paired with
        // the DAO built on the matching return config, so generic session calls on return entities
        // route to those DAOs.
        registerDao(Return.class, returnDao);
        registerDao(ReturnItem.class, returnItemDao);
        registerDao(ReturnItemBatch.class, returnItemBatchDao);
    }

    /**
     * Empties the entity cache of every config, so later loads build objects from database rows
     * again instead of handing back instances already cached; stored rows are not touched. Example
     * with IdentityScopeType.Session: two loads of key 5 through orderDao return the same Order
     * object, and after clear() a third load returns a new object read from the row, while the old
     * object stays valid in any caller still holding it.
     */
    public void clear() {
        // getIdentityScope returns the scope object that initIdentityScope placed in the config.
        // Each DAO holds that same object, so clearing it here also empties what the DAO built on
        // this config has cached.
        userDaoConfig.getIdentityScope().clear();
        districtListDaoConfig.getIdentityScope().clear();
        kioskDaoConfig.getIdentityScope().clear();
        kioskUserDaoConfig.getIdentityScope().clear();
        kioskTagDaoConfig.getIdentityScope().clear();
        kioskLinkDaoConfig.getIdentityScope().clear();
        inventoryDaoConfig.getIdentityScope().clear();
        materialDaoConfig.getIdentityScope().clear();
        batchDaoConfig.getIdentityScope().clear();
        inventoryTagDaoConfig.getIdentityScope().clear();
        transactionDaoConfig.getIdentityScope().clear();
        orderDaoConfig.getIdentityScope().clear();
        orderMsgDaoConfig.getIdentityScope().clear();
        orderTagDaoConfig.getIdentityScope().clear();
        kioskPermissionDaoConfig.getIdentityScope().clear();
        demandItemDaoConfig.getIdentityScope().clear();
        demandItemBatchDaoConfig.getIdentityScope().clear();
        syncDaoConfig.getIdentityScope().clear();
        entityStatusDaoConfig.getIdentityScope().clear();
        mediaDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
        handlingUnitDaoConfig.getIdentityScope().clear();
        orderCommentDaoConfig.getIdentityScope().clear();
        shipmentDaoConfig.getIdentityScope().clear();
        shipmentMaterialDaoConfig.getIdentityScope().clear();
        shipmentBatchDaoConfig.getIdentityScope().clear();
        orderAllocationDaoConfig.getIdentityScope().clear();
        orderRefreshStatusDaoConfig.getIdentityScope().clear();
        savedInventoryDataDaoConfig.getIdentityScope().clear();
        orderViewTimestampDaoConfig.getIdentityScope().clear();
        orderApprovalDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        likeDaoConfig.getIdentityScope().clear();
        assetDaoConfig.getIdentityScope().clear();
        assetTemperatureLogDaoConfig.getIdentityScope().clear();
        assetUserDaoConfig.getIdentityScope().clear();
        relatedAssetDaoConfig.getIdentityScope().clear();
        deliveryRequestDaoConfig.getIdentityScope().clear();
        consignmentDaoConfig.getIdentityScope().clear();
        transporterDaoConfig.getIdentityScope().clear();
        entityTransporterDaoConfig.getIdentityScope().clear();
        // clearIdentityScope is the DaoConfig helper that clears the config's scope only when one
        // exists, so these lines do nothing for a config that has no scope.
        dbMaterialManufacturerDaoConfig.clearIdentityScope();
        dbMaterialManufacturerIdentifierDaoConfig.clearIdentityScope();
        returnDaoConfig.clearIdentityScope();
        returnItemDaoConfig.clearIdentityScope();
        returnItemBatchDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same instance as the matching public final field, so a caller
     * receives the same DAO object on every call for as long as the session lives.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public DistrictListDao getDistrictListDao() {
        return districtListDao;
    }

    public KioskDao getKioskDao() {
        return kioskDao;
    }

    public KioskUserDao getKioskUserDao() {
        return kioskUserDao;
    }

    public KioskTagDao getKioskTagDao() {
        return kioskTagDao;
    }

    public KioskLinkDao getKioskLinkDao() {
        return kioskLinkDao;
    }

    public InventoryDao getInventoryDao() {
        return inventoryDao;
    }

    public MaterialDao getMaterialDao() {
        return materialDao;
    }

    public BatchDao getBatchDao() {
        return batchDao;
    }

    public InventoryTagDao getInventoryTagDao() {
        return inventoryTagDao;
    }

    public TransactionDao getTransactionDao() {
        return transactionDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public OrderMsgDao getOrderMsgDao() {
        return orderMsgDao;
    }

    public OrderTagDao getOrderTagDao() {
        return orderTagDao;
    }

    public KioskPermissionDao getKioskPermissionDao() {
        return kioskPermissionDao;
    }

    public DemandItemDao getDemandItemDao() {
        return demandItemDao;
    }

    public DemandItemBatchDao getDemandItemBatchDao() {
        return demandItemBatchDao;
    }

    public SyncDao getSyncDao() {
        return syncDao;
    }

    public EntityStatusDao getEntityStatusDao() {
        return entityStatusDao;
    }

    public MediaDao getMediaDao() {
        return mediaDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public HandlingUnitDao getHandlingUnitDao() {
        return handlingUnitDao;
    }

    public OrderCommentDao getOrderCommentDao() {
        return orderCommentDao;
    }

    public ShipmentDao getShipmentDao() {
        return shipmentDao;
    }

    public ShipmentMaterialDao getShipmentMaterialDao() {
        return shipmentMaterialDao;
    }

    public ShipmentBatchDao getShipmentBatchDao() {
        return shipmentBatchDao;
    }

    public OrderAllocationDao getOrderAllocationDao() {
        return orderAllocationDao;
    }

    /**
     * Returns the DAO built on orderRefreshStatusDaoConfig, so its entity cache is the one the
     * orderRefreshStatusDaoConfig line in clear() empties.
     */
    public RefreshStatusDao getRefreshStatusDao() {
        return refreshStatusDao;
    }

    public SavedInventoryDataDao getSavedInventoryDataDao() {
        return savedInventoryDataDao;
    }

    public OrderViewTimestampDao getOrderViewTimestampDao() {
        return orderViewTimestampDao;
    }

    public OrderApprovalDao getOrderApprovalDao() {
        return orderApprovalDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }

    public AssetDao getAssetDao() {
        return assetDao;
    }

    public AssetTemperatureLogDao getAssetTemperatureLogDao() {
        return assetTemperatureLogDao;
    }

    public AssetUserDao getAssetUserDao() {
        return assetUserDao;
    }

    public RelatedAssetDao getRelatedAssetDao() {
        return relatedAssetDao;
    }

    public DeliveryRequestDao getDeliveryRequestDao() {
        return deliveryRequestDao;
    }

    public ConsignmentDao getConsignmentDao() {
        return consignmentDao;
    }

    public TransporterDao getTransporterDao() {
        return transporterDao;
    }

    public EntityTransporterDao getEntityTransporterDao() {
        return entityTransporterDao;
    }

    public DbMaterialManufacturerDao getDbMaterialManufacturerDao() {
        return dbMaterialManufacturerDao;
    }

    public DbMaterialManufacturerIdentifierDao getDbMaterialManufacturerIdentifierDao() {
        return dbMaterialManufacturerIdentifierDao;
    }

    /**
     * The return DAOs come from the returns model package but are owned by this session like the
     * others, so clear() also drops their cached entities.
     */
    public ReturnDao getReturnDao() {
        return returnDao;
    }

    public ReturnItemDao getReturnItemDao() {
        return returnItemDao;
    }

    /**
     * None of the getters creates, caches or checks anything; each only hands back the DAO built
     * in the constructor, which is already registered under its entity class.
     */
    public ReturnItemBatchDao getReturnItemBatchDao() {
        return returnItemBatchDao;
    }

}
