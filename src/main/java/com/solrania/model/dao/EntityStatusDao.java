/*
 * Maps EntityStatus objects to the ENTITY_STATUS table for greenDAO, keyed by the text column KID.
 * bindValues writes kid, status and is_refreshed at parameter indices 1 to 3, and readEntity reads
 * them back from cursor offsets 0 to 2 into the constructor or the setters. The Properties
 * ordinals, the CREATE TABLE list and both directions must therefore keep the same order. Null
 * fields are left unbound and stored as NULL, and the Boolean is stored as 1 or 0.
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
 * DAO for table "ENTITY_STATUS".
*/
public class EntityStatusDao extends AbstractDao<EntityStatus, String> {

    public static final String TABLENAME = "ENTITY_STATUS";

    /**
     * Properties of entity EntityStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Kid is the primary key and its column is NOT NULL, so an entity with a null kid cannot
         * be inserted.
         */
        public final static Property Kid = new Property(0, String.class, "kid", true, "KID");
        public final static Property Status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property Is_refreshed = new Property(2, Boolean.class, "is_refreshed", false, "IS_REFRESHED");
    };


    public EntityStatusDao(DaoConfig config) {
        super(config);
    }
    
    public EntityStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENTITY_STATUS\" (" + //
                "\"KID\" TEXT PRIMARY KEY NOT NULL ," + // 0: kid
                "\"STATUS\" INTEGER," + // 1: status
                "\"IS_REFRESHED\" INTEGER);"); // 2: is_refreshed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTITY_STATUS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, EntityStatus entity) {
        // Clearing first makes every skipped null field NULL instead of a value left from the
        // statement's previous use.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long for binding; readEntity reads it back
            // with getInt.
            stmt.bindLong(2, status);
        }
 
        Boolean is_refreshed = entity.getIs_refreshed();
        if (is_refreshed != null) {
            // true binds 1 and false binds 0; on read, any non-zero value becomes true.
            stmt.bindLong(3, is_refreshed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, EntityStatus entity) {
        // This is the same mapping for the Android SQLiteStatement type, and the two overloads
        // must be kept in step.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
 
        Boolean is_refreshed = entity.getIs_refreshed();
        if (is_refreshed != null) {
            stmt.bindLong(3, is_refreshed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(EntityStatus entity) {
        // Returns kid itself, or null for a null entity; by contrast, hasKey below needs a
        // non-null entity.
        if(entity != null) {
            return entity.getKid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EntityStatus entity) {
        return entity.getKid() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public EntityStatus readEntity(Cursor cursor, int offset) {
        // Builds an EntityStatus from three columns starting at offset; for example, offset 2
        // reads kid, status and is_refreshed from columns 2, 3 and 4. NULL columns become null
        // fields rather than 0 or false.
        EntityStatus entity = new EntityStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // kid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // is_refreshed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EntityStatus entity, int offset) {
        // Overwrites all three fields of the existing instance, nulls included.
        entity.setKid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIs_refreshed(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(EntityStatus entity, long rowId) {
        // rowId is ignored because the key is the caller-supplied kid, not SQLite's rowid.
        return entity.getKid();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column and gives null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
        
}
