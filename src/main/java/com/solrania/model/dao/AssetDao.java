/*
 * Maps Asset objects to rows of the SQLite table ASSET through greenDAO, keyed by the text column
 * ASSET_ID. The Properties ordinals, the column list in createTable, the cursor offsets in
 * readEntity and the statement indices in bindValues all describe the same 22 columns in one
 * order, with each statement index equal to the ordinal plus one. Writes go from entity getters
 * through bindValues into a statement. Reads go from cursor columns through readEntity, either
 * into a new Asset via its full constructor or into an existing one via setters. Null object
 * fields become SQL NULL on write and come back as null on read.
 */
package com.solrania.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument is the key type: the key is the String asset_id, not a numeric row id.
 */
public class AssetDao extends AbstractDao<Asset, String> {

    /**
     * createTable and dropTable spell the table name out in their SQL instead of using this
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "ASSET";

    /**
     * Properties of entity Asset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property whose primary-key flag is true. Ordinals here must equal
         * the cursor offsets in readEntity and be one less than the bind indices; for example,
         * Serial_no is ordinal 1, read at offset + 1 and bound at index 2.
         */
        public final static Property Asset_id = new Property(0, String.class, "asset_id", true, "ASSET_ID");
        public final static Property Serial_no = new Property(1, String.class, "serial_no", false, "SERIAL_NO");
        public final static Property Kid = new Property(2, String.class, "kid", false, "KID");
        public final static Property Monitoring_type = new Property(3, Integer.class, "monitoring_type", false, "MONITORING_TYPE");
        public final static Property Domain_id = new Property(4, Integer.class, "domain_id", false, "DOMAIN_ID");
        public final static Property Domain_name = new Property(5, String.class, "domain_name", false, "DOMAIN_NAME");
        public final static Property Asset_type = new Property(6, Integer.class, "asset_type", false, "ASSET_TYPE");
        public final static Property Abnormality_type = new Property(7, Integer.class, "abnormality_type", false, "ABNORMALITY_TYPE");
        public final static Property Temperature_status = new Property(8, Integer.class, "temperature_status", false, "TEMPERATURE_STATUS");
        public final static Property Working_status = new Property(9, Integer.class, "working_status", false, "WORKING_STATUS");
        public final static Property Status_time_stamp = new Property(10, Integer.class, "status_time_stamp", false, "STATUS_TIME_STAMP");
        public final static Property Last_updated_by_uid = new Property(11, String.class, "last_updated_by_uid", false, "LAST_UPDATED_BY_UID");
        public final static Property Last_update_by_name = new Property(12, String.class, "last_update_by_name", false, "LAST_UPDATE_BY_NAME");
        public final static Property Last_updated_time_stamp = new Property(13, String.class, "last_updated_time_stamp", false, "LAST_UPDATED_TIME_STAMP");
        public final static Property Manufacturer_id = new Property(14, String.class, "manufacturer_id", false, "MANUFACTURER_ID");
        public final static Property Model_name = new Property(15, String.class, "model_name", false, "MODEL_NAME");
        /**
         * Boolean properties map to INTEGER columns holding 1 or 0, as bindValues and readEntity
         * show.
         */
        public final static Property Is_device_active = new Property(16, Boolean.class, "is_device_active", false, "IS_DEVICE_ACTIVE");
        public final static Property Is_dirty = new Property(17, Boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Changed_working_status = new Property(18, Integer.class, "changed_working_status", false, "CHANGED_WORKING_STATUS");
        public final static Property Quantity = new Property(19, String.class, "quantity", false, "QUANTITY");
        public final static Property Units = new Property(20, String.class, "units", false, "UNITS");
        public final static Property Is_monitored = new Property(21, Boolean.class, "is_monitored", false, "IS_MONITORED");
    }


    /**
     * Config-only constructor, with no DaoSession handed to AbstractDao.
     */
    public AssetDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session variant passes the DaoSession on to AbstractDao together with the config.
     */
    public AssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "ASSET", so
        // calling it on a database that already has the table does nothing instead of failing;
        // with false the prefix is empty and a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order and SQL types here must follow the Properties ordinals. Only ASSET_ID
        // carries NOT NULL, so every other column accepts the NULL that bindValues leaves for null
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET\" (" + //
                "\"ASSET_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: asset_id
                "\"SERIAL_NO\" TEXT," + // 1: serial_no
                "\"KID\" TEXT," + // 2: kid
                "\"MONITORING_TYPE\" INTEGER," + // 3: monitoring_type
                "\"DOMAIN_ID\" INTEGER," + // 4: domain_id
                "\"DOMAIN_NAME\" TEXT," + // 5: domain_name
                "\"ASSET_TYPE\" INTEGER," + // 6: asset_type
                "\"ABNORMALITY_TYPE\" INTEGER," + // 7: abnormality_type
                "\"TEMPERATURE_STATUS\" INTEGER," + // 8: temperature_status
                "\"WORKING_STATUS\" INTEGER," + // 9: working_status
                "\"STATUS_TIME_STAMP\" INTEGER," + // 10: status_time_stamp
                "\"LAST_UPDATED_BY_UID\" TEXT," + // 11: last_updated_by_uid
                "\"LAST_UPDATE_BY_NAME\" TEXT," + // 12: last_update_by_name
                "\"LAST_UPDATED_TIME_STAMP\" TEXT," + // 13: last_updated_time_stamp
                "\"MANUFACTURER_ID\" TEXT," + // 14: manufacturer_id
                "\"MODEL_NAME\" TEXT," + // 15: model_name
                "\"IS_DEVICE_ACTIVE\" INTEGER," + // 16: is_device_active
                "\"IS_DIRTY\" INTEGER," + // 17: is_dirty
                "\"CHANGED_WORKING_STATUS\" INTEGER," + // 18: changed_working_status
                "\"QUANTITY\" TEXT," + // 19: quantity
                "\"UNITS\" TEXT," + // 20: units
                "\"IS_MONITORED\" INTEGER);"); // 21: is_monitored
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this yields DROP TABLE IF EXISTS "ASSET", which does nothing when the
        // table is absent; when the table exists its rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Asset entity) {
        // The statement may be reused across entities, and null fields skip their bind call.
        // Without clearing, a parameter left from the previous entity would be written in place of
        // NULL; after clearBindings an unbound parameter counts as NULL.
        stmt.clearBindings();
 
        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            // Statement parameters are 1-based, so column ordinal 0 is bound at index 1, and each
            // later field follows with index = ordinal + 1.
            stmt.bindString(1, asset_id);
        }
 
        String serial_no = entity.getSerial_no();
        if (serial_no != null) {
            stmt.bindString(2, serial_no);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(3, kid);
        }
 
        Integer monitoring_type = entity.getMonitoring_type();
        if (monitoring_type != null) {
            // Integer values are unboxed and widened to long for bindLong; the null check before
            // each unboxing means a null field cannot throw here.
            stmt.bindLong(4, monitoring_type);
        }
 
        Integer domain_id = entity.getDomain_id();
        if (domain_id != null) {
            stmt.bindLong(5, domain_id);
        }
 
        String domain_name = entity.getDomain_name();
        if (domain_name != null) {
            stmt.bindString(6, domain_name);
        }
 
        Integer asset_type = entity.getAsset_type();
        if (asset_type != null) {
            stmt.bindLong(7, asset_type);
        }
 
        Integer abnormality_type = entity.getAbnormality_type();
        if (abnormality_type != null) {
            stmt.bindLong(8, abnormality_type);
        }
 
        Integer temperature_status = entity.getTemperature_status();
        if (temperature_status != null) {
            stmt.bindLong(9, temperature_status);
        }
 
        Integer working_status = entity.getWorking_status();
        if (working_status != null) {
            stmt.bindLong(10, working_status);
        }
 
        Integer status_time_stamp = entity.getStatus_time_stamp();
        if (status_time_stamp != null) {
            stmt.bindLong(11, status_time_stamp);
        }
 
        String last_updated_by_uid = entity.getLast_updated_by_uid();
        if (last_updated_by_uid != null) {
            stmt.bindString(12, last_updated_by_uid);
        }
 
        String last_update_by_name = entity.getLast_update_by_name();
        if (last_update_by_name != null) {
            stmt.bindString(13, last_update_by_name);
        }
 
        // Unlike status_time_stamp, which goes through bindLong, this timestamp is a String and is
        // bound as text.
        String last_updated_time_stamp = entity.getLast_updated_time_stamp();
        if (last_updated_time_stamp != null) {
            stmt.bindString(14, last_updated_time_stamp);
        }
 
        String manufacturer_id = entity.getManufacturer_id();
        if (manufacturer_id != null) {
            stmt.bindString(15, manufacturer_id);
        }
 
        String model_name = entity.getModel_name();
        if (model_name != null) {
            stmt.bindString(16, model_name);
        }
 
        Boolean is_device_active = entity.getIs_device_active();
        if (is_device_active != null) {
            // A Boolean is stored as 1L for true and 0L for false, while null is left unbound and
            // becomes NULL, keeping three distinct states.
            stmt.bindLong(17, is_device_active ? 1L: 0L);
        }
 
        Boolean is_dirty = entity.getIs_dirty();
        if (is_dirty != null) {
            stmt.bindLong(18, is_dirty ? 1L: 0L);
        }
 
        Integer changed_working_status = entity.getChanged_working_status();
        if (changed_working_status != null) {
            stmt.bindLong(19, changed_working_status);
        }
 
        String quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindString(20, quantity);
        }
 
        String units = entity.getUnits();
        if (units != null) {
            stmt.bindString(21, units);
        }
 
        Boolean is_monitored = entity.getIs_monitored();
        if (is_monitored != null) {
            // Index 22 is the last parameter, matching ordinal 21, the last column in createTable.
            stmt.bindLong(22, is_monitored ? 1L: 0L);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Asset entity) {
        // Same mapping as the DatabaseStatement overload, but for the Android SQLiteStatement; any
        // change to a column's index or conversion has to be made in both bodies.
        stmt.clearBindings();
 
        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(1, asset_id);
        }
 
        String serial_no = entity.getSerial_no();
        if (serial_no != null) {
            stmt.bindString(2, serial_no);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(3, kid);
        }
 
        Integer monitoring_type = entity.getMonitoring_type();
        if (monitoring_type != null) {
            stmt.bindLong(4, monitoring_type);
        }
 
        Integer domain_id = entity.getDomain_id();
        if (domain_id != null) {
            stmt.bindLong(5, domain_id);
        }
 
        String domain_name = entity.getDomain_name();
        if (domain_name != null) {
            stmt.bindString(6, domain_name);
        }
 
        Integer asset_type = entity.getAsset_type();
        if (asset_type != null) {
            stmt.bindLong(7, asset_type);
        }
 
        Integer abnormality_type = entity.getAbnormality_type();
        if (abnormality_type != null) {
            stmt.bindLong(8, abnormality_type);
        }
 
        Integer temperature_status = entity.getTemperature_status();
        if (temperature_status != null) {
            stmt.bindLong(9, temperature_status);
        }
 
        Integer working_status = entity.getWorking_status();
        if (working_status != null) {
            stmt.bindLong(10, working_status);
        }
 
        Integer status_time_stamp = entity.getStatus_time_stamp();
        if (status_time_stamp != null) {
            stmt.bindLong(11, status_time_stamp);
        }
 
        String last_updated_by_uid = entity.getLast_updated_by_uid();
        if (last_updated_by_uid != null) {
            stmt.bindString(12, last_updated_by_uid);
        }
 
        String last_update_by_name = entity.getLast_update_by_name();
        if (last_update_by_name != null) {
            stmt.bindString(13, last_update_by_name);
        }
 
        String last_updated_time_stamp = entity.getLast_updated_time_stamp();
        if (last_updated_time_stamp != null) {
            stmt.bindString(14, last_updated_time_stamp);
        }
 
        String manufacturer_id = entity.getManufacturer_id();
        if (manufacturer_id != null) {
            stmt.bindString(15, manufacturer_id);
        }
 
        String model_name = entity.getModel_name();
        if (model_name != null) {
            stmt.bindString(16, model_name);
        }
 
        Boolean is_device_active = entity.getIs_device_active();
        if (is_device_active != null) {
            stmt.bindLong(17, is_device_active ? 1L: 0L);
        }
 
        Boolean is_dirty = entity.getIs_dirty();
        if (is_dirty != null) {
            stmt.bindLong(18, is_dirty ? 1L: 0L);
        }
 
        Integer changed_working_status = entity.getChanged_working_status();
        if (changed_working_status != null) {
            stmt.bindLong(19, changed_working_status);
        }
 
        String quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindString(20, quantity);
        }
 
        String units = entity.getUnits();
        if (units != null) {
            stmt.bindString(21, units);
        }
 
        Boolean is_monitored = entity.getIs_monitored();
        if (is_monitored != null) {
            stmt.bindLong(22, is_monitored ? 1L: 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the first
        // of them; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Asset readEntity(Cursor cursor, int offset) {
        // Builds a fresh Asset by passing all 22 columns positionally to the full constructor, so
        // each argument's offset must match that constructor's parameter order. Each column is
        // tested with isNull first, so NULL becomes null rather than whatever getInt or getString
        // would return for it.
        Asset entity = new Asset( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // asset_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serial_no
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // kid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // monitoring_type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // domain_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // domain_name
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // asset_type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // abnormality_type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // temperature_status
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // working_status
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // status_time_stamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // last_updated_by_uid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // last_update_by_name
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // last_updated_time_stamp
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // manufacturer_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // model_name
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // is_device_active
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // is_dirty
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // changed_working_status
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // quantity
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // units
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0 // is_monitored
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Asset entity, int offset) {
        // Overwrites every field of the given instance, setting a field to null where its column
        // is NULL. No value from the instance's earlier state survives, so an existing object can
        // be refreshed from a row without creating a new one.
        entity.setAsset_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSerial_no(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMonitoring_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDomain_id(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDomain_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAsset_type(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAbnormality_type(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTemperature_status(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWorking_status(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setStatus_time_stamp(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLast_updated_by_uid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLast_update_by_name(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLast_updated_time_stamp(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setManufacturer_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setModel_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A stored flag is read as a short and compared with 0, so 1 gives true, 0 gives false,
        // any other nonzero value also gives true, and NULL gives null.
        entity.setIs_device_active(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setIs_dirty(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setChanged_working_status(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setQuantity(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUnits(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIs_monitored(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Asset entity, long rowId) {
        // The key is the caller-supplied asset_id, not the SQLite row id, so rowId is ignored and
        // the key already on the entity is returned unchanged.
        return entity.getAsset_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Asset entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getAsset_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Asset entity) {
        // True only when asset_id is set; an empty string still counts as a key here.
        return entity.getAsset_id() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true declares Asset instances changeable to AbstractDao, matching the setters
        // and the in-place readEntity above.
        return true;
    }
    
}
