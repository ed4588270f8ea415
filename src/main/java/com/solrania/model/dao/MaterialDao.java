/*
 * Maps Material objects to the MATERIAL table for greenDAO. createTable and dropTable manage the
 * schema, the two bindValues methods copy an entity's fourteen values into a prepared statement,
 * and the two readEntity methods copy a cursor row back. One column order runs through Properties,
 * the CREATE TABLE list, the 1-based bind indexes and the 0-based cursor offsets, from mid at
 * position 0 to slno_enabled at 13; adding or moving a column means changing all four in step. The
 * two prices are REAL columns handled with bindDouble and getDouble, and every other column is
 * TEXT. The key is the caller-supplied String mid.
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
* DAO for table {@link Material}.
*/
public class MaterialDao extends AbstractDao<Material, String> {

    /**
     * Unquoted table name; the SQL below writes it in quotes as "MATERIAL".
     */
    public static final String TABLENAME = "MATERIAL";

    /**
     * Properties of entity Material.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position and the cursor offset readEntity
         * uses; true marks Mid as the primary key, and the last argument is the column name.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "MID");
        public final static Property Cmid = new Property(1, String.class, "cmid", false, "CMID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Double-typed properties correspond to the REAL columns in createTable.
         */
        public final static Property Manufacturer_price = new Property(3, Double.class, "manufacturer_price", false, "MANUFACTURER_PRICE");
        public final static Property Retailer_price = new Property(4, Double.class, "retailer_price", false, "RETAILER_PRICE");
        public final static Property Tag = new Property(5, String.class, "tag", false, "TAG");
        public final static Property Batch_enabled = new Property(6, String.class, "batch_enabled", false, "BATCH_ENABLED");
        public final static Property Is_temperature_sensitive = new Property(7, String.class, "is_temperature_sensitive", false, "IS_TEMPERATURE_SENSITIVE");
        public final static Property Temperature = new Property(8, String.class, "temperature", false, "TEMPERATURE");
        public final static Property Message = new Property(9, String.class, "message", false, "MESSAGE");
        public final static Property Ehuc = new Property(10, String.class, "ehuc", false, "EHUC");
        public final static Property Min_temperature = new Property(11, String.class, "min_temperature", false, "MIN_TEMPERATURE");
        public final static Property Max_temperature = new Property(12, String.class, "max_temperature", false, "MAX_TEMPERATURE");
        public final static Property Slno_enabled = new Property(13, String.class, "slno_enabled", false, "SLNO_ENABLED");
    }


    /**
     * Builds the DAO from its config without a session; the greenDAO base class does all the work.
     */
    public MaterialDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same, but also ties the DAO to a DaoSession.
     */
    public MaterialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MATERIAL" (...)
        // and leaves an existing table alone; with false, calling it when the table exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MID is TEXT PRIMARY KEY NOT NULL, so inserting a Material whose mid is null fails:
        // bindValues leaves index 1 unbound, and SQLite treats an unbound parameter as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MATERIAL\" (" + //
                "\"MID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"CMID\" TEXT," + // 1: cmid
                "\"NAME\" TEXT," + // 2: name
                "\"MANUFACTURER_PRICE\" REAL," + // 3: manufacturer_price
                "\"RETAILER_PRICE\" REAL," + // 4: retailer_price
                "\"TAG\" TEXT," + // 5: tag
                "\"BATCH_ENABLED\" TEXT," + // 6: batch_enabled
                "\"IS_TEMPERATURE_SENSITIVE\" TEXT," + // 7: is_temperature_sensitive
                "\"TEMPERATURE\" TEXT," + // 8: temperature
                "\"MESSAGE\" TEXT," + // 9: message
                "\"EHUC\" TEXT," + // 10: ehuc
                "\"MIN_TEMPERATURE\" TEXT," + // 11: min_temperature
                "\"MAX_TEMPERATURE\" TEXT," + // 12: max_temperature
                "\"SLNO_ENABLED\" TEXT )");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true it does
        // nothing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATERIAL\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Material entity) {
        // Prepared statements are reused, and null fields are skipped rather than bound, so
        // clearing first makes each skipped index NULL; without it, a previous Material's value
        // would be written in its place.
        stmt.clearBindings();
 
        // Bind index is column position plus one: mid at position 0 binds to 1, and slno_enabled
        // at 13 binds to 14.
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String cmid = entity.getCmid();
        if (cmid != null) {
            stmt.bindString(2, cmid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // The null check must come first because bindDouble takes a primitive double, and unboxing
        // a null Double throws NullPointerException; a null price stays SQL NULL.
        Double manufacturer_price = entity.getManufacturer_price();
        if (manufacturer_price != null) {
            stmt.bindDouble(4, manufacturer_price);
        }
 
        Double retailer_price = entity.getRetailer_price();
        if (retailer_price != null) {
            stmt.bindDouble(5, retailer_price);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
 
        String batch_enabled = entity.getBatch_enabled();
        if (batch_enabled != null) {
            stmt.bindString(7, batch_enabled);
        }
 
        String is_temperature_sensitive = entity.getIs_temperature_sensitive();
        if (is_temperature_sensitive != null) {
            stmt.bindString(8, is_temperature_sensitive);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(9, temperature);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }
 
        String ehuc = entity.getEhuc();
        if (ehuc != null) {
            stmt.bindString(11, ehuc);
        }
 
        String min_temperature = entity.getMin_temperature();
        if (min_temperature != null) {
            stmt.bindString(12, min_temperature);
        }
 
        String max_temperature = entity.getMax_temperature();
        if (max_temperature != null) {
            stmt.bindString(13, max_temperature);
        }
 
        String slno_enabled = entity.getSlno_enabled();
        if (slno_enabled != null) {
            stmt.bindString(14, slno_enabled);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Material entity) {
        // Mirror of the DatabaseStatement variant for the framework's SQLiteStatement; change both
        // together when a column is added.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String cmid = entity.getCmid();
        if (cmid != null) {
            stmt.bindString(2, cmid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Double manufacturer_price = entity.getManufacturer_price();
        if (manufacturer_price != null) {
            stmt.bindDouble(4, manufacturer_price);
        }
 
        Double retailer_price = entity.getRetailer_price();
        if (retailer_price != null) {
            stmt.bindDouble(5, retailer_price);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
 
        String batch_enabled = entity.getBatch_enabled();
        if (batch_enabled != null) {
            stmt.bindString(7, batch_enabled);
        }
 
        String is_temperature_sensitive = entity.getIs_temperature_sensitive();
        if (is_temperature_sensitive != null) {
            stmt.bindString(8, is_temperature_sensitive);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(9, temperature);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }
 
        String ehuc = entity.getEhuc();
        if (ehuc != null) {
            stmt.bindString(11, ehuc);
        }
 
        String min_temperature = entity.getMin_temperature();
        if (min_temperature != null) {
            stmt.bindString(12, min_temperature);
        }
 
        String max_temperature = entity.getMax_temperature();
        if (max_temperature != null) {
            stmt.bindString(13, max_temperature);
        }
 
        String slno_enabled = entity.getSlno_enabled();
        if (slno_enabled != null) {
            stmt.bindString(14, slno_enabled);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and mid is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Material readEntity(Cursor cursor, int offset) {
        // Arguments are passed in the constructor's parameter order, which matches offsets 0 to
        // 13; for example, the value at offset 4 becomes retailer_price. Each isNull check turns
        // SQL NULL into a Java null.
        Material entity = new Material( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cmid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // manufacturer_price
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // retailer_price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // batch_enabled
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_temperature_sensitive
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // temperature
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // message
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ehuc
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // min_temperature
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // max_temperature
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // slno_enabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Material entity, int offset) {
        // Refills an existing instance in place with the same mapping; every field is overwritten,
        // with null where the column is NULL.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCmid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Checking isNull before getDouble keeps a NULL price as null rather than turning it into
        // a number.
        entity.setManufacturer_price(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setRetailer_price(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBatch_enabled(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_temperature_sensitive(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTemperature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEhuc(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMin_temperature(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMax_temperature(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSlno_enabled(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Material entity, long rowId) {
        // The key is the String mid assigned before insert, so the SQLite rowId is ignored and mid
        // is returned unchanged.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Material entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // true matches the three-argument readEntity, which refills an existing Material through
        // its setters.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Material entity) {
        // Unlike getKey, this has no null guard, so entity must not be null.
        return entity.getMid() != null;
    }

}
