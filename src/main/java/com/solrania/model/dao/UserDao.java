/*
 * Maps User objects to the 24-column USER table through greenDAO's AbstractDao, keyed by the text
 * uid. createTable and dropTable manage the table, and the two bindValues overloads copy every
 * field into positional statement parameters for writes. readKey and the two readEntity overloads
 * build a key, a new User or a refreshed User from cursor columns. One position scheme ties them
 * together: Property ordinal n is column n in createTable, cursor column offset+n, and statement
 * parameter n+1. Text fields are stored as TEXT, and the five Boolean fields are stored as INTEGER
 * 1, 0 or NULL.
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
 * DAO for table "USER". Callers reach it through CustomUserDao, which encrypts and decrypts
 * the personal fields.
 */
public class UserDao extends AbstractDao<User, String> {

    /**
     * The table name is kept without quotes here, while createTable and dropTable quote it as
     * "USER" in the SQL they build.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal, field name and column name tie each Property to one column, and Uid alone
         * carries the primary-key flag.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        /**
         * First_name through Street_address are plain strings, and their ordinals 1 to 15 are the
         * columns between the key and the first flag.
         */
        public final static Property First_name = new Property(1, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Last_name = new Property(2, String.class, "last_name", false, "LAST_NAME");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Time_zone = new Property(5, String.class, "time_zone", false, "TIME_ZONE");
        public final static Property Landline = new Property(6, String.class, "landline", false, "LANDLINE");
        public final static Property Language_code = new Property(7, String.class, "language_code", false, "LANGUAGE_CODE");
        public final static Property Country_code = new Property(8, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property Role = new Property(9, String.class, "role", false, "ROLE");
        public final static Property State = new Property(10, String.class, "state", false, "STATE");
        public final static Property City = new Property(11, String.class, "city", false, "CITY");
        public final static Property District = new Property(12, String.class, "district", false, "DISTRICT");
        public final static Property Pincode = new Property(13, String.class, "pincode", false, "PINCODE");
        public final static Property Taluk = new Property(14, String.class, "taluk", false, "TALUK");
        public final static Property Street_address = new Property(15, String.class, "street_address", false, "STREET_ADDRESS");
        /**
         * Boolean.class here pairs with an INTEGER column: binding turns true and false into 1 and
         * 0, and reading turns any non-zero value back into true.
         */
        public final static Property Is_dirty = new Property(16, Boolean.class, "is_dirty", false, "IS_DIRTY");
        public final static Property Changed_field_blob = new Property(17, String.class, "changed_field_blob", false, "CHANGED_FIELD_BLOB");
        public final static Property Is_new = new Property(18, Boolean.class, "is_new", false, "IS_NEW");
        public final static Property Password = new Property(19, String.class, "password", false, "PASSWORD");
        public final static Property Is_manual_user = new Property(20, Boolean.class, "is_manual_user", false, "IS_MANUAL_USER");
        public final static Property Is_sms_user = new Property(21, Boolean.class, "is_sms_user", false, "IS_SMS_USER");
        public final static Property Is_submitted = new Property(22, Boolean.class, "is_submitted", false, "IS_SUBMITTED");
        /**
         * Ordinal 23 is the last column. A new column would need ordinal 24 and matching changes
         * in createTable, both bindValues overloads, both readEntity overloads and the User
         * constructor.
         */
        public final static Property Error = new Property(23, String.class, "error", false, "ERROR");
    }


    /**
     * Builds the DAO from the table config alone, without a session.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true yields CREATE TABLE IF NOT EXISTS "USER" (...), so a repeat call does
        // nothing; passing false makes the call fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the positions every other method in this class uses. Only
        // UID is NOT NULL, so every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"FIRST_NAME\" TEXT," + // 1: first_name
                "\"LAST_NAME\" TEXT," + // 2: last_name
                "\"MOBILE\" TEXT," + // 3: mobile
                "\"EMAIL\" TEXT," + // 4: email
                "\"TIME_ZONE\" TEXT," + // 5: time_zone
                "\"LANDLINE\" TEXT," + // 6: landline
                "\"LANGUAGE_CODE\" TEXT," + // 7: language_code
                "\"COUNTRY_CODE\" TEXT," + // 8: country_code
                "\"ROLE\" TEXT," + // 9: role
                "\"STATE\" TEXT," + // 10: state
                "\"CITY\" TEXT," + // 11: city
                "\"DISTRICT\" TEXT," + // 12: district
                "\"PINCODE\" TEXT," + // 13: pincode
                "\"TALUK\" TEXT," + // 14: taluk
                "\"STREET_ADDRESS\" TEXT," + // 15: street_address
                "\"IS_DIRTY\" INTEGER," + // 16: is_dirty
                "\"CHANGED_FIELD_BLOB\" TEXT," + // 17: changed_field_blob
                "\"IS_NEW\" INTEGER," + // 18: is_new
                "\"PASSWORD\" TEXT," + // 19: password
                "\"IS_MANUAL_USER\" INTEGER," + // 20: is_manual_user
                "\"IS_SMS_USER\" INTEGER," + // 21: is_sms_user
                "\"IS_SUBMITTED\" INTEGER," + // 22: is_submitted
                "\"ERROR\" TEXT);"); // 23: error
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true yields DROP TABLE IF EXISTS "USER", which succeeds even when the table is
        // absent; either form removes all stored users.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing sets every parameter to NULL first. Each field skipped below because it is null
        // is therefore written as NULL and never inherits a value bound for a previous User on a
        // reused statement.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            // Parameters are 1-based, so uid at ordinal 0 binds to parameter 1 and error at
            // ordinal 23 binds to parameter 24.
            stmt.bindString(1, uid);
        }
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(2, first_name);
        }
 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(3, last_name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String time_zone = entity.getTime_zone();
        if (time_zone != null) {
            stmt.bindString(6, time_zone);
        }
 
        String landline = entity.getLandline();
        if (landline != null) {
            stmt.bindString(7, landline);
        }
 
        String language_code = entity.getLanguage_code();
        if (language_code != null) {
            stmt.bindString(8, language_code);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(9, country_code);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(10, role);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(11, state);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(13, district);
        }
 
        String pincode = entity.getPincode();
        if (pincode != null) {
            stmt.bindString(14, pincode);
        }
 
        String taluk = entity.getTaluk();
        if (taluk != null) {
            stmt.bindString(15, taluk);
        }
 
        String street_address = entity.getStreet_address();
        if (street_address != null) {
            stmt.bindString(16, street_address);
        }
 
        Boolean is_dirty = entity.getIs_dirty();
        if (is_dirty != null) {
            // SQLite has no boolean type, so the flag goes in as a long: true binds 1, false binds
            // 0, and null is left unbound and stays NULL.
            stmt.bindLong(17, is_dirty ? 1L: 0L);
        }
 
        String changed_field_blob = entity.getChanged_field_blob();
        if (changed_field_blob != null) {
            stmt.bindString(18, changed_field_blob);
        }
 
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            // The same rule applies here, so a User built with the uid-only constructor writes
            // NULL to IS_NEW, not 0.
            stmt.bindLong(19, is_new ? 1L: 0L);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            // The password string is bound as held, and nothing here changes it.
            stmt.bindString(20, password);
        }
 
        Boolean is_manual_user = entity.getIs_manual_user();
        if (is_manual_user != null) {
            stmt.bindLong(21, is_manual_user ? 1L: 0L);
        }
 
        Boolean is_sms_user = entity.getIs_sms_user();
        if (is_sms_user != null) {
            stmt.bindLong(22, is_sms_user ? 1L: 0L);
        }
 
        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(23, is_submitted ? 1L: 0L);
        }
 
        String error = entity.getError();
        if (error != null) {
            // This is the last parameter, 24, one past the highest ordinal.
            stmt.bindString(24, error);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, User entity) {
        // Takes the same steps as the DatabaseStatement overload, and the two must bind identical
        // indexes so a write stores the same row whichever statement type is used.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(2, first_name);
        }
 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(3, last_name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String time_zone = entity.getTime_zone();
        if (time_zone != null) {
            stmt.bindString(6, time_zone);
        }
 
        String landline = entity.getLandline();
        if (landline != null) {
            stmt.bindString(7, landline);
        }
 
        String language_code = entity.getLanguage_code();
        if (language_code != null) {
            stmt.bindString(8, language_code);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(9, country_code);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(10, role);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(11, state);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(13, district);
        }
 
        String pincode = entity.getPincode();
        if (pincode != null) {
            stmt.bindString(14, pincode);
        }
 
        String taluk = entity.getTaluk();
        if (taluk != null) {
            stmt.bindString(15, taluk);
        }
 
        String street_address = entity.getStreet_address();
        if (street_address != null) {
            stmt.bindString(16, street_address);
        }
 
        Boolean is_dirty = entity.getIs_dirty();
        if (is_dirty != null) {
            // Turns the Boolean into 1L or 0L, exactly as the other overload does.
            stmt.bindLong(17, is_dirty ? 1L: 0L);
        }
 
        String changed_field_blob = entity.getChanged_field_blob();
        if (changed_field_blob != null) {
            stmt.bindString(18, changed_field_blob);
        }
 
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindLong(19, is_new ? 1L: 0L);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(20, password);
        }
 
        Boolean is_manual_user = entity.getIs_manual_user();
        if (is_manual_user != null) {
            stmt.bindLong(21, is_manual_user ? 1L: 0L);
        }
 
        Boolean is_sms_user = entity.getIs_sms_user();
        if (is_sms_user != null) {
            stmt.bindLong(22, is_sms_user ? 1L: 0L);
        }
 
        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(23, is_submitted ? 1L: 0L);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(24, error);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the uid at the start of this entity's column block, and a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, reading columns offset+0 to
        // offset+23, so with offset 10 the uid comes from column 10 and the error from column 33.
        // Boolean columns are read with getShort and compared with 0: a stored 1 gives true, 0
        // gives false, any other non-zero value also gives true, and NULL gives null.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // first_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // last_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time_zone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // landline
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // language_code
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // country_code
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // role
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // state
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // city
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // district
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // pincode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // taluk
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // street_address
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // is_dirty
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // changed_field_blob
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // is_new
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // password
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // is_manual_user
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // is_sms_user
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // is_submitted
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // error
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of the existing User in place and sets null wherever the column
        // is NULL, so the instance ends up matching the row.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirst_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLast_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime_zone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLandline(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLanguage_code(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountry_code(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRole(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setState(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDistrict(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPincode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTaluk(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStreet_address(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Uses the same three-way Boolean read as the other readEntity: NULL gives null, 0 gives
        // false and any other number gives true.
        entity.setIs_dirty(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setChanged_field_blob(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // For example, a row with IS_NEW 0 sets is_new to false, while a row written from a User
        // whose is_new was null reads back as null.
        entity.setIs_new(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setPassword(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIs_manual_user(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setIs_sms_user(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setIs_submitted(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setError(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    public final String updateKeyAfterInsert(User entity, long rowId) {
        // The uid is set by the caller before insert and is the row's key, so the rowId SQLite
        // returns is not used.
        return entity.getUid();
    }
    
    @Override
    public String getKey(User entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Dereferences entity, so it must not be null. A null uid gives false, and inserting such
        // a User fails because the UID column is NOT NULL and its parameter stays NULL after
        // clearBindings.
        return entity.getUid() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Declares User mutable to AbstractDao; every column has a setter, which the
        // three-argument readEntity depends on.
        return true;
    }
    
}
