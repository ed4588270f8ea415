/*
 * Maps KioskUser objects to the three-column KIOSK_USER table through greenDAO's AbstractDao
 * hooks. The key is the text id, not kid or uid, so one kid can link to many uids and one uid to
 * many kids. Fields are bound at parameters 1 to 3 and read from offset to offset+2, in Properties
 * order.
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
 * DAO for table "KIOSK_USER".
 */
public class KioskUserDao extends AbstractDao<KioskUser, String> {

    public static final String TABLENAME = "KIOSK_USER";

    /**
     * Properties of entity KioskUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes id the key; kid and uid are ordinary columns.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
    }


    public KioskUserDao(DaoConfig config) {
        super(config);
    }
    
    public KioskUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is constrained: the same kid and uid pair may be stored twice under different
        // ids, and KID and UID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"KIOSK_USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT," + // 1: kid
                "\"UID\" TEXT);"); // 2: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops every link row; ifExists makes a missing table harmless.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KIOSK_USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, KioskUser entity) {
        // Clears parameters left from the previous entity, because null fields below are skipped
        // rather than bound as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        // Example: a null uid skips this bind, so UID is stored as NULL.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; both must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, KioskUser entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the id at the first column of this table inside the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public KioskUser readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 2; isNull turns SQL NULL into a Java null.
        KioskUser entity = new KioskUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // uid
        );
        return entity;
    }
     
    /**
     * Overwrites all three fields of an existing instance, as greenDAO's refresh does.
     */
    @Override
    public void readEntity(Cursor cursor, KioskUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final String updateKeyAfterInsert(KioskUser entity, long rowId) {
        // rowId is unused; the text id on the entity is the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(KioskUser entity) {
        // Null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KioskUser entity) {
        // Needs a non-null entity; a null id means no key yet.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // true marks KioskUser as mutable for the in-place readEntity.
        return true;
    }
    
}
