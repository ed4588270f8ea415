/*
 * Stores DbMaterialManufacturerIdentifier objects in a three-column table through greenDAO's
 * AbstractDao, keyed by the identifier string rather than by an SQLite row id. bindValues writes
 * the entity's fields into statement parameters 1 to 3, and readKey and readEntity read them back
 * from a cursor starting at a given offset. CATALOGUE_ID is plain text with no foreign-key
 * constraint in the table definition, so nothing in this code checks that a matching catalogue row
 * exists. The Properties ordinals, createTable column order, bind indexes and cursor offsets must
 * stay aligned.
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
 * DAO for table "DB_MATERIAL_MANUFACTURER_IDENTIFIER", keyed by the identifier.
 */
public class DbMaterialManufacturerIdentifierDao extends AbstractDao<DbMaterialManufacturerIdentifier, String> {

    public static final String TABLENAME = "DB_MATERIAL_MANUFACTURER_IDENTIFIER";

    /**
     * Properties of entity DbMaterialManufacturerIdentifier.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; ordinal n is read from cursor column offset + n
         * and bound to parameter n + 1.
         */
        public final static Property Identifier = new Property(0, String.class, "identifier", true, "IDENTIFIER");
        public final static Property Catalogue_id = new Property(1, String.class, "catalogue_id", false, "CATALOGUE_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
    }


    public DbMaterialManufacturerIdentifierDao(DaoConfig config) {
        super(config);
    }
    
    public DbMaterialManufacturerIdentifierDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The identifier column is TEXT PRIMARY KEY NOT NULL, so two rows cannot share an
        // identifier and a row without one cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MATERIAL_MANUFACTURER_IDENTIFIER\" (" + //
                "\"IDENTIFIER\" TEXT PRIMARY KEY NOT NULL ," + // 0: identifier
                "\"CATALOGUE_ID\" TEXT," + // 1: catalogue_id
                "\"TYPE\" TEXT);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MATERIAL_MANUFACTURER_IDENTIFIER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DbMaterialManufacturerIdentifier entity) {
        // Clearing first makes every field that is null on this entity go in as SQL NULL rather
        // than as a value left bound from an earlier use of the same statement.
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
 
        String catalogue_id = entity.getCatalogue_id();
        if (catalogue_id != null) {
            stmt.bindString(2, catalogue_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DbMaterialManufacturerIdentifier entity) {
        // Mirror of the overload above for Android's SQLiteStatement; keep the indexes identical.
        stmt.clearBindings();
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(1, identifier);
        }
 
        String catalogue_id = entity.getCatalogue_id();
        if (catalogue_id != null) {
            stmt.bindString(2, catalogue_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DbMaterialManufacturerIdentifier readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order identifier, catalogue_id, type, and each column
        // is checked with isNull so a NULL value arrives as a null field.
        DbMaterialManufacturerIdentifier entity = new DbMaterialManufacturerIdentifier( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // identifier
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // catalogue_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbMaterialManufacturerIdentifier entity, int offset) {
        entity.setIdentifier(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCatalogue_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final String updateKeyAfterInsert(DbMaterialManufacturerIdentifier entity, long rowId) {
        // rowId is not used: the key is the identifier string the caller set, returned unchanged.
        return entity.getIdentifier();
    }
    
    @Override
    public String getKey(DbMaterialManufacturerIdentifier entity) {
        if(entity != null) {
            return entity.getIdentifier();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMaterialManufacturerIdentifier entity) {
        // An entity whose identifier is null counts as having no key; the entity itself must not
        // be null here.
        return entity.getIdentifier() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
