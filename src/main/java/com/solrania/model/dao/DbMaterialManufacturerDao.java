/*
 * Maps DbMaterialManufacturer objects to and from rows of a four-column SQLite table through
 * greenDAO's AbstractDao, which calls these overrides for its inserts, updates and queries.
 * Writing goes through bindValues, which copies the entity's getters into statement parameters 1
 * to 4. Reading goes through readKey and the two readEntity methods, which take columns starting
 * at a cursor offset. The Properties ordinals, the column order in createTable, the bind indexes
 * minus one and the cursor offsets must stay identical, so adding or reordering a column means
 * changing all four together. The key is the catalogue id string, and the SQLite row id is never
 * used as a key.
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
 * DAO for table "DB_MATERIAL_MANUFACTURER", keyed by catalogue id. The columns follow the
 * entity's constructor order.
 */
public class DbMaterialManufacturerDao extends AbstractDao<DbMaterialManufacturer, String> {

    public static final String TABLENAME = "DB_MATERIAL_MANUFACTURER";

    /**
     * Properties of entity DbMaterialManufacturer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key; each ordinal equals the
         * column's position in createTable and its cursor offset.
         */
        public final static Property Catalogue_id = new Property(0, String.class, "catalogue_id", true, "CATALOGUE_ID");
        public final static Property Material_id = new Property(1, String.class, "material_id", false, "MATERIAL_ID");
        public final static Property Manufacturer_id = new Property(2, String.class, "manufacturer_id", false, "MANUFACTURER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }


    public DbMaterialManufacturerDao(DaoConfig config) {
        super(config);
    }
    
    public DbMaterialManufacturerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_MATERIAL_MANUFACTURER\" (" + //
                "\"CATALOGUE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: catalogue_id
                "\"MATERIAL_ID\" TEXT," + // 1: material_id
                "\"MANUFACTURER_ID\" TEXT," + // 2: manufacturer_id
                "\"NAME\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_MATERIAL_MANUFACTURER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DbMaterialManufacturer entity) {
        // A parameter skipped because its field is null would otherwise keep the value bound for a
        // previous entity on the same statement; after clearing, it goes in as SQL NULL.
        stmt.clearBindings();
 
        String catalogue_id = entity.getCatalogue_id();
        if (catalogue_id != null) {
            // A null catalogue id leaves parameter 1 NULL, which the NOT NULL primary key rejects
            // on insert.
            stmt.bindString(1, catalogue_id);
        }
 
        String material_id = entity.getMaterial_id();
        if (material_id != null) {
            stmt.bindString(2, material_id);
        }
 
        String manufacturer_id = entity.getManufacturer_id();
        if (manufacturer_id != null) {
            stmt.bindString(3, manufacturer_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DbMaterialManufacturer entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own statement type; the
        // two must be changed in step.
        stmt.clearBindings();
 
        String catalogue_id = entity.getCatalogue_id();
        if (catalogue_id != null) {
            stmt.bindString(1, catalogue_id);
        }
 
        String material_id = entity.getMaterial_id();
        if (material_id != null) {
            stmt.bindString(2, material_id);
        }
 
        String manufacturer_id = entity.getManufacturer_id();
        if (manufacturer_id != null) {
            stmt.bindString(3, manufacturer_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 0 the key is column
        // 0, and with offset 4 in a joined row the key is column 4 and name is column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DbMaterialManufacturer readEntity(Cursor cursor, int offset) {
        DbMaterialManufacturer entity = new DbMaterialManufacturer( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // catalogue_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // material_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // manufacturer_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbMaterialManufacturer entity, int offset) {
        // Refills an existing object in place, with the same column order and null handling as the
        // constructor-based readEntity above.
        entity.setCatalogue_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMaterial_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setManufacturer_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final String updateKeyAfterInsert(DbMaterialManufacturer entity, long rowId) {
        // The row id SQLite returns is ignored because the key is the string already on the
        // entity.
        return entity.getCatalogue_id();
    }
    
    @Override
    public String getKey(DbMaterialManufacturer entity) {
        if(entity != null) {
            return entity.getCatalogue_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbMaterialManufacturer entity) {
        // Unlike getKey, this dereferences entity without a null check, so callers must pass a
        // non-null entity.
        return entity.getCatalogue_id() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
