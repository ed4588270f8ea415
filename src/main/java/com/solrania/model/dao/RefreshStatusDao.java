/*
 * Maps RefreshStatus objects to the REFRESH_STATUS table for greenDAO's AbstractDao, keyed by the
 * text kid and carrying seven nullable Boolean flags. On writes, bindValues turns each flag into 1
 * or 0 in an INTEGER column and leaves null flags unbound. On reads, readEntity turns each
 * non-NULL integer back into a Boolean by testing it against zero. The flag order transaction,
 * prc, sle, transfer_prc, transfer_sle, like, asset is shared by Properties ordinals 1 to 7, the
 * CREATE TABLE columns, bind slots 2 to 8 and cursor offsets 1 to 7.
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
 * DAO for table "REFRESH_STATUS".
*/
public class RefreshStatusDao extends AbstractDao<RefreshStatus, String> {

    public static final String TABLENAME = "REFRESH_STATUS";

    /**
     * Properties of entity RefreshStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Kid = new Property(0, String.class, "kid", true, "KID");
        /**
         * Each ordinal is the flag's cursor offset, and the ordinal plus one is its bind slot:
         * transaction is offset 1 and slot 2, asset is offset 7 and slot 8.
         */
        public final static Property Transaction = new Property(1, Boolean.class, "transaction", false, "TRANSACTION");
        public final static Property Prc = new Property(2, Boolean.class, "prc", false, "PRC");
        public final static Property Sle = new Property(3, Boolean.class, "sle", false, "SLE");
        public final static Property Transfer_prc = new Property(4, Boolean.class, "transfer_prc", false, "TRANSFER_PRC");
        public final static Property Transfer_sle = new Property(5, Boolean.class, "transfer_sle", false, "TRANSFER_SLE");
        public final static Property Like = new Property(6, Boolean.class, "like", false, "LIKE");
        public final static Property Asset = new Property(7, Boolean.class, "asset", false, "ASSET");
    }


    public RefreshStatusDao(DaoConfig config) {
        super(config);
    }
    
    public RefreshStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRANSACTION and LIKE are SQL keywords, which is why every column name here is
        // double-quoted; hand-written SQL against this table must quote them the same way.
        db.execSQL("CREATE TABLE " + constraint + "\"REFRESH_STATUS\" (" +
                "\"KID\" TEXT PRIMARY KEY NOT NULL ," + // 0: kid
                "\"TRANSACTION\" INTEGER," + // 1: transaction
                "\"PRC\" INTEGER," + // 2: prc
                "\"SLE\" INTEGER," + // 3: sle
                "\"TRANSFER_PRC\" INTEGER," + // 4: transfer_prc
                "\"TRANSFER_SLE\" INTEGER," + // 5: transfer_sle
                "\"LIKE\" INTEGER," + // 6: like
                "\"ASSET\" INTEGER);"); // 7: asset
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REFRESH_STATUS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, RefreshStatus entity) {
        // Clearing first is what makes a null flag end up NULL instead of keeping the previous
        // entity's value on this reused statement. Example: transaction true, prc null and sle
        // false bind slot 2 to 1, leave slot 3 NULL and bind slot 4 to 0.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        Boolean transaction = entity.getTransaction();
        if (transaction != null) {
            stmt.bindLong(2, transaction ? 1L: 0L);
        }
 
        Boolean prc = entity.getPrc();
        if (prc != null) {
            stmt.bindLong(3, prc ? 1L: 0L);
        }
 
        Boolean sle = entity.getSle();
        if (sle != null) {
            stmt.bindLong(4, sle ? 1L: 0L);
        }
 
        Boolean transfer_prc = entity.getTransfer_prc();
        if (transfer_prc != null) {
            stmt.bindLong(5, transfer_prc ? 1L: 0L);
        }
 
        Boolean transfer_sle = entity.getTransfer_sle();
        if (transfer_sle != null) {
            stmt.bindLong(6, transfer_sle ? 1L: 0L);
        }
 
        Boolean like = entity.getLike();
        if (like != null) {
            stmt.bindLong(7, like ? 1L: 0L);
        }
 
        Boolean asset = entity.getAsset();
        if (asset != null) {
            stmt.bindLong(8, asset ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, RefreshStatus entity) {
        // Must match the DatabaseStatement overload slot for slot; this one binds through
        // Android's SQLiteStatement directly.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        Boolean transaction = entity.getTransaction();
        if (transaction != null) {
            stmt.bindLong(2, transaction ? 1L: 0L);
        }
 
        Boolean prc = entity.getPrc();
        if (prc != null) {
            stmt.bindLong(3, prc ? 1L: 0L);
        }
 
        Boolean sle = entity.getSle();
        if (sle != null) {
            stmt.bindLong(4, sle ? 1L: 0L);
        }
 
        Boolean transfer_prc = entity.getTransfer_prc();
        if (transfer_prc != null) {
            stmt.bindLong(5, transfer_prc ? 1L: 0L);
        }
 
        Boolean transfer_sle = entity.getTransfer_sle();
        if (transfer_sle != null) {
            stmt.bindLong(6, transfer_sle ? 1L: 0L);
        }
 
        Boolean like = entity.getLike();
        if (like != null) {
            stmt.bindLong(7, like ? 1L: 0L);
        }
 
        Boolean asset = entity.getAsset();
        if (asset != null) {
            stmt.bindLong(8, asset ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the kid column at the given offset, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RefreshStatus readEntity(Cursor cursor, int offset) {
        // Each flag becomes null for a NULL column and otherwise true for any nonzero value. A
        // stored 2 therefore reads back as true and a stored 0 as false, so a round trip through
        // bindValues keeps true, false and null apart.
        RefreshStatus entity = new RefreshStatus(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // kid
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // transaction
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // prc
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // sle
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // transfer_prc
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // transfer_sle
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // like
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // asset
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RefreshStatus entity, int offset) {
        // Overwrites all eight fields of an existing object, kid included, using the same NULL and
        // nonzero rules as the constructor path above.
        entity.setKid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTransaction(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPrc(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSle(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setTransfer_prc(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setTransfer_sle(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setLike(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setAsset(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(RefreshStatus entity, long rowId) {
        // The rowId from the insert is ignored because the key is the text kid already on the
        // entity.
        return entity.getKid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RefreshStatus entity) {
        if(entity != null) {
            return entity.getKid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RefreshStatus entity) {
        // Throws NullPointerException for a null entity, while getKey returns null for one.
        return entity.getKid() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
