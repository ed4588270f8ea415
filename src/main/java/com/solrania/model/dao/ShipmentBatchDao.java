/*
 * Maps ShipmentBatch objects to and from the SHIPMENT_BATCH SQLite table through greenDAO's
 * AbstractDao, keyed by a String id. The position in each Properties entry fixes a field's place
 * everywhere: createTable declares columns in that order, readEntity reads cursor column offset
 * plus position, and bindValues fills statement parameter position plus one. The static
 * createTable and dropTable manage the schema. The instance methods are overrides that AbstractDao
 * calls while loading, inserting and updating rows.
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
 * DAO for table "SHIPMENT_BATCH".
*/
public class ShipmentBatchDao extends AbstractDao<ShipmentBatch, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SHIPMENT_BATCH";

    /**
     * Properties of entity ShipmentBatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key. Its position 0 is why readKey and both readEntity
         * methods read the key from offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Paired with a NOT NULL column, so readEntity reads it without a null check and
         * bindValues binds it unconditionally.
         */
        public final static Property Smid = new Property(1, String.class, "smid", false, "SMID");
        public final static Property Bid = new Property(2, String.class, "bid", false, "BID");
        public final static Property Mst = new Property(3, String.class, "mst", false, "MST");
        public final static Property Fmst = new Property(4, String.class, "fmst", false, "FMST");
        public final static Property Rsnpf = new Property(5, String.class, "rsnpf", false, "RSNPF");
        /**
         * Q, Alq and Flq are the only Double fields and map to REAL columns; the rest are TEXT.
         */
        public final static Property Q = new Property(6, Double.class, "q", false, "Q");
        public final static Property Alq = new Property(7, Double.class, "alq", false, "ALQ");
        public final static Property Flq = new Property(8, Double.class, "flq", false, "FLQ");
        public final static Property Bmfdt = new Property(9, String.class, "bmfdt", false, "BMFDT");
        public final static Property Bmfnm = new Property(10, String.class, "bmfnm", false, "BMFNM");
        public final static Property Bexp = new Property(11, String.class, "bexp", false, "BEXP");
        public final static Property T = new Property(12, String.class, "t", false, "T");
        /**
         * The last position, 13, means a row spans 14 columns and statements take 14 parameters.
         */
        public final static Property CatalogueId = new Property(13, String.class, "catalogueId", false, "CATALOGUE_ID");
    }


    public ShipmentBatchDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao along with the config.
     */
    public ShipmentBatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Properties positions, because reads and
        // binds address columns by index, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"SHIPMENT_BATCH\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SMID\" TEXT NOT NULL ," + // 1: smid
                "\"BID\" TEXT," + // 2: bid
                "\"MST\" TEXT," + // 3: mst
                "\"FMST\" TEXT," + // 4: fmst
                "\"RSNPF\" TEXT," + // 5: rsnpf
                "\"Q\" REAL," + // 6: q
                "\"ALQ\" REAL," + // 7: alq
                "\"FLQ\" REAL," + // 8: flq
                "\"BMFDT\" TEXT," + // 9: bmfdt
                "\"BMFNM\" TEXT," + // 10: bmfnm
                "\"BEXP\" TEXT," + // 11: bexp
                "\"T\" TEXT," + // 12: t
                "\"CATALOGUE_ID\" TEXT);"); // 13: catalogueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHIPMENT_BATCH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ShipmentBatch entity) {
        // A null id counts as having no key. The id is never generated by the database, so it must
        // be set before insert.
        return entity.getId() != null;
    }

    /** Rows of this table can be updated. */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column so AbstractDao can look up or identify a row without building
        // the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShipmentBatch readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider cursor row. For
        // example, with offset 3, id is column 3, smid column 4 and catalogueId column 16. A NULL
        // column becomes a null field instead of an empty string or 0.0.
        ShipmentBatch entity = new ShipmentBatch( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // smid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mst
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fmst
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // rsnpf
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // q
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // alq
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // flq
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bmfdt
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bmfnm
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bexp
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // t
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // catalogueId
        );
        // A new object is returned on every call; caching by key is left to AbstractDao.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShipmentBatch entity, int offset) {
        // Refills an existing object in place. Every field is overwritten, so a NULL column clears
        // a value the object held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No null check, relying on the NOT NULL constraint on SMID.
        entity.setSmid(cursor.getString(offset + 1));
        entity.setBid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMst(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFmst(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRsnpf(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQ(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setAlq(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setFlq(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setBmfdt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBmfnm(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBexp(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setT(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCatalogueId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(ShipmentBatch entity, long rowId) {
        // The row id SQLite assigns is ignored because the key is the entity's own text id. The id
        // the caller set before insert is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ShipmentBatch entity) {
        // Null-tolerant, unlike hasKey, which dereferences the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final void bindValues(SQLiteStatement stmt, ShipmentBatch entity) {
        // Null fields are skipped rather than bound, so clearing first makes each skipped
        // parameter NULL. Without it, a statement bound earlier would keep the previous entity's
        // values in those slots.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Bound without a check, so smid must be non-null; Android's bindString does not accept
        // null.
        stmt.bindString(2, entity.getSmid());
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(4, mst);
        }
 
        String fmst = entity.getFmst();
        if (fmst != null) {
            stmt.bindString(5, fmst);
        }
 
        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(6, rsnpf);
        }
 
        // The Double is unboxed for bindDouble only after the null check, which avoids a
        // NullPointerException when q is unset.
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(7, q);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(8, alq);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(9, flq);
        }
 
        String bmfdt = entity.getBmfdt();
        if (bmfdt != null) {
            stmt.bindString(10, bmfdt);
        }
 
        String bmfnm = entity.getBmfnm();
        if (bmfnm != null) {
            stmt.bindString(11, bmfnm);
        }
 
        String bexp = entity.getBexp();
        if (bexp != null) {
            stmt.bindString(12, bexp);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(13, t);
        }
 
        String catalogueId = entity.getCatalogueId();
        if (catalogueId != null) {
            stmt.bindString(14, catalogueId);
        }
    }

    /** @inheritdoc */
    @Override    
    public final void bindValues(DatabaseStatement stmt, ShipmentBatch entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's own statement type. Both
        // must be kept identical in order and null handling, or rows written through one path
        // would differ from the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // As in the other overload, smid is bound unchecked and must be non-null.
        stmt.bindString(2, entity.getSmid());
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(4, mst);
        }
 
        String fmst = entity.getFmst();
        if (fmst != null) {
            stmt.bindString(5, fmst);
        }
 
        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(6, rsnpf);
        }
 
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(7, q);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(8, alq);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(9, flq);
        }
 
        String bmfdt = entity.getBmfdt();
        if (bmfdt != null) {
            stmt.bindString(10, bmfdt);
        }
 
        String bmfnm = entity.getBmfnm();
        if (bmfnm != null) {
            stmt.bindString(11, bmfnm);
        }
 
        String bexp = entity.getBexp();
        if (bexp != null) {
            stmt.bindString(12, bexp);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(13, t);
        }
 
        String catalogueId = entity.getCatalogueId();
        if (catalogueId != null) {
            stmt.bindString(14, catalogueId);
        }
    }

}
