/*
 * Maps SavedInventoryData objects to the SAVED_INVENTORY_DATA table through greenDAO's
 * AbstractDao, keyed by the String id. Column order is fixed once in Properties and repeated in
 * createTable, in the bind indices of both bindValues methods (ordinal plus one) and in the cursor
 * offsets of both readEntity methods. A column change therefore has to touch all of them. LKID,
 * LKNAME and BLOB are bound or read only when present. The NOT NULL columns KID, TYPE, MID, SMID,
 * DATE and TIMEMILLIS are bound and read with no null check.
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
 * DAO for table "SAVED_INVENTORY_DATA".
 */
public class SavedInventoryDataDao extends AbstractDao<SavedInventoryData, String> {

    public static final String TABLENAME = "SAVED_INVENTORY_DATA";

    /**
     * Properties of entity SavedInventoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make id the primary key. Each ordinal is the column's
         * position in createTable and the amount added to offset in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Lkid = new Property(2, String.class, "lkid", false, "LKID");
        public final static Property Lkname = new Property(3, String.class, "lkname", false, "LKNAME");
        /**
         * int.class and long.class mirror the primitive fields. These columns are NOT NULL in
         * createTable and have no null branch when bound or read.
         */
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Mid = new Property(5, String.class, "mid", false, "MID");
        public final static Property Smid = new Property(6, String.class, "smid", false, "SMID");
        public final static Property Date = new Property(7, String.class, "date", false, "DATE");
        public final static Property Timemillis = new Property(8, long.class, "timemillis", false, "TIMEMILLIS");
        public final static Property Blob = new Property(9, String.class, "blob", false, "BLOB");
    }

    public SavedInventoryDataDao(DaoConfig config) {
        super(config);
    }

    public SavedInventoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Every column except LKID, LKNAME and BLOB is declared NOT NULL, which matches the fields
        // that bindValues does not null-check. createTable(db, true), for example, emits CREATE
        // TABLE IF NOT EXISTS "SAVED_INVENTORY_DATA" (...).
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SAVED_INVENTORY_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT NOT NULL ," + // 1: kid
                "\"LKID\" TEXT," + // 2: lkid
                "\"LKNAME\" TEXT," + // 3: lkname
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"MID\" TEXT NOT NULL ," + // 5: mid
                "\"SMID\" TEXT NOT NULL ," + // 6: smid
                "\"DATE\" TEXT NOT NULL ," + // 7: date
                "\"TIMEMILLIS\" INTEGER NOT NULL ," + // 8: timemillis
                "\"BLOB\" TEXT);"); // 9: blob
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "SAVED_INVENTORY_DATA", which
        // succeeds when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVED_INVENTORY_DATA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SavedInventoryData entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's values into
        // parameters this entity leaves unbound.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // kid is bound unconditionally to match its NOT NULL column, so it must be non-null here;
        // mid, smid and date below follow the same rule.
        stmt.bindString(2, entity.getKid());

        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(3, lkid);
        }

        String lkname = entity.getLkname();
        if (lkname != null) {
            stmt.bindString(4, lkname);
        }
        // The int type and long timemillis cannot be null, so they are always bound; an unset
        // field goes in as 0.
        stmt.bindLong(5, entity.getType());
        stmt.bindString(6, entity.getMid());
        stmt.bindString(7, entity.getSmid());
        stmt.bindString(8, entity.getDate());
        stmt.bindLong(9, entity.getTimemillis());

        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(10, blob);
        }
    }

    /**
     * Mirrors the DatabaseStatement version above for a raw SQLiteStatement, with identical
     * indices and null checks.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SavedInventoryData entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // SQLiteStatement.bindString throws IllegalArgumentException for a null argument. A null
        // kid, mid, smid or date therefore fails here, before SQLite is reached.
        stmt.bindString(2, entity.getKid());

        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(3, lkid);
        }

        String lkname = entity.getLkname();
        if (lkname != null) {
            stmt.bindString(4, lkname);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindString(6, entity.getMid());
        stmt.bindString(7, entity.getSmid());
        stmt.bindString(8, entity.getDate());
        stmt.bindLong(9, entity.getTimemillis());

        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(10, blob);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the ID column is read, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SavedInventoryData readEntity(Cursor cursor, int offset) {
        // Columns without a NULL guard are read directly, with getInt and getLong turning them
        // into primitives. With offset 2, for example, timemillis comes from column 10.
        SavedInventoryData entity = new SavedInventoryData( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getString(offset + 1), // kid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lkid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lkname
                cursor.getInt(offset + 4), // type
                cursor.getString(offset + 5), // mid
                cursor.getString(offset + 6), // smid
                cursor.getString(offset + 7), // date
                cursor.getLong(offset + 8), // timemillis
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // blob
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SavedInventoryData entity, int offset) {
        // Overwrites every field of the given instance, using the same positions as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.getString(offset + 1));
        entity.setLkid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLkname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setMid(cursor.getString(offset + 5));
        entity.setSmid(cursor.getString(offset + 6));
        entity.setDate(cursor.getString(offset + 7));
        entity.setTimemillis(cursor.getLong(offset + 8));
        entity.setBlob(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final String updateKeyAfterInsert(SavedInventoryData entity, long rowId) {
        // The text id is the key, so the rowId from the insert is not used.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(SavedInventoryData entity) {
        // Accepts a null entity, unlike hasKey below, which calls getId on its argument directly.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(SavedInventoryData entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
