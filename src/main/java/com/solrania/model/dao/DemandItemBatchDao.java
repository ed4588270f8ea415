/*
 * Maps DemandItemBatch objects to the DEMAND_ITEM_BATCH SQLite table for greenDAO, keyed by the
 * string id. createTable and dropTable manage the schema. The two bindValues overloads write an
 * entity into a prepared statement, and readKey and the readEntity overloads rebuild entities from
 * cursor rows. All of them share one column layout: each Properties ordinal is the zero-based
 * cursor column relative to offset, and that ordinal plus one is the statement parameter index.
 * Adding or reordering a column means changing Properties, the CREATE statement, both bind methods
 * and both read methods together.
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
 * DAO for table "DEMAND_ITEM_BATCH".
*/
public class DemandItemBatchDao extends AbstractDao<DemandItemBatch, String> {

    /**
     * Table name as greenDAO refers to it. The SQL in createTable and dropTable repeats the name
     * literally, so a rename must touch all three places.
     */
    public static final String TABLENAME = "DEMAND_ITEM_BATCH";

    /**
     * Properties of entity DemandItemBatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Did = new Property(1, String.class, "did", false, "DID");
        public final static Property Bid = new Property(2, String.class, "bid", false, "BID");
        public final static Property Q = new Property(3, Double.class, "q", false, "Q");
        public final static Property Alq = new Property(4, Double.class, "alq", false, "ALQ");
        public final static Property Flq = new Property(5, Double.class, "flq", false, "FLQ");
        public final static Property Batch_expiry = new Property(6, String.class, "batch_expiry", false, "BATCH_EXPIRY");
        public final static Property Batch_manufacturer_name = new Property(7, String.class, "batch_manufacturer_name", false, "BATCH_MANUFACTURER_NAME");
        public final static Property Batch_manufactured_date = new Property(8, String.class, "batch_manufactured_date", false, "BATCH_MANUFACTURED_DATE");
        public final static Property Timestamp = new Property(9, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Mst = new Property(10, String.class, "mst", false, "MST");
    }


    /**
     * Builds the DAO without a session; the second constructor also hands the owning DaoSession to
     * AbstractDao.
     */
    public DemandItemBatchDao(DaoConfig config) {
        super(config);
    }
    
    public DemandItemBatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL and DID and BID are NOT NULL, so inserting a batch with
        // any of them null is rejected. The REAL columns and the other TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEMAND_ITEM_BATCH\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DID\" TEXT NOT NULL ," + // 1: did
                "\"BID\" TEXT NOT NULL ," + // 2: bid
                "\"Q\" REAL," + // 3: q
                "\"ALQ\" REAL," + // 4: alq
                "\"FLQ\" REAL," + // 5: flq
                "\"BATCH_EXPIRY\" TEXT," + // 6: batch_expiry
                "\"BATCH_MANUFACTURER_NAME\" TEXT," + // 7: batch_manufacturer_name
                "\"BATCH_MANUFACTURED_DATE\" TEXT," + // 8: batch_manufactured_date
                "\"TIMESTAMP\" TEXT," + // 9: timestamp
                "\"MST\" TEXT);"); // 10: mst
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEMAND_ITEM_BATCH\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DemandItemBatch entity) {
        // Old bindings are cleared first because the statement may be reused for another entity. A
        // parameter left unbound afterwards is NULL, which is how null fields are written.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // The parameter index is the Properties ordinal plus one, since SQL parameters are
            // numbered from 1. For example, id at ordinal 0 binds at 1, and mst at ordinal 10
            // binds at 11.
            stmt.bindString(1, id);
        }
        // did and bid are bound without a null check, and both columns are NOT NULL, so callers
        // must set them before saving.
        stmt.bindString(2, entity.getDid());
        stmt.bindString(3, entity.getBid());
 
        Double q = entity.getQ();
        if (q != null) {
            // The Double is unboxed here. For example, q = 2.5 binds 2.5 at parameter 4, while a
            // null q leaves parameter 4 unbound and stores NULL.
            stmt.bindDouble(4, q);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(5, alq);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(6, flq);
        }
 
        String batch_expiry = entity.getBatch_expiry();
        if (batch_expiry != null) {
            stmt.bindString(7, batch_expiry);
        }
 
        String batch_manufacturer_name = entity.getBatch_manufacturer_name();
        if (batch_manufacturer_name != null) {
            stmt.bindString(8, batch_manufacturer_name);
        }
 
        String batch_manufactured_date = entity.getBatch_manufactured_date();
        if (batch_manufactured_date != null) {
            stmt.bindString(9, batch_manufactured_date);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(10, timestamp);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(11, mst);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DemandItemBatch entity) {
        // Same bindings as the DatabaseStatement overload, written against Android's
        // SQLiteStatement; both must keep the same order and index scheme.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindString(2, entity.getDid());
        stmt.bindString(3, entity.getBid());
 
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(4, q);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(5, alq);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(6, flq);
        }
 
        String batch_expiry = entity.getBatch_expiry();
        if (batch_expiry != null) {
            stmt.bindString(7, batch_expiry);
        }
 
        String batch_manufacturer_name = entity.getBatch_manufacturer_name();
        if (batch_manufacturer_name != null) {
            stmt.bindString(8, batch_manufacturer_name);
        }
 
        String batch_manufactured_date = entity.getBatch_manufactured_date();
        if (batch_manufactured_date != null) {
            stmt.bindString(9, batch_manufactured_date);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(10, timestamp);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(11, mst);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row. The key is the
        // column at offset itself, returned as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DemandItemBatch readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+10 in Properties order and passes them to the
        // all-values constructor; with offset 4, for example, id comes from column 4 and mst from
        // column 14. Nullable columns are checked with isNull first so that NULL becomes a Java
        // null. did and bid are read directly because their columns are NOT NULL.
        DemandItemBatch entity = new DemandItemBatch( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // did
            cursor.getString(offset + 2), // bid
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // q
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // alq
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // flq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // batch_expiry
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // batch_manufacturer_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // batch_manufactured_date
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timestamp
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // mst
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DemandItemBatch entity, int offset) {
        // Refills an existing entity from the same column positions. Every field, including id, is
        // overwritten, so no value from before the call survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDid(cursor.getString(offset + 1));
        entity.setBid(cursor.getString(offset + 2));
        entity.setQ(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAlq(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setFlq(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setBatch_expiry(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBatch_manufacturer_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBatch_manufactured_date(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMst(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(DemandItemBatch entity, long rowId) {
        // The key is the caller-supplied string id, so the SQLite rowId from the insert is ignored
        // and the entity's id is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DemandItemBatch entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DemandItemBatch entity) {
        // Reports whether an id is present; an entity without one has no key to look up or update
        // by.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated in place.
        return true;
    }
    
}
