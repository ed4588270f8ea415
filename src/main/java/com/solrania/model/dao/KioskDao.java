/*
 * Maps Kiosk objects to and from rows of the SQLite table KIOSK through greenDAO's AbstractDao,
 * keyed by the text column KID. Properties fixes each field's position, and that position is
 * shared by the CREATE TABLE column order, the cursor offsets read in readEntity, and the
 * statement slots filled in bindValues (position plus one, since SQL parameters count from 1).
 * Writes go through bindValues and reads through readKey and the two readEntity overloads.
 * Booleans are stored as INTEGER 1/0 and every column may hold NULL except KID. Adding or moving a
 * field means changing all of these in step.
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
 * DAO for table "KIOSK".
*/
public class KioskDao extends AbstractDao<Kiosk, String> {

    /**
     * Must match the literal table name written separately into createTable and dropTable.
     */
    public static final String TABLENAME = "KIOSK";

    /**
     * Properties of entity Kiosk.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the field's position; it equals the cursor offset in
         * readEntity and is one less than the slot used in bindValues. Only Kid passes true as the
         * primary-key flag, matching the PRIMARY KEY column in createTable.
         */
        public final static Property Kid = new Property(0, String.class, "kid", true, "KID");
        public final static Property Custom_kid = new Property(1, String.class, "custom_kid", false, "CUSTOM_KID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Tax percent, coordinates and pin code are held as String and stored as TEXT, so SQL
         * comparisons on them are textual: "10" sorts before "9".
         */
        public final static Property Tax_percent = new Property(3, String.class, "tax_percent", false, "TAX_PERCENT");
        public final static Property Currency = new Property(4, String.class, "currency", false, "CURRENCY");
        public final static Property Disable_batch = new Property(5, String.class, "disable_batch", false, "DISABLE_BATCH");
        public final static Property State = new Property(6, String.class, "state", false, "STATE");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property District = new Property(8, String.class, "district", false, "DISTRICT");
        public final static Property Street = new Property(9, String.class, "street", false, "STREET");
        public final static Property Taluk = new Property(10, String.class, "taluk", false, "TALUK");
        public final static Property Pin_code = new Property(11, String.class, "pin_code", false, "PIN_CODE");
        public final static Property Latitude = new Property(12, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(13, String.class, "longitude", false, "LONGITUDE");
        /**
         * Boolean fields are declared as boxed Boolean so that a SQL NULL can round-trip as null
         * rather than being forced to false.
         */
        public final static Property Is_dirty = new Property(14, Boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Prc_approvers = new Property(15, String.class, "prc_approvers", false, "PRC_APPROVERS");
        public final static Property Sle_approvers = new Property(16, String.class, "sle_approvers", false, "SLE_APPROVERS");
        public final static Property Changed_field_blob = new Property(17, String.class, "changed_field_blob", false, "CHANGED_FIELD_BLOB");
        public final static Property Make_me_manager = new Property(18, Boolean.class, "make_me_manager", false, "MAKE_ME_MANAGER");
        public final static Property Is_new = new Property(19, Boolean.class, "is_new", false, "IS_NEW");
        public final static Property Is_submitted = new Property(20, Boolean.class, "is_submitted", false, "IS_SUBMITTED");
        public final static Property Error = new Property(21, String.class, "error", false, "ERROR");
    }


    /**
     * The superclass receives no session here.
     */
    public KioskDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to AbstractDao alongside the config.
     */
    public KioskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite raises an error if KIOSK exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties positions, because readEntity reads by
        // offset, not by name. KID is the only NOT NULL column; the four flag columns are INTEGER
        // and all others TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"KIOSK\" (" + //
                "\"KID\" TEXT PRIMARY KEY NOT NULL ," + // 0: kid
                "\"CUSTOM_KID\" TEXT," + // 1: custom_kid
                "\"NAME\" TEXT," + // 2: name
                "\"TAX_PERCENT\" TEXT," + // 3: tax_percent
                "\"CURRENCY\" TEXT," + // 4: currency
                "\"DISABLE_BATCH\" TEXT," + // 5: disable_batch
                "\"STATE\" TEXT," + // 6: state
                "\"CITY\" TEXT," + // 7: city
                "\"DISTRICT\" TEXT," + // 8: district
                "\"STREET\" TEXT," + // 9: street
                "\"TALUK\" TEXT," + // 10: taluk
                "\"PIN_CODE\" TEXT," + // 11: pin_code
                "\"LATITUDE\" TEXT," + // 12: latitude
                "\"LONGITUDE\" TEXT," + // 13: longitude
                "\"IS_DIRTY\" INTEGER," + // 14: is_dirty
                "\"PRC_APPROVERS\" TEXT," + // 15: prc_approvers
                "\"SLE_APPROVERS\" TEXT," + // 16: sle_approvers
                "\"CHANGED_FIELD_BLOB\" TEXT," + // 17: changed_field_blob
                "\"MAKE_ME_MANAGER\" INTEGER," + // 18: make_me_manager
                "\"IS_NEW\" INTEGER," + // 19: is_new
                "\"IS_SUBMITTED\" INTEGER," + // 20: is_submitted
                "\"ERROR\" TEXT);"); // 21: error
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without the IF EXISTS clause, dropping a table that is not there makes SQLite raise an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KIOSK\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement from the entity, one slot per column in Properties
     * order. Both bindValues overloads bind the same slots in the same way and must be changed
     * together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Kiosk entity) {
        // A statement keeps its earlier bindings until cleared. Clearing first means a field
        // skipped below because it is null goes in as SQL NULL instead of keeping a value bound
        // for a previous entity.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        // A null kid leaves slot 1 as NULL, which the NOT NULL constraint on KID rejects when the
        // row is written.
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        String custom_kid = entity.getCustom_kid();
        if (custom_kid != null) {
            stmt.bindString(2, custom_kid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String tax_percent = entity.getTax_percent();
        if (tax_percent != null) {
            stmt.bindString(4, tax_percent);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(5, currency);
        }
 
        String disable_batch = entity.getDisable_batch();
        if (disable_batch != null) {
            stmt.bindString(6, disable_batch);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(9, district);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(10, street);
        }
 
        String taluk = entity.getTaluk();
        if (taluk != null) {
            stmt.bindString(11, taluk);
        }
 
        String pin_code = entity.getPin_code();
        if (pin_code != null) {
            stmt.bindString(12, pin_code);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(13, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(14, longitude);
        }
 
        Boolean is_dirty = entity.getIs_dirty();
        if (is_dirty != null) {
            // True is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(15, is_dirty ? 1L: 0L);
        }
 
        String prc_approvers = entity.getPrc_approvers();
        if (prc_approvers != null) {
            stmt.bindString(16, prc_approvers);
        }
 
        String sle_approvers = entity.getSle_approvers();
        if (sle_approvers != null) {
            stmt.bindString(17, sle_approvers);
        }
 
        String changed_field_blob = entity.getChanged_field_blob();
        if (changed_field_blob != null) {
            stmt.bindString(18, changed_field_blob);
        }
 
        Boolean make_me_manager = entity.getMake_me_manager();
        if (make_me_manager != null) {
            stmt.bindLong(19, make_me_manager ? 1L: 0L);
        }
 
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindLong(20, is_new ? 1L: 0L);
        }
 
        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(21, is_submitted ? 1L: 0L);
        }
 
        String error = entity.getError();
        if (error != null) {
            // Slot 22 is the last one; it matches position 21 in Properties and the final column
            // in createTable.
            stmt.bindString(22, error);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Kiosk entity) {
        // Resets leftover bindings so that null fields become SQL NULL, as in the other overload.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        String custom_kid = entity.getCustom_kid();
        if (custom_kid != null) {
            stmt.bindString(2, custom_kid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String tax_percent = entity.getTax_percent();
        if (tax_percent != null) {
            stmt.bindString(4, tax_percent);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(5, currency);
        }
 
        String disable_batch = entity.getDisable_batch();
        if (disable_batch != null) {
            stmt.bindString(6, disable_batch);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(9, district);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(10, street);
        }
 
        String taluk = entity.getTaluk();
        if (taluk != null) {
            stmt.bindString(11, taluk);
        }
 
        String pin_code = entity.getPin_code();
        if (pin_code != null) {
            stmt.bindString(12, pin_code);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(13, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(14, longitude);
        }
 
        Boolean is_dirty = entity.getIs_dirty();
        if (is_dirty != null) {
            stmt.bindLong(15, is_dirty ? 1L: 0L);
        }
 
        String prc_approvers = entity.getPrc_approvers();
        if (prc_approvers != null) {
            stmt.bindString(16, prc_approvers);
        }
 
        String sle_approvers = entity.getSle_approvers();
        if (sle_approvers != null) {
            stmt.bindString(17, sle_approvers);
        }
 
        String changed_field_blob = entity.getChanged_field_blob();
        if (changed_field_blob != null) {
            stmt.bindString(18, changed_field_blob);
        }
 
        Boolean make_me_manager = entity.getMake_me_manager();
        if (make_me_manager != null) {
            stmt.bindLong(19, make_me_manager ? 1L: 0L);
        }
 
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindLong(20, is_new ? 1L: 0L);
        }
 
        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(21, is_submitted ? 1L: 0L);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(22, error);
        }
    }

    /**
     * Reads only the key column, at the given offset, returning null for SQL NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new Kiosk from the 22 columns starting at offset, so this table's columns can sit
     * partway into a wider row. With offset 3, kid is read from column 3 and error from column 24.
     */
    @Override
    public Kiosk readEntity(Cursor cursor, int offset) {
        Kiosk entity = new Kiosk( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // kid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // custom_kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tax_percent
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currency
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // disable_batch
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // state
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // district
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // street
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // taluk
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pin_code
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // latitude
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // longitude
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // is_dirty
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // prc_approvers
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // sle_approvers
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // changed_field_blob
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // make_me_manager
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // is_new
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // is_submitted
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // error
        );
        // The constructor takes all 22 values in Properties order; a change to its parameter order
        // must be mirrored here.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Kiosk in place, the key included, using the same
     * offsets and null handling as the constructor-based overload.
     */
    @Override
    public void readEntity(Cursor cursor, Kiosk entity, int offset) {
        entity.setKid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCustom_kid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTax_percent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrency(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisable_batch(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistrict(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStreet(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTaluk(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPin_code(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLatitude(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLongitude(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_dirty(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setPrc_approvers(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSle_approvers(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setChanged_field_blob(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMake_me_manager(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setIs_new(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setIs_submitted(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setError(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /**
     * The key is the caller-supplied kid string, so the SQLite rowId is ignored and the entity is
     * left unchanged.
     */
    @Override
    public final String updateKeyAfterInsert(Kiosk entity, long rowId) {
        return entity.getKid();
    }
    
    /**
     * Returns null for a null entity instead of failing.
     */
    @Override
    public String getKey(Kiosk entity) {
        if(entity != null) {
            return entity.getKid();
        } else {
            return null;
        }
    }

    /**
     * Calls entity.getKid() directly, so unlike getKey this needs a non-null entity.
     */
    @Override
    public boolean hasKey(Kiosk entity) {
        return entity.getKid() != null;
    }

    /**
     * Returns a constant true, which tells AbstractDao that Kiosk objects are mutable; the
     * in-place readEntity overload relies on this.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
