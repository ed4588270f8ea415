/*
 * Defines the schema of the app's greenDAO database. The constructor registers every DAO class,
 * createAllTables and dropAllTables run each DAO's static schema method, and newSession hands the
 * collected DAO configurations to a DaoSession. OpenHelper opens the database file with
 * SCHEMA_VERSION and builds all tables when the file is new; DevOpenHelper also handles an upgrade
 * by dropping and rebuilding every table. The three lists name the same DAO classes in the same
 * order, so a new entity needs an entry in each.
 */
package com.solrania.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.solrania.returns.model.ReturnDao;
import com.solrania.returns.model.ReturnItemBatchDao;
import com.solrania.returns.model.ReturnItemDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster
  extends AbstractDaoMaster
{
  /**
   * The open helpers store this as the database's version; opening a file written with a lower
   * number triggers onUpgrade, which in DevOpenHelper discards all data.
   */
  public static final int SCHEMA_VERSION = 12;
  
  /**
   * Wraps a plain Android SQLiteDatabase in greenDAO's StandardDatabase and continues with the
   * other constructor.
   */
  public DaoMaster(SQLiteDatabase database)
  {
    this(new StandardDatabase(database));
  }
  
  public DaoMaster(Database database)
  {
    // The superclass records the database and SCHEMA_VERSION. Each registerDaoClass call then adds
    // a DaoConfig for that DAO to daoConfigMap, which newSession later passes on.
    super(database, SCHEMA_VERSION);
    registerDaoClass(UserDao.class);
    registerDaoClass(DistrictListDao.class);
    registerDaoClass(KioskDao.class);
    registerDaoClass(KioskUserDao.class);
    registerDaoClass(KioskTagDao.class);
    registerDaoClass(KioskLinkDao.class);
    registerDaoClass(InventoryDao.class);
    registerDaoClass(MaterialDao.class);
    registerDaoClass(BatchDao.class);
    registerDaoClass(InventoryTagDao.class);
    registerDaoClass(TransactionDao.class);
    registerDaoClass(OrderDao.class);
    registerDaoClass(OrderMsgDao.class);
    registerDaoClass(OrderTagDao.class);
    registerDaoClass(KioskPermissionDao.class);
    registerDaoClass(DemandItemDao.class);
    registerDaoClass(DemandItemBatchDao.class);
    registerDaoClass(SyncDao.class);
    registerDaoClass(EntityStatusDao.class);
    registerDaoClass(MediaDao.class);
    registerDaoClass(NotificationDao.class);
    registerDaoClass(HandlingUnitDao.class);
    registerDaoClass(OrderCommentDao.class);
    registerDaoClass(ShipmentDao.class);
    registerDaoClass(ShipmentMaterialDao.class);
    registerDaoClass(ShipmentBatchDao.class);
    registerDaoClass(OrderAllocationDao.class);
    registerDaoClass(RefreshStatusDao.class);
    registerDaoClass(SavedInventoryDataDao.class);
    registerDaoClass(OrderViewTimestampDao.class);
    registerDaoClass(OrderApprovalDao.class);
    registerDaoClass(ConversationDao.class);
    registerDaoClass(LikeDao.class);
    registerDaoClass(AssetDao.class);
    registerDaoClass(AssetTemperatureLogDao.class);
    registerDaoClass(AssetUserDao.class);
    registerDaoClass(RelatedAssetDao.class);
    registerDaoClass(DeliveryRequestDao.class);
    registerDaoClass(ConsignmentDao.class);
    registerDaoClass(TransporterDao.class);
    registerDaoClass(EntityTransporterDao.class);
    registerDaoClass(DbMaterialManufacturerDao.class);
    registerDaoClass(DbMaterialManufacturerIdentifierDao.class);
    registerDaoClass(ReturnDao.class);
    registerDaoClass(ReturnItemDao.class);
    registerDaoClass(ReturnItemBatchDao.class);
  }
  
  /**
   * Adds INV_COUNTER to INVENTORY with a default of 0, so existing rows read 0. Any
   * SQLiteException, such as one raised because the column is already present, is swallowed, so
   * repeated calls leave the table as it is.
   */
  public static void alterInventoryTable(SQLiteDatabase database)
  {
    try
    {
      database.execSQL("ALTER TABLE INVENTORY ADD COLUMN INV_COUNTER INTEGER default 0");
      return;
    }
    catch (SQLiteException e) {}
  }
  
  /**
   * With ifNotExists false each CREATE fails if its table is already there; with true, existing
   * tables and their rows are kept.
   */
  public static void createAllTables(Database database, boolean ifNotExists)
  {
    UserDao.createTable(database, ifNotExists);
    DistrictListDao.createTable(database, ifNotExists);
    KioskDao.createTable(database, ifNotExists);
    KioskUserDao.createTable(database, ifNotExists);
    KioskTagDao.createTable(database, ifNotExists);
    KioskLinkDao.createTable(database, ifNotExists);
    InventoryDao.createTable(database, ifNotExists);
    MaterialDao.createTable(database, ifNotExists);
    BatchDao.createTable(database, ifNotExists);
    InventoryTagDao.createTable(database, ifNotExists);
    TransactionDao.createTable(database, ifNotExists);
    OrderDao.createTable(database, ifNotExists);
    OrderMsgDao.createTable(database, ifNotExists);
    OrderTagDao.createTable(database, ifNotExists);
    KioskPermissionDao.createTable(database, ifNotExists);
    DemandItemDao.createTable(database, ifNotExists);
    DemandItemBatchDao.createTable(database, ifNotExists);
    SyncDao.createTable(database, ifNotExists);
    EntityStatusDao.createTable(database, ifNotExists);
    MediaDao.createTable(database, ifNotExists);
    NotificationDao.createTable(database, ifNotExists);
    HandlingUnitDao.createTable(database, ifNotExists);
    OrderCommentDao.createTable(database, ifNotExists);
    ShipmentDao.createTable(database, ifNotExists);
    ShipmentMaterialDao.createTable(database, ifNotExists);
    ShipmentBatchDao.createTable(database, ifNotExists);
    OrderAllocationDao.createTable(database, ifNotExists);
    RefreshStatusDao.createTable(database, ifNotExists);
    SavedInventoryDataDao.createTable(database, ifNotExists);
    OrderViewTimestampDao.createTable(database, ifNotExists);
    OrderApprovalDao.createTable(database, ifNotExists);
    ConversationDao.createTable(database, ifNotExists);
    LikeDao.createTable(database, ifNotExists);
    AssetDao.createTable(database, ifNotExists);
    AssetTemperatureLogDao.createTable(database, ifNotExists);
    AssetUserDao.createTable(database, ifNotExists);
    RelatedAssetDao.createTable(database, ifNotExists);
    DeliveryRequestDao.createTable(database, ifNotExists);
    ConsignmentDao.createTable(database, ifNotExists);
    TransporterDao.createTable(database, ifNotExists);
    EntityTransporterDao.createTable(database, ifNotExists);
    DbMaterialManufacturerDao.createTable(database, ifNotExists);
    DbMaterialManufacturerIdentifierDao.createTable(database, ifNotExists);
    ReturnDao.createTable(database, ifNotExists);
    ReturnItemDao.createTable(database, ifNotExists);
    ReturnItemBatchDao.createTable(database, ifNotExists);
  }
  
  /**
   * With ifExists true a missing table is skipped. With false, the first missing table throws and
   * the tables after it are not dropped.
   */
  public static void dropAllTables(Database database, boolean ifExists)
  {
    UserDao.dropTable(database, ifExists);
    DistrictListDao.dropTable(database, ifExists);
    KioskDao.dropTable(database, ifExists);
    KioskUserDao.dropTable(database, ifExists);
    KioskTagDao.dropTable(database, ifExists);
    KioskLinkDao.dropTable(database, ifExists);
    InventoryDao.dropTable(database, ifExists);
    MaterialDao.dropTable(database, ifExists);
    BatchDao.dropTable(database, ifExists);
    InventoryTagDao.dropTable(database, ifExists);
    TransactionDao.dropTable(database, ifExists);
    OrderDao.dropTable(database, ifExists);
    OrderMsgDao.dropTable(database, ifExists);
    OrderTagDao.dropTable(database, ifExists);
    KioskPermissionDao.dropTable(database, ifExists);
    DemandItemDao.dropTable(database, ifExists);
    DemandItemBatchDao.dropTable(database, ifExists);
    SyncDao.dropTable(database, ifExists);
    EntityStatusDao.dropTable(database, ifExists);
    MediaDao.dropTable(database, ifExists);
    NotificationDao.dropTable(database, ifExists);
    HandlingUnitDao.dropTable(database, ifExists);
    OrderCommentDao.dropTable(database, ifExists);
    ShipmentDao.dropTable(database, ifExists);
    ShipmentMaterialDao.dropTable(database, ifExists);
    ShipmentBatchDao.dropTable(database, ifExists);
    OrderAllocationDao.dropTable(database, ifExists);
    RefreshStatusDao.dropTable(database, ifExists);
    SavedInventoryDataDao.dropTable(database, ifExists);
    OrderViewTimestampDao.dropTable(database, ifExists);
    OrderApprovalDao.dropTable(database, ifExists);
    ConversationDao.dropTable(database, ifExists);
    LikeDao.dropTable(database, ifExists);
    AssetDao.dropTable(database, ifExists);
    AssetTemperatureLogDao.dropTable(database, ifExists);
    AssetUserDao.dropTable(database, ifExists);
    RelatedAssetDao.dropTable(database, ifExists);
    DeliveryRequestDao.dropTable(database, ifExists);
    ConsignmentDao.dropTable(database, ifExists);
    TransporterDao.dropTable(database, ifExists);
    EntityTransporterDao.dropTable(database, ifExists);
    DbMaterialManufacturerDao.dropTable(database, ifExists);
    DbMaterialManufacturerIdentifierDao.dropTable(database, ifExists);
    ReturnDao.dropTable(database, ifExists);
    ReturnItemDao.dropTable(database, ifExists);
    ReturnItemBatchDao.dropTable(database, ifExists);
  }
  
  @Override
  public DaoSession newSession()
  {
    // Sessions default to IdentityScopeType.Session, so an entity loaded twice in one session
    // comes back as the same object.
    return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
  }
  
  @Override
  public DaoSession newSession(IdentityScopeType type)
  {
    // IdentityScopeType.None turns that per-session object reuse off.
    return new DaoSession(this.db, type, this.daoConfigMap);
  }
  
  /**
   * Differs from OpenHelper only in onUpgrade. Callers that need rows to survive a version bump
   * must supply their own OpenHelper subclass with a migrating onUpgrade.
   */
  public static class DevOpenHelper
    extends DaoMaster.OpenHelper
  {
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
    {
      super(context, name, factory);
    }
    
    /**
     * An upgrade discards every row: all tables are dropped with IF EXISTS, then onCreate builds
     * them again empty.
     */
    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion)
    {
      DaoMaster.dropAllTables(database, true);
      onCreate(database);
    }
  }
  
  /**
   * Both constructors fix the version to SCHEMA_VERSION, so callers cannot open the file with
   * another version number.
   */
  public static abstract class OpenHelper
    extends DatabaseOpenHelper
  {
    public OpenHelper(Context context, String name)
    {
      // Passing SCHEMA_VERSION here lets the helper compare it with the version stored in the file
      // and choose onCreate or onUpgrade.
      super(context, name, SCHEMA_VERSION);
    }
    
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
    {
      super(context, name, factory, SCHEMA_VERSION);
    }
    
    @Override
    public void onCreate(Database database)
    {
      // Runs for a newly created database file, so plain CREATE TABLE is used without IF NOT
      // EXISTS.
      DaoMaster.createAllTables(database, false);
    }
  }
}
