/*
 * Maps DistrictList objects to the DISTRICT_LIST table, which has three nullable text columns and
 * no primary key. Writing binds the getters in column order at parameter indices 1 to 3, and
 * reading fills the three fields from cursor offsets 0 to 2, so the Properties ordinals, the
 * CREATE TABLE list and both directions must keep that order. Because the key type is Void, each
 * key method returns null or false. As a result, rows have no identity for the DAO, and the same
 * state, district and taluk can appear in many rows.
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
 * DAO for table "DISTRICT_LIST".
*/
public class DistrictListDao extends AbstractDao<DistrictList, Void> {

    public static final String TABLENAME = "DISTRICT_LIST";

    /**
     * Properties of entity DistrictList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * None of the three properties is flagged as primary key, which is why the DAO's key type
         * is Void.
         */
        public final static Property State = new Property(0, String.class, "state", false, "STATE");
        public final static Property District = new Property(1, String.class, "district", false, "DISTRICT");
        public final static Property Taluk = new Property(2, String.class, "taluk", false, "TALUK");
    };


    public DistrictListDao(DaoConfig config) {
        super(config);
    }
    
    public DistrictListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call harmless; without it, a second call fails because
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISTRICT_LIST\" (" + //
                "\"STATE\" TEXT," + // 0: state
                "\"DISTRICT\" TEXT," + // 1: district
                "\"TALUK\" TEXT);"); // 2: taluk
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTRICT_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, DistrictList entity) {
        // Clearing first means that a null state, district or taluk ends up as NULL rather than as
        // a value left from an earlier use of the statement.
        stmt.clearBindings();
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(1, state);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(2, district);
        }
 
        String taluk = entity.getTaluk();
        if (taluk != null) {
            stmt.bindString(3, taluk);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, DistrictList entity) {
        // This is the same mapping as the DatabaseStatement overload, written for the Android
        // SQLiteStatement type; the two overloads must change together.
        stmt.clearBindings();
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(1, state);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(2, district);
        }
 
        String taluk = entity.getTaluk();
        if (taluk != null) {
            stmt.bindString(3, taluk);
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(DistrictList entity) {
        // Always returns null because DistrictList has no key property, so there is no key value
        // to pass to key-based DAO calls.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DistrictList entity) {
        return false;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public DistrictList readEntity(Cursor cursor, int offset) {
        // Reads three string columns starting at offset; for example, offset 5 reads state,
        // district and taluk from columns 5, 6 and 7. NULL columns give null fields.
        DistrictList entity = new DistrictList( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // state
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // district
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // taluk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DistrictList entity, int offset) {
        // Overwrites all three fields in place, nulls included, using the same offsets as the
        // constructor path.
        entity.setState(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDistrict(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaluk(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(DistrictList entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists to read, so the cursor is not touched.
        return null;
    }
        
}
