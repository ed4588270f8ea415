/*
 * Stores InventoryTag objects in a four-column table of TEXT columns through greenDAO's
 * AbstractDao, keyed by the id string. bindValues copies id, iid, kid and tag into statement
 * parameters 1 to 4, and readKey and readEntity read them back from a cursor starting at an
 * offset. The Properties ordinals, createTable order, bind indexes and cursor offsets must stay
 * aligned. Only ID carries a constraint, so iid, kid and tag may be null and several rows may
 * share the same iid.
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
 * DAO for table "INVENTORY_TAG": the tags of an inventory item (iid).
 */
public class InventoryTagDao extends AbstractDao<InventoryTag, String> {

    public static final String TABLENAME = "INVENTORY_TAG";

    /**
     * Properties of entity InventoryTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Iid is an ordinary column with no index or uniqueness in createTable, so a lookup by it
         * through QueryBuilder scans the table.
         */
        public final static Property Iid = new Property(1, String.class, "iid", false, "IID");
        public final static Property Kid = new Property(2, String.class, "kid", false, "KID");
        public final static Property Tag = new Property(3, String.class, "tag", false, "TAG");
    }


    public InventoryTagDao(DaoConfig config) {
        super(config);
    }
    
    public InventoryTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating the table twice
        // raises an SQL error.
        db.execSQL("CREATE TABLE " + constraint + "\"INVENTORY_TAG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"IID\" TEXT," + // 1: iid
                "\"KID\" TEXT," + // 2: kid
                "\"TAG\" TEXT);"); // 3: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVENTORY_TAG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, InventoryTag entity) {
        // Clearing first keeps a value bound for an earlier entity from surviving at an index this
        // entity skips because its field is null.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(2, iid);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(3, kid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, InventoryTag entity) {
        // Android SQLiteStatement version of the bindings above, with identical indexes.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(2, iid);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(3, kid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; at offset 0 the id is column 0 and
        // tag is column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public InventoryTag readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field; the four values follow the constructor's order id,
        // iid, kid, tag.
        InventoryTag entity = new InventoryTag( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // kid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // tag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InventoryTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final String updateKeyAfterInsert(InventoryTag entity, long rowId) {
        // The key is the id the caller already set, so rowId plays no part.
        return entity.getId();
    }
    
    @Override
    public String getKey(InventoryTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InventoryTag entity) {
        // Requires a non-null entity; returns false when the id is null.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
