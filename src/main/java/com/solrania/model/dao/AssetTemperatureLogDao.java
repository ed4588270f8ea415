/*
 * Maps AssetTemperatureLog to the ASSET_TEMPERATURE_LOG SQLite table through greenDAO's
 * AbstractDao, keyed by the String id. Each column's ordinal in Properties ties the code together:
 * createTable declares the columns in ordinal order, bindValues writes field n to statement
 * parameter n+1, and readEntity reads field n from cursor column offset+n. createTable must run
 * before any read or write touches the table. A column change has to be made in step in all of
 * these places and in both bindValues overloads.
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
 * DAO for table "ASSET_TEMPERATURE_LOG".
 */
public class AssetTemperatureLogDao extends AbstractDao<AssetTemperatureLog, String> {

    public static final String TABLENAME = "ASSET_TEMPERATURE_LOG";

    /**
     * Properties of entity AssetTemperatureLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true as the primary-key flag, and the ordinals 0 to 9 must keep the
         * CREATE TABLE column order and the offsets hardcoded in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Asset_id = new Property(1, String.class, "asset_id", false, "ASSET_ID");
        public final static Property Is_current_temperature = new Property(2, Boolean.class, "is_current_temperature", false, "IS_CURRENT_TEMPERATURE");
        public final static Property Is_active = new Property(3, Boolean.class, "is_active", false, "IS_ACTIVE");
        /**
         * As an example of the ordinal rule, Temperature has ordinal 4, so bindValues binds it to
         * parameter 5 and readEntity reads it at offset + 4.
         */
        public final static Property Temperature = new Property(4, Double.class, "temperature", false, "TEMPERATURE");
        public final static Property Temperature_status = new Property(5, Integer.class, "temperature_status", false, "TEMPERATURE_STATUS");
        public final static Property Temperature_time_stamp = new Property(6, Integer.class, "temperature_time_stamp", false, "TEMPERATURE_TIME_STAMP");
        public final static Property Status_time_stamp = new Property(7, Integer.class, "status_time_stamp", false, "STATUS_TIME_STAMP");
        public final static Property Abnormality_type = new Property(8, Integer.class, "abnormality_type", false, "ABNORMALITY_TYPE");
        public final static Property Monitoring_point = new Property(9, Integer.class, "monitoring_point", false, "MONITORING_POINT");
    }


    public AssetTemperatureLogDao(DaoConfig config) {
        super(config);
    }
    
    public AssetTemperatureLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a database
        // that already has the table is left as it is, and with false the call fails if the table
        // exists. The Boolean columns are INTEGER because SQLite has no boolean type.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_TEMPERATURE_LOG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ASSET_ID\" TEXT," + // 1: asset_id
                "\"IS_CURRENT_TEMPERATURE\" INTEGER," + // 2: is_current_temperature
                "\"IS_ACTIVE\" INTEGER," + // 3: is_active
                "\"TEMPERATURE\" REAL," + // 4: temperature
                "\"TEMPERATURE_STATUS\" INTEGER," + // 5: temperature_status
                "\"TEMPERATURE_TIME_STAMP\" INTEGER," + // 6: temperature_time_stamp
                "\"STATUS_TIME_STAMP\" INTEGER," + // 7: status_time_stamp
                "\"ABNORMALITY_TYPE\" INTEGER," + // 8: abnormality_type
                "\"MONITORING_POINT\" INTEGER);"); // 9: monitoring_point
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error, and either
        // way all stored readings are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_TEMPERATURE_LOG\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement whose 1-based parameters follow the column order. A null field is skipped,
     * and because clearBindings has just reset every parameter to NULL, it is written as SQL NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AssetTemperatureLog entity) {
        // The statement is reused for many entities, so without this reset a skipped null field
        // would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id is left unbound and so inserted as NULL, which the NOT NULL primary key
            // rejects.
            stmt.bindString(1, id);
        }
 
        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(2, asset_id);
        }
 
        Boolean is_current_temperature = entity.getIs_current_temperature();
        if (is_current_temperature != null) {
            // Boolean true becomes 1 and false 0, and readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(3, is_current_temperature ? 1L: 0L);
        }
 
        Boolean is_active = entity.getIs_active();
        if (is_active != null) {
            stmt.bindLong(4, is_active ? 1L: 0L);
        }
 
        Double temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindDouble(5, temperature);
        }
 
        Integer temperature_status = entity.getTemperature_status();
        if (temperature_status != null) {
            stmt.bindLong(6, temperature_status);
        }
 
        Integer temperature_time_stamp = entity.getTemperature_time_stamp();
        if (temperature_time_stamp != null) {
            stmt.bindLong(7, temperature_time_stamp);
        }
 
        Integer status_time_stamp = entity.getStatus_time_stamp();
        if (status_time_stamp != null) {
            stmt.bindLong(8, status_time_stamp);
        }
 
        Integer abnormality_type = entity.getAbnormality_type();
        if (abnormality_type != null) {
            stmt.bindLong(9, abnormality_type);
        }
 
        Integer monitoring_point = entity.getMonitoring_point();
        if (monitoring_point != null) {
            stmt.bindLong(10, monitoring_point);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on Android's SQLiteStatement, so
     * the two must stay identical or rows written through one path would differ from the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AssetTemperatureLog entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(2, asset_id);
        }
 
        Boolean is_current_temperature = entity.getIs_current_temperature();
        if (is_current_temperature != null) {
            stmt.bindLong(3, is_current_temperature ? 1L: 0L);
        }
 
        Boolean is_active = entity.getIs_active();
        if (is_active != null) {
            stmt.bindLong(4, is_active ? 1L: 0L);
        }
 
        Double temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindDouble(5, temperature);
        }
 
        Integer temperature_status = entity.getTemperature_status();
        if (temperature_status != null) {
            stmt.bindLong(6, temperature_status);
        }
 
        Integer temperature_time_stamp = entity.getTemperature_time_stamp();
        if (temperature_time_stamp != null) {
            stmt.bindLong(7, temperature_time_stamp);
        }
 
        Integer status_time_stamp = entity.getStatus_time_stamp();
        if (status_time_stamp != null) {
            stmt.bindLong(8, status_time_stamp);
        }
 
        Integer abnormality_type = entity.getAbnormality_type();
        if (abnormality_type != null) {
            stmt.bindLong(9, abnormality_type);
        }
 
        Integer monitoring_point = entity.getMonitoring_point();
        if (monitoring_point != null) {
            stmt.bindLong(10, monitoring_point);
        }
    }

    /**
     * Reads only the key column at cursor position offset, so greenDAO can get the key without
     * building the entity, and a NULL ID yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new entity from the current cursor row, where offset is the column index of ID and
     * the nine other columns follow it. Each NULL column becomes a null field rather than 0 or
     * false.
     */
    @Override
    public AssetTemperatureLog readEntity(Cursor cursor, int offset) {
        // Boolean columns are read with getShort and compared with 0, so a stored 1 gives true, 0
        // gives false, and 2 also gives true.
        AssetTemperatureLog entity = new AssetTemperatureLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // asset_id
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // is_current_temperature
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // is_active
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // temperature
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // temperature_status
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // temperature_time_stamp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status_time_stamp
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // abnormality_type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // monitoring_point
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, nulls included, so a reused
     * object keeps nothing from its earlier state; its offsets must match the constructor version
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, AssetTemperatureLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAsset_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_current_temperature(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIs_active(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setTemperature(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setTemperature_status(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTemperature_time_stamp(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus_time_stamp(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAbnormality_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMonitoring_point(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /**
     * The key is the text ID already held by the entity, so the SQLite rowId from the insert is
     * ignored and the id is returned unchanged.
     */
    @Override
    public final String updateKeyAfterInsert(AssetTemperatureLog entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * Returns null for a null entity instead of failing, and otherwise returns the id, which may
     * itself be null.
     */
    @Override
    public String getKey(AssetTemperatureLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetTemperatureLog entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update entities of this type in place, which the full-row
     * readEntity overload above supports.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
