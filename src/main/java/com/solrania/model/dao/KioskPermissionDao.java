/*
 * Maps KioskPermission objects to the KIOSK_PERMISSION table through the hooks greenDAO's
 * AbstractDao calls. All five columns are TEXT and kid itself is the primary key, so there is at
 * most one permission row per kid. bindValues writes the fields at parameters 1 to 5 and
 * readEntity reads them from offset to offset+4, both in Properties order.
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
 * DAO for table "KIOSK_PERMISSION", keyed by kiosk id.
 */
public class KioskPermissionDao extends AbstractDao<KioskPermission, String> {

    public static final String TABLENAME = "KIOSK_PERMISSION";

    /**
     * Properties of entity KioskPermission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes kid the key; bindValues uses index 1 for it and
         * readKey reads offset+0.
         */
        public final static Property Kid = new Property(0, String.class, "kid", true, "KID");
        public final static Property Csts_vinv = new Property(1, String.class, "csts_vinv", false, "CSTS_VINV");
        public final static Property Csts_mgmd = new Property(2, String.class, "csts_mgmd", false, "CSTS_MGMD");
        public final static Property Vnds_vinv = new Property(3, String.class, "vnds_vinv", false, "VNDS_VINV");
        public final static Property Vnds_mgmd = new Property(4, String.class, "vnds_mgmd", false, "VNDS_MGMD");
    }


    public KioskPermissionDao(DaoConfig config) {
        super(config);
    }
    
    public KioskPermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeated call with ifNotExists false fails
        // once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KID is TEXT PRIMARY KEY NOT NULL: a second plain insert with the same kid fails with a
        // constraint error, while greenDAO's insertOrReplace overwrites the old row, and a null
        // kid is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"KIOSK_PERMISSION\" (" + //
                "\"KID\" TEXT PRIMARY KEY NOT NULL ," + // 0: kid
                "\"CSTS_VINV\" TEXT," + // 1: csts_vinv
                "\"CSTS_MGMD\" TEXT," + // 2: csts_mgmd
                "\"VNDS_VINV\" TEXT," + // 3: vnds_vinv
                "\"VNDS_MGMD\" TEXT);"); // 4: vnds_mgmd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every permission row in it; ifExists keeps a missing table from
        // being an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KIOSK_PERMISSION\"";
        db.execSQL(sql);
    }

    /**
     * Both bindValues overloads must stay identical, one for greenDAO's wrapper and one for
     * Android's SQLiteStatement.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, KioskPermission entity) {
        // Reused statements keep old parameters until cleared, so a null field would otherwise
        // inherit the previous entity's value rather than becoming NULL.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        // Example: an entity with only kid and csts_vinv set binds indexes 1 and 2, and indexes 3
        // to 5 stay NULL from the clear above.
        String csts_vinv = entity.getCsts_vinv();
        if (csts_vinv != null) {
            stmt.bindString(2, csts_vinv);
        }
 
        String csts_mgmd = entity.getCsts_mgmd();
        if (csts_mgmd != null) {
            stmt.bindString(3, csts_mgmd);
        }
 
        String vnds_vinv = entity.getVnds_vinv();
        if (vnds_vinv != null) {
            stmt.bindString(4, vnds_vinv);
        }
 
        String vnds_mgmd = entity.getVnds_mgmd();
        if (vnds_mgmd != null) {
            stmt.bindString(5, vnds_mgmd);
        }
    }

    /**
     * Same five bindings; parameter index is always ordinal plus one.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, KioskPermission entity) {
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        String csts_vinv = entity.getCsts_vinv();
        if (csts_vinv != null) {
            stmt.bindString(2, csts_vinv);
        }
 
        String csts_mgmd = entity.getCsts_mgmd();
        if (csts_mgmd != null) {
            stmt.bindString(3, csts_mgmd);
        }
 
        String vnds_vinv = entity.getVnds_vinv();
        if (vnds_vinv != null) {
            stmt.bindString(4, vnds_vinv);
        }
 
        String vnds_mgmd = entity.getVnds_mgmd();
        if (vnds_mgmd != null) {
            stmt.bindString(5, vnds_mgmd);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets these columns start anywhere in a wider cursor; the key sits at the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public KioskPermission readEntity(Cursor cursor, int offset) {
        // Constructor argument order must match ordinals 0 to 4; isNull keeps SQL NULL as a Java
        // null instead of whatever getString returns for it.
        KioskPermission entity = new KioskPermission( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // kid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // csts_vinv
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // csts_mgmd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // vnds_vinv
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // vnds_mgmd
        );
        return entity;
    }
     
    /**
     * Overwrites all five fields of an existing instance, as greenDAO's refresh needs.
     */
    @Override
    public void readEntity(Cursor cursor, KioskPermission entity, int offset) {
        entity.setKid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCsts_vinv(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCsts_mgmd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVnds_vinv(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVnds_mgmd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    public final String updateKeyAfterInsert(KioskPermission entity, long rowId) {
        // rowId is ignored since the key is the kid already on the entity.
        return entity.getKid();
    }
    
    @Override
    public String getKey(KioskPermission entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getKid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KioskPermission entity) {
        // Needs a non-null entity; a null kid means it has no key yet.
        return entity.getKid() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // true marks KioskPermission as mutable, matching the in-place readEntity.
        return true;
    }
    
}
