/*
 * Maps ShipmentMaterial objects to rows of the SQLite table SHIPMENT_MATERIAL through greenDAO,
 * with the TEXT column ID as the primary key. The static createTable and dropTable methods manage
 * the schema. The Properties ordinals fix one column order that every other method follows. The
 * two bindValues methods write an entity into a prepared statement at 1-based indexes, and the
 * readEntity overloads read a cursor row back at 0-based offsets. The base AbstractDao calls these
 * hooks and uses getKey, hasKey and updateKeyAfterInsert to track entity identity.
 */
package com.solrania.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ShipmentMaterialDao extends AbstractDao<ShipmentMaterial, String> {

    /**
     * Must match the quoted table name in createTable and dropTable; a rename has to change all
     * three.
     */
    public static final String TABLENAME = "SHIPMENT_MATERIAL";

    /**
     * Properties of entity ShipmentMaterial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in CREATE TABLE and its cursor offset in
         * readEntity, and is one less than its bind index; for example, Alq has ordinal 4, is read
         * at offset+4 and is bound at index 5. Only Id passes true as the primary-key flag.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Sid = new Property(1, String.class, "sid", false, "SID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Cmid = new Property(3, String.class, "cmid", false, "CMID");
        public final static Property Alq = new Property(4, Double.class, "alq", false, "ALQ");
        public final static Property Q = new Property(5, Double.class, "q", false, "Q");
        public final static Property Flq = new Property(6, Double.class, "flq", false, "FLQ");
        public final static Property Rsnpf = new Property(7, String.class, "rsnpf", false, "RSNPF");
        public final static Property T = new Property(8, String.class, "t", false, "T");
        public final static Property Ms = new Property(9, String.class, "ms", false, "MS");
        public final static Property Mst = new Property(10, String.class, "mst", false, "MST");
        public final static Property Fmst = new Property(11, String.class, "fmst", false, "FMST");
    }


    public ShipmentMaterialDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO is built by a DaoSession, which passes itself to the base class.
     */
    public ShipmentMaterialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds even when the table is already there, so it can
        // run on every start.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and SID are NOT NULL; every other column accepts NULL, which is why bindValues
        // skips null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SHIPMENT_MATERIAL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SID\" TEXT NOT NULL ," + // 1: sid
                "\"MID\" TEXT," + // 2: mid
                "\"CMID\" TEXT," + // 3: cmid
                "\"ALQ\" REAL," + // 4: alq
                "\"Q\" REAL," + // 5: q
                "\"FLQ\" REAL," + // 6: flq
                "\"RSNPF\" TEXT," + // 7: rsnpf
                "\"T\" TEXT," + // 8: t
                "\"MS\" TEXT," + // 9: ms
                "\"MST\" TEXT," + // 10: mst
                "\"FMST\" TEXT);"); // 11: fmst
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHIPMENT_MATERIAL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ShipmentMaterial entity) {
        // The statement is reused across entities, and a null field leaves its index unbound.
        // Without clearing, an entity with mid null would be written with the previous entity's
        // mid, for example "x", instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // sid is bound with no null check, which matches its NOT NULL column.
        stmt.bindString(2, entity.getSid());
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String cmid = entity.getCmid();
        if (cmid != null) {
            stmt.bindString(4, cmid);
        }
 
        // A non-null Double is unboxed to a double for the bind; a null one stays unbound and is
        // stored as NULL.
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(5, alq);
        }
 
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(6, q);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(7, flq);
        }
 
        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(8, rsnpf);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(9, t);
        }
 
        String ms = entity.getMs();
        if (ms != null) {
            stmt.bindString(10, ms);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(11, mst);
        }
 
        String fmst = entity.getFmst();
        if (fmst != null) {
            stmt.bindString(12, fmst);
        }
    }

    /**
     * Does the same binding for the Android SQLiteStatement path; indexes and null checks must
     * stay identical to the DatabaseStatement version.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ShipmentMaterial entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindString(2, entity.getSid());
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String cmid = entity.getCmid();
        if (cmid != null) {
            stmt.bindString(4, cmid);
        }
 
        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(5, alq);
        }
 
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(6, q);
        }
 
        Double flq = entity.getFlq();
        if (flq != null) {
            stmt.bindDouble(7, flq);
        }
 
        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(8, rsnpf);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(9, t);
        }
 
        String ms = entity.getMs();
        if (ms != null) {
            stmt.bindString(10, ms);
        }
 
        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(11, mst);
        }
 
        String fmst = entity.getFmst();
        if (fmst != null) {
            stmt.bindString(12, fmst);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is always at
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    public ShipmentMaterial readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Properties order, and each nullable column is checked
        // with isNull first so SQL NULL comes back as Java null.
        ShipmentMaterial entity = new ShipmentMaterial( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cmid
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // alq
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // q
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // flq
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rsnpf
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // t
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ms
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mst
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // fmst
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShipmentMaterial entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructing
        // overload, so the entity object is reused.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSid(cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCmid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlq(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setQ(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setFlq(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setRsnpf(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setT(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMs(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMst(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFmst(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * The key is the TEXT ID column, not SQLite's rowid, so rowId is ignored and the id must
     * already be set before the insert.
     */
    @Override
    public final String updateKeyAfterInsert(ShipmentMaterial entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(ShipmentMaterial entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh and update instances of this entity.
        return true;
    }
    
    @Override
    public boolean hasKey(ShipmentMaterial entity) {
        // An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }
    
}
