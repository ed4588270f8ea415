/*
 * Maps OrderComment objects to the six TEXT columns of ORDER_COMMENT for greenDAO. Writes go
 * through the two bindValues overloads, and reads go through readKey and the two readEntity
 * methods. All of them use the order set in Properties: the parameter index is the ordinal plus
 * one, and the cursor column is the offset plus the ordinal. Only ID is NOT NULL; it is the
 * primary key supplied by the caller, so the database never generates one for this table.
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
 * DAO for table "ORDER_COMMENT".
 */
public class OrderCommentDao extends AbstractDao<OrderComment, String> {

    public static final String TABLENAME = "ORDER_COMMENT";

    /**
     * Properties of entity OrderComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make id the primary key; the other five are plain nullable
         * columns.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Oid = new Property(1, String.class, "oid", false, "OID");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property User_name = new Property(4, String.class, "user_name", false, "USER_NAME");
        public final static Property Timestamp = new Property(5, String.class, "timestamp", false, "TIMESTAMP");
    }


    public OrderCommentDao(DaoConfig config) {
        super(config);
    }
    
    public OrderCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; with false, a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_COMMENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OID\" TEXT," + // 1: oid
                "\"MESSAGE\" TEXT," + // 2: message
                "\"UID\" TEXT," + // 3: uid
                "\"USER_NAME\" TEXT," + // 4: user_name
                "\"TIMESTAMP\" TEXT);"); // 5: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OrderComment entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite stores as
        // NULL, rather than reusing the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(2, oid);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(5, user_name);
        }
 
        // timestamp has ordinal 5, so it binds to parameter 6, the last one.
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(6, timestamp);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OrderComment entity) {
        // Mirrors the DatabaseStatement overload for Android's own SQLiteStatement; keep the two
        // identical.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(2, oid);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(5, user_name);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(6, timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset plus 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OrderComment readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, MESSAGE is read from cursor column 4, and a NULL column
        // becomes a null field.
        OrderComment entity = new OrderComment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // oid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderComment entity, int offset) {
        // Overwrites every field of the existing entity, including id, so a NULL column clears the
        // value it held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    public final String updateKeyAfterInsert(OrderComment entity, long rowId) {
        // The string id is the key, so the SQLite rowId is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(OrderComment entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderComment entity) {
        // A null id means the entity has no key, and it cannot be inserted because the ID column
        // is NOT NULL.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
