/*
 * Maps DemandItem objects to rows of the DEMAND_ITEM SQLite table for greenDAO, keyed by the text
 * column DID. One fixed column order is shared by the Properties ordinals, the CREATE TABLE column
 * list, the 1-based parameter indices in both bindValues overloads and the 0-based cursor offsets
 * in both readEntity methods, so a column can only be added, removed or moved by changing all four
 * together. Writing goes from the entity getters to bound statement parameters, and null fields
 * are left unbound. Reading goes from cursor columns into the DemandItem constructor or its
 * setters. Booleans are stored as integers 1 or 0, and doubles as REAL.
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
 * DAO for table "DEMAND_ITEM".
*/
public class DemandItemDao extends AbstractDao<DemandItem, String> {

    /**
     * The table name here has no quotes, while createTable and dropTable spell it again in quoted
     * form inside their SQL, so a rename has to touch those strings as well.
     */
    public static final String TABLENAME = "DEMAND_ITEM";

    /**
     * Properties of entity DemandItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * parameter index used in bindValues. Did is the only property flagged as primary key.
         */
        public final static Property Did = new Property(0, String.class, "did", true, "DID");
        /**
         * This property is declared Boolean although its column is INTEGER; the DAO turns true and
         * false into 1 and 0 on write and converts them back on read.
         */
        public final static Property IsNew = new Property(1, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property Oid = new Property(2, String.class, "oid", false, "OID");
        public final static Property Kid = new Property(3, String.class, "kid", false, "KID");
        public final static Property Mid = new Property(4, String.class, "mid", false, "MID");
        public final static Property Q = new Property(5, Double.class, "q", false, "Q");
        public final static Property Dirty_q = new Property(6, Double.class, "dirty_q", false, "DIRTY_Q");
        public final static Property Timestamp = new Property(7, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Reason = new Property(8, String.class, "reason", false, "REASON");
        public final static Property Rsneoq = new Property(9, String.class, "rsneoq", false, "RSNEOQ");
        public final static Property Rsnirq = new Property(10, String.class, "rsnirq", false, "RSNIRQ");
        public final static Property Rsnpf = new Property(11, String.class, "rsnpf", false, "RSNPF");
        public final static Property Oq = new Property(12, Double.class, "oq", false, "OQ");
        public final static Property Roq = new Property(13, Double.class, "roq", false, "ROQ");
        public final static Property Alq = new Property(14, Double.class, "alq", false, "ALQ");
        public final static Property Flq = new Property(15, Double.class, "flq", false, "FLQ");
        public final static Property Rp = new Property(16, Double.class, "rp", false, "RP");
        public final static Property Ost = new Property(17, String.class, "ost", false, "OST");
        public final static Property Mst = new Property(18, String.class, "mst", false, "MST");
        public final static Property Blob = new Property(19, String.class, "blob", false, "BLOB");
    };


    public DemandItemDao(DaoConfig config) {
        super(config);
    }
    
    public DemandItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix makes the statement do nothing on a database that
        // already has the table; with false, a second call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order written here fixes the ordinals used everywhere else. DID is TEXT
        // PRIMARY KEY NOT NULL, so SQLite rejects an insert with a null did, while every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEMAND_ITEM\" (" + //
                "\"DID\" TEXT PRIMARY KEY NOT NULL ," + // 0: did
                "\"IS_NEW\" INTEGER," + // 1: isNew
                "\"OID\" TEXT," + // 2: oid
                "\"KID\" TEXT," + // 3: kid
                "\"MID\" TEXT," + // 4: mid
                "\"Q\" REAL," + // 5: q
                "\"DIRTY_Q\" REAL," + // 6: dirty_q
                "\"TIMESTAMP\" TEXT," + // 7: timestamp
                "\"REASON\" TEXT," + // 8: reason
                "\"RSNEOQ\" TEXT," + // 9: rsneoq
                "\"RSNIRQ\" TEXT," + // 10: rsnirq
                "\"RSNPF\" TEXT," + // 11: rsnpf
                "\"OQ\" REAL," + // 12: oq
                "\"ROQ\" REAL," + // 13: roq
                "\"ALQ\" REAL," + // 14: alq
                "\"FLQ\" REAL," + // 15: flq
                "\"RP\" REAL," + // 16: rp
                "\"OST\" TEXT," + // 17: ost
                "\"MST\" TEXT," + // 18: mst
                "\"BLOB\" TEXT);"); // 19: blob
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // This follows the same pattern as createTable: ifExists true makes dropping an absent
        // table do nothing, and false lets that case fail. Dropping the table discards all of its
        // rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEMAND_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, DemandItem entity) {
        // Every parameter is reset to NULL first. Null fields are skipped below rather than bound,
        // so without this reset a reused statement would keep the previous entity's value in those
        // slots.
        stmt.clearBindings();
 
        // Parameter indices are the ordinal plus one, because SQLite parameters start at 1: did is
        // ordinal 0 and binds at 1, and blob is ordinal 19 and binds at 20. A null did is left
        // unbound, so the NOT NULL key column makes the insert fail.
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(1, did);
        }
 
        // true binds 1 and false binds 0, while a null Boolean stays unbound and is stored as
        // NULL, giving the column three distinct states.
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(2, isNew ? 1L: 0L);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(3, oid);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(4, kid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        // The Double is unboxed only after the null check, so a missing value never throws here
        // and is stored as NULL rather than 0.
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(6, q);
        }
 
        Double dirty_q = entity.getDirty_q();
        if (dirty_q != null) {
            stmt.bindDouble(7, dirty_q);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(8, timestamp);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(9, reason);
        }
 
        String rsneoq = entity.getRsneoq();
        if (rsneoq != null) {
            stmt.bindString(10, rsneoq);
        }
 
        String rsnirq = entity.getRsnirq();
        if (rsnirq != null) {
            stmt.bindString(11, rsnirq);
        }
 
        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(12, rsnpf);
        }
 
        Double oq = entity.getOq();
        if (oq != null) {
            stmt.bindDouble(13, oq);
        }
 
        Double roq = entity.getRoq();
        if (roq != null) {
            stmt.bindDouble(14, roq);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(15, alq);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(16, flq);
        }
 
        Double rp = entity.getRp();
        if (rp != null) {
            stmt.bindDouble(17, rp);
        }
 
        String ost = entity.getOst();
        if (ost != null) {
            stmt.bindString(18, ost);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(19, mst);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(20, blob);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, DemandItem entity) {
        // This is the same mapping as the DatabaseStatement overload, written against the Android
        // SQLiteStatement type. A column change made in one overload has to be repeated here with
        // the same indices.
        stmt.clearBindings();
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(1, did);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(2, isNew ? 1L: 0L);
        }
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(3, oid);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(4, kid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(6, q);
        }
 
        Double dirty_q = entity.getDirty_q();
        if (dirty_q != null) {
            stmt.bindDouble(7, dirty_q);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(8, timestamp);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(9, reason);
        }
 
        String rsneoq = entity.getRsneoq();
        if (rsneoq != null) {
            stmt.bindString(10, rsneoq);
        }
 
        String rsnirq = entity.getRsnirq();
        if (rsnirq != null) {
            stmt.bindString(11, rsnirq);
        }
 
        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(12, rsnpf);
        }
 
        Double oq = entity.getOq();
        if (oq != null) {
            stmt.bindDouble(13, oq);
        }
 
        Double roq = entity.getRoq();
        if (roq != null) {
            stmt.bindDouble(14, roq);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(15, alq);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(16, flq);
        }
 
        Double rp = entity.getRp();
        if (rp != null) {
            stmt.bindDouble(17, rp);
        }
 
        String ost = entity.getOst();
        if (ost != null) {
            stmt.bindString(18, ost);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(19, mst);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(20, blob);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(DemandItem entity) {
        // Returns the did string itself, or null for a null entity; unlike hasKey, this method
        // accepts a null argument.
        if(entity != null) {
            return entity.getDid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DemandItem entity) {
        // Any non-null did, whatever its content, counts as a key. The entity itself must not be
        // null here.
        return entity.getDid() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that DemandItem instances are mutable, so it may change them after
        // insert or reload them in place. The setters used by the three-argument readEntity are
        // what make that possible.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public DemandItem readEntity(Cursor cursor, int offset) {
        // Builds a new DemandItem from 20 consecutive columns starting at offset, which is
        // non-zero when the cursor carries other columns first. For example, with offset 3, did is
        // read from column 3 and blob from column 22. Each column is checked with isNull, so SQL
        // NULL becomes a Java null instead of 0, 0.0 or false, and the isNew column reads as true
        // for any non-zero value.
        DemandItem entity = new DemandItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // did
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isNew
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // oid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // kid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mid
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // q
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // dirty_q
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reason
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rsneoq
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rsnirq
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rsnpf
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // oq
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // roq
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // alq
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // flq
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // rp
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ost
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mst
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // blob
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemandItem entity, int offset) {
        // Refills an existing instance from the same columns and offsets as the constructor path.
        // Every field is overwritten, and a NULL column sets the field to null rather than leaving
        // the old value.
        entity.setDid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // A stored 2 or -1 reads back as true just like 1; only 0 gives false.
        entity.setIsNew(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setOid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQ(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setDirty_q(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReason(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRsneoq(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRsnirq(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRsnpf(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOq(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setRoq(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setAlq(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setFlq(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setRp(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setOst(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMst(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBlob(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(DemandItem entity, long rowId) {
        // rowId is ignored because the key is the did text that the caller supplied, not SQLite's
        // rowid. The entity is left unchanged, and its did is returned as the key.
        return entity.getDid();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a cursor positioned for readEntity yields the
        // same did without building the entity. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
        
}
