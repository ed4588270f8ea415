/*
 * Maps HandlingUnit objects to the HANDLING_UNIT table: five TEXT columns plus one REAL column, Q,
 * keyed by the string ID. AbstractDao uses bindValues to write an object into a statement, and
 * readEntity to turn a cursor row starting at a given offset back into an object. The key comes
 * from the object itself and never from SQLite's rowId. Column position is fixed by the Properties
 * ordinals 0 to 5 and must agree with the table definition, the bind indexes 1 to 6 and the cursor
 * offsets.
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
 * DAO for table "HANDLING_UNIT".
*/
public class HandlingUnitDao extends AbstractDao<HandlingUnit, String> {

    public static final String TABLENAME = "HANDLING_UNIT";

    /**
     * Properties of entity HandlingUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, the boolean marks the primary key, and the
         * last argument is the SQL column name used when building queries.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Hid = new Property(3, String.class, "hid", false, "HID");
        public final static Property Hnm = new Property(4, String.class, "hnm", false, "HNM");
        public final static Property Q = new Property(5, Double.class, "q", false, "Q");
    }


    public HandlingUnitDao(DaoConfig config) {
        super(config);
    }
    
    public HandlingUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The Q column is REAL to match the Double field; the other columns are TEXT, and only ID
        // is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HANDLING_UNIT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT," + // 1: kid
                "\"MID\" TEXT," + // 2: mid
                "\"HID\" TEXT," + // 3: hid
                "\"HNM\" TEXT," + // 4: hnm
                "\"Q\" REAL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HANDLING_UNIT\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HandlingUnit entity) {
        // The statement may still hold the previous row's values, so clearing it makes every null
        // field below end up as SQL NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String hid = entity.getHid();
        if (hid != null) {
            stmt.bindString(4, hid);
        }
 
        String hnm = entity.getHnm();
        if (hnm != null) {
            stmt.bindString(5, hnm);
        }
 
        Double q = entity.getQ();
        if (q != null) {
            // The Double is unboxed here, which is safe only because of the null check above; a
            // null q is left unbound and stored as NULL.
            stmt.bindDouble(6, q);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HandlingUnit entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement; both
        // overloads must change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        String hid = entity.getHid();
        if (hid != null) {
            stmt.bindString(4, hid);
        }
 
        String hnm = entity.getHnm();
        if (hnm != null) {
            stmt.bindString(5, hnm);
        }
 
        Double q = entity.getQ();
        if (q != null) {
            stmt.bindDouble(6, q);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0, where offset skips any
        // columns that belong to other entities in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public HandlingUnit readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order; Q at offset + 5 is read with getDouble
        // and the rest with getString.
        HandlingUnit entity = new HandlingUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // hnm
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5) // q
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HandlingUnit entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHnm(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Android leaves the result of getDouble on a NULL column up to the implementation, so the
        // isNull check keeps a missing quantity as null instead of some number.
        entity.setQ(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
     }
    
    @Override
    public final String updateKeyAfterInsert(HandlingUnit entity, long rowId) {
        // The ID is assigned by the caller, so the rowId that SQLite returns is not needed.
        return entity.getId();
    }
    
    @Override
    public String getKey(HandlingUnit entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HandlingUnit entity) {
        // Requires a non-null entity. A null id means the object has no key, and an insert would
        // fail the NOT NULL constraint on ID.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, which lets AbstractDao update and refresh these objects through the
        // in-place readEntity overload.
        return true;
    }
    
}
