/*
 * Maps OrderMsg objects to rows of the ORDER_MSG table through greenDAO's AbstractDao, keyed by
 * the text id. createTable and dropTable build and remove the four-column table. bindValues copies
 * an entity's fields into a statement for writes, and readKey and the readEntity overloads turn
 * cursor columns back into a key or an entity. All of them share one position scheme: Property
 * ordinal n is column n in createTable, cursor column offset+n, and statement parameter n+1, so
 * these must stay in step.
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
 * DAO for table "ORDER_MSG".
 */
public class OrderMsgDao extends AbstractDao<OrderMsg, String> {

    public static final String TABLENAME = "ORDER_MSG";

    /**
     * Properties of entity OrderMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes id the primary key, and the ordinal matches the
         * column's position in createTable and in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Oid = new Property(1, String.class, "oid", false, "OID");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "TIMESTAMP");
    }


    public OrderMsgDao(DaoConfig config) {
        super(config);
    }
    
    public OrderMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ORDER_MSG"
        // (...), so a call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_MSG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OID\" TEXT," + // 1: oid
                "\"MSG\" TEXT," + // 2: msg
                "\"TIMESTAMP\" TEXT);"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_MSG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OrderMsg entity) {
        // Clearing first resets every parameter to NULL, so a field left null on this entity is
        // written as NULL rather than keeping the value bound for a previous entity on a reused
        // statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, one above the Property ordinal: id at ordinal 0
            // goes to parameter 1, and timestamp at 3 goes to parameter 4.
            stmt.bindString(1, id);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(2, oid);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OrderMsg entity) {
        // Binds exactly as the DatabaseStatement overload above does, so the two must be changed
        // together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(2, oid);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OrderMsg readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 4 the id comes from
        // column 4 and the timestamp from column 7; SQL NULL becomes a Java null.
        OrderMsg entity = new OrderMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // oid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final String updateKeyAfterInsert(OrderMsg entity, long rowId) {
        // The key is the text id the entity already carries, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(OrderMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderMsg entity) {
        // Dereferences entity, so it must be non-null; unlike getKey, there is no null check here.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
