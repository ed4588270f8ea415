/*
 * Maps OrderTag objects to the two-column ORDER_TAG table for greenDAO's AbstractDao, keyed by the
 * String oid. The static createTable and dropTable methods manage the schema. bindValues copies an
 * entity's fields into an insert or update statement, and readKey and the readEntity methods
 * rebuild objects from cursor rows. Property ordinals, CREATE TABLE column order, bind indices and
 * cursor offsets all follow one column order, oid at 0 and tag at 1, so a change to one must be
 * made to all four.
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
 * DAO for table "ORDER_TAG".
*/
public class OrderTagDao extends AbstractDao<OrderTag, String> {

    public static final String TABLENAME = "ORDER_TAG";

    /**
     * Properties of entity OrderTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that cursor reads use (offset + 0) and that
         * statement binds use plus one (index 1). The fourth argument marks oid as the primary
         * key.
         */
        public final static Property Oid = new Property(0, String.class, "oid", true, "OID");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
    }


    public OrderTagDao(DaoConfig config) {
        super(config);
    }
    
    public OrderTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call run against a database that already has the table; with
        // false, SQLite raises an error if ORDER_TAG exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_TAG\" (" +
                "\"OID\" TEXT PRIMARY KEY NOT NULL ," + // 0: oid
                "\"TAG\" TEXT);"); // 1: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, OrderTag entity) {
        // Clearing first matters because the statement is reused and a null field skips its bind,
        // so that column is NULL only because earlier values were cleared. A null oid therefore
        // reaches the NOT NULL key column as NULL and the insert fails.
        stmt.clearBindings();
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(1, oid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, OrderTag entity) {
        stmt.clearBindings();
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(1, oid);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderTag readEntity(Cursor cursor, int offset) {
        OrderTag entity = new OrderTag(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // oid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // tag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderTag entity, int offset) {
        entity.setOid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(OrderTag entity, long rowId) {
        return entity.getOid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OrderTag entity) {
        if(entity != null) {
            return entity.getOid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderTag entity) {
        // Unlike getKey, this throws NullPointerException when the entity itself is null.
        return entity.getOid() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
