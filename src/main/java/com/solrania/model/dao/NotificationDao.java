/*
 * Maps Notification objects to rows of the NOTIFICATION table for greenDAO, which calls these
 * overrides when it inserts, updates, loads or refreshes entities. Properties, the CREATE TABLE
 * text, both bindValues overloads and both readEntity methods share one column order. A property's
 * ordinal is its cursor column counted from the read offset, and the ordinal plus one is its
 * statement parameter. The string id is the primary key and comes from the caller, not from the
 * database, so adding or reordering a column means changing all of these places together.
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
 * DAO for table "NOTIFICATION", keyed by the id SyncService.getNotificationId builds.
 */
public class NotificationDao extends AbstractDao<Notification, String> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only property flagged as the key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Lkid = new Property(2, String.class, "lkid", false, "LKID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Mid = new Property(4, String.class, "mid", false, "MID");
        public final static Property Oid = new Property(5, String.class, "oid", false, "OID");
        /**
         * Quantity is a boxed Double, so an unset value stays null and is stored as SQL NULL,
         * while Type and Category are primitives and cannot be null.
         */
        public final static Property Quantity = new Property(6, Double.class, "quantity", false, "QUANTITY");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Category = new Property(8, int.class, "category", false, "CATEGORY");
    }


    public NotificationDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS and does nothing when the
        // table is already there; with false, a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT," + // 1: kid
                "\"LKID\" TEXT," + // 2: lkid
                "\"UID\" TEXT," + // 3: uid
                "\"MID\" TEXT," + // 4: mid
                "\"OID\" TEXT," + // 5: oid
                "\"QUANTITY\" REAL," + // 6: quantity
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"CATEGORY\" INTEGER NOT NULL );"); // 8: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Notification entity) {
        // Statements are reused across entities, so old values are cleared first; a null field
        // then skips its bind and its parameter stays unbound, which SQLite writes as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(3, lkid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(6, oid);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(7, quantity);
        }
 
        // type and category are primitives and are bound on every call; a Notification that never
        // set them is stored with 0, which satisfies their NOT NULL columns.
        stmt.bindLong(8, entity.getType());
 
        stmt.bindLong(9, entity.getCategory());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Notification entity) {
        // Binds the same values as the DatabaseStatement overload, but to Android's own
        // SQLiteStatement, so both must change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(3, lkid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(6, oid);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(7, quantity);
        }
 
        stmt.bindLong(8, entity.getType());
 
        stmt.bindLong(9, entity.getCategory());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Notification readEntity(Cursor cursor, int offset) {
        // With offset 0, for example, QUANTITY is read from cursor column 6 and a NULL there
        // becomes a null Double rather than 0.0; TYPE and CATEGORY are read without a null check,
        // which their NOT NULL columns allow.
        Notification entity = new Notification( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lkid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oid
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // quantity
            cursor.getInt(offset + 7), // type
            cursor.getInt(offset + 8) // category
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification entity, int offset) {
        // Overwrites every field of an existing entity in place, including id, so no value from
        // its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLkid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuantity(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setCategory(cursor.getInt(offset + 8));
     }
    
    @Override
    public final String updateKeyAfterInsert(Notification entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId from the insert is not used
        // and the id is returned unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(Notification entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Notification entity) {
        // An entity with a null id counts as keyless; inserting it would put NULL into the NOT
        // NULL ID column.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
