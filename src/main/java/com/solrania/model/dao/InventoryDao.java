/*
 * Maps Inventory objects to rows of the INVENTORY SQLite table for greenDAO, keyed by the text
 * column IID. Five places describe the same 27 columns: the Properties ordinals, the column order
 * in createTable, the bind indexes in both bindValues methods, and the cursor offsets in readKey
 * and readEntity. Column n is bound at index n+1 and read at offset+n. Writing goes from entity to
 * statement through bindValues, and reading goes from cursor to entity through readEntity. Adding
 * or reordering a column means changing all of these together.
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
 * The key type is String because the key is the iid value itself, not an auto-assigned SQLite row
 * id.
 */
public class InventoryDao extends AbstractDao<Inventory, String> {

    /**
     * Unquoted table name; createTable and dropTable spell it out again inside double quotes, so a
     * rename has to touch all three.
     */
    public static final String TABLENAME = "INVENTORY";

    /**
     * Properties of entity Inventory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, and the only property whose primary-key flag is true, which is why readKey,
         * getKey and hasKey all use iid. Each ordinal here is the zero-based column position, and
         * the matching statement parameter index is one higher.
         */
        public final static Property Iid = new Property(0, String.class, "iid", true, "IID");
        /**
         * KID is declared NOT NULL in createTable, so both bindValues methods bind it without a
         * null check and both readEntity methods read it without an isNull test.
         */
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        /**
         * Double properties map to REAL columns and are bound with bindDouble; a null Double is
         * stored as SQL NULL and read back as null.
         */
        public final static Property Quantity = new Property(3, Double.class, "quantity", false, "QUANTITY");
        public final static Property S_qty = new Property(4, Double.class, "s_qty", false, "S_QTY");
        public final static Property Error_message = new Property(5, String.class, "error_message", false, "ERROR_MESSAGE");
        public final static Property Last_updated_time = new Property(6, String.class, "last_updated_time", false, "LAST_UPDATED_TIME");
        public final static Property Max_quantity = new Property(7, Double.class, "max_quantity", false, "MAX_QUANTITY");
        public final static Property Min_quantity = new Property(8, Double.class, "min_quantity", false, "MIN_QUANTITY");
        public final static Property Consumption_rates_daily = new Property(9, String.class, "consumption_rates_daily", false, "CONSUMPTION_RATES_DAILY");
        public final static Property Consumption_rates_weekly = new Property(10, String.class, "consumption_rates_weekly", false, "CONSUMPTION_RATES_WEEKLY");
        public final static Property Consumption_rates_monthly = new Property(11, String.class, "consumption_rates_monthly", false, "CONSUMPTION_RATES_MONTHLY");
        public final static Property Min_duration = new Property(12, String.class, "min_duration", false, "MIN_DURATION");
        public final static Property Max_duration = new Property(13, String.class, "max_duration", false, "MAX_DURATION");
        public final static Property Stock_quantity_duration = new Property(14, String.class, "stock_quantity_duration", false, "STOCK_QUANTITY_DURATION");
        public final static Property Allocated_quantity = new Property(15, Double.class, "allocated_quantity", false, "ALLOCATED_QUANTITY");
        public final static Property Available_quantity = new Property(16, Double.class, "available_quantity", false, "AVAILABLE_QUANTITY");
        public final static Property In_transit_quantity = new Property(17, Double.class, "in_transit_quantity", false, "IN_TRANSIT_QUANTITY");
        public final static Property Demand_forecast = new Property(18, String.class, "demand_forecast", false, "DEMAND_FORECAST");
        public final static Property Price = new Property(19, Double.class, "price", false, "PRICE");
        /**
         * SQLite has no boolean type, so this column is INTEGER holding 1 for true and 0 for
         * false.
         */
        public final static Property IsBatchEnabled = new Property(20, Boolean.class, "isBatchEnabled", false, "IS_BATCH_ENABLED");
        public final static Property Event_start_time = new Property(21, String.class, "event_start_time", false, "EVENT_START_TIME");
        public final static Property Event_type = new Property(22, String.class, "event_type", false, "EVENT_TYPE");
        /**
         * Integer and Long properties both use INTEGER columns; bindValues widens inv_counter to
         * long, and readEntity narrows it back with getInt.
         */
        public final static Property Inv_counter = new Property(23, Integer.class, "inv_counter", false, "INV_COUNTER");
        public final static Property Blob = new Property(24, String.class, "blob", false, "BLOB");
        public final static Property Smid = new Property(25, String.class, "smid", false, "SMID");
        public final static Property Downloaded_timestamp = new Property(26, Long.class, "downloaded_timestamp", false, "DOWNLOADED_TIMESTAMP");
    }


    public InventoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the config-only constructor, but it also hands the session to the base class.
     */
    public InventoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing. With false, a second call fails
        // because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order 0 to 26, with the ordinal in each trailing comment.
        // Only IID and KID carry NOT NULL, so every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"INVENTORY\" (" + //
                "\"IID\" TEXT PRIMARY KEY NOT NULL ," + // 0: iid
                "\"KID\" TEXT NOT NULL ," + // 1: kid
                "\"MID\" TEXT," + // 2: mid
                "\"QUANTITY\" REAL," + // 3: quantity
                "\"S_QTY\" REAL," + // 4: s_qty
                "\"ERROR_MESSAGE\" TEXT," + // 5: error_message
                "\"LAST_UPDATED_TIME\" TEXT," + // 6: last_updated_time
                "\"MAX_QUANTITY\" REAL," + // 7: max_quantity
                "\"MIN_QUANTITY\" REAL," + // 8: min_quantity
                "\"CONSUMPTION_RATES_DAILY\" TEXT," + // 9: consumption_rates_daily
                "\"CONSUMPTION_RATES_WEEKLY\" TEXT," + // 10: consumption_rates_weekly
                "\"CONSUMPTION_RATES_MONTHLY\" TEXT," + // 11: consumption_rates_monthly
                "\"MIN_DURATION\" TEXT," + // 12: min_duration
                "\"MAX_DURATION\" TEXT," + // 13: max_duration
                "\"STOCK_QUANTITY_DURATION\" TEXT," + // 14: stock_quantity_duration
                "\"ALLOCATED_QUANTITY\" REAL," + // 15: allocated_quantity
                "\"AVAILABLE_QUANTITY\" REAL," + // 16: available_quantity
                "\"IN_TRANSIT_QUANTITY\" REAL," + // 17: in_transit_quantity
                "\"DEMAND_FORECAST\" TEXT," + // 18: demand_forecast
                "\"PRICE\" REAL," + // 19: price
                "\"IS_BATCH_ENABLED\" INTEGER," + // 20: isBatchEnabled
                "\"EVENT_START_TIME\" TEXT," + // 21: event_start_time
                "\"EVENT_TYPE\" TEXT," + // 22: event_type
                "\"INV_COUNTER\" INTEGER," + // 23: inv_counter
                "\"BLOB\" TEXT," + // 24: blob
                "\"SMID\" TEXT," + // 25: smid
                "\"DOWNLOADED_TIMESTAMP\" INTEGER);"); // 26: downloaded_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op instead of an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVENTORY\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into a prepared statement whose parameters are numbered from 1, so
     * property ordinal n goes to index n+1; for example, price at ordinal 19 is bound at index 20.
     * This overload serves greenDAO's Database abstraction. The SQLiteStatement overload below
     * does the same work and must be kept identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Inventory entity) {
        // Statements are reused, so earlier bindings are cleared first. A null field is then
        // simply left unbound, which SQLite treats as NULL. Without the clear, a null field would
        // keep the previous entity's value.
        stmt.clearBindings();

        String iid = entity.getIid();
        // A null iid is left unbound, so the PRIMARY KEY NOT NULL column rejects the row; callers
        // must set iid before inserting.
        if (iid != null) {
            stmt.bindString(1, iid);
        }
        // No null check here, so kid must be non-null, matching its NOT NULL column.
        stmt.bindString(2, entity.getKid());
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(4, quantity);
        }
 
        Double s_qty = entity.getS_qty();
        if (s_qty != null) {
            stmt.bindDouble(5, s_qty);
        }
 
        String error_message = entity.getError_message();
        if (error_message != null) {
            stmt.bindString(6, error_message);
        }
 
        String last_updated_time = entity.getLast_updated_time();
        if (last_updated_time != null) {
            stmt.bindString(7, last_updated_time);
        }
 
        Double max_quantity = entity.getMax_quantity();
        if (max_quantity != null) {
            stmt.bindDouble(8, max_quantity);
        }
 
        Double min_quantity = entity.getMin_quantity();
        if (min_quantity != null) {
            stmt.bindDouble(9, min_quantity);
        }
 
        String consumption_rates_daily = entity.getConsumption_rates_daily();
        if (consumption_rates_daily != null) {
            stmt.bindString(10, consumption_rates_daily);
        }
 
        String consumption_rates_weekly = entity.getConsumption_rates_weekly();
        if (consumption_rates_weekly != null) {
            stmt.bindString(11, consumption_rates_weekly);
        }
 
        String consumption_rates_monthly = entity.getConsumption_rates_monthly();
        if (consumption_rates_monthly != null) {
            stmt.bindString(12, consumption_rates_monthly);
        }
 
        String min_duration = entity.getMin_duration();
        if (min_duration != null) {
            stmt.bindString(13, min_duration);
        }
 
        String max_duration = entity.getMax_duration();
        if (max_duration != null) {
            stmt.bindString(14, max_duration);
        }
 
        String stock_quantity_duration = entity.getStock_quantity_duration();
        if (stock_quantity_duration != null) {
            stmt.bindString(15, stock_quantity_duration);
        }
 
        Double allocated_quantity = entity.getAllocated_quantity();
        if (allocated_quantity != null) {
            stmt.bindDouble(16, allocated_quantity);
        }
 
        Double available_quantity = entity.getAvailable_quantity();
        if (available_quantity != null) {
            stmt.bindDouble(17, available_quantity);
        }
 
        Double in_transit_quantity = entity.getIn_transit_quantity();
        if (in_transit_quantity != null) {
            stmt.bindDouble(18, in_transit_quantity);
        }
 
        String demand_forecast = entity.getDemand_forecast();
        if (demand_forecast != null) {
            stmt.bindString(19, demand_forecast);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(20, price);
        }
 
        Boolean isBatchEnabled = entity.getIsBatchEnabled();
        if (isBatchEnabled != null) {
            // Booleans are written as 1 or 0; for example, true binds 1L. readEntity turns any
            // non-zero value back into true.
            stmt.bindLong(21, isBatchEnabled ? 1L: 0L);
        }
 
        String event_start_time = entity.getEvent_start_time();
        if (event_start_time != null) {
            stmt.bindString(22, event_start_time);
        }
 
        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(23, event_type);
        }
 
        Integer inv_counter = entity.getInv_counter();
        if (inv_counter != null) {
            // The Integer is unboxed and widened to long, because the statement has no int-sized
            // bind method.
            stmt.bindLong(24, inv_counter);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(25, blob);
        }
 
        String smid = entity.getSmid();
        if (smid != null) {
            stmt.bindString(26, smid);
        }
 
        Long downloaded_timestamp = entity.getDownloaded_timestamp();
        if (downloaded_timestamp != null) {
            // Index 27 is the last parameter, matching the 27 columns. A new column would need a
            // bind at index 28 in both overloads.
            stmt.bindLong(27, downloaded_timestamp);
        }
    }

    /**
     * Same binding as the overload above, but on an Android SQLiteStatement directly. The indexes,
     * the null handling and the 1/0 boolean encoding must stay identical between the two.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Inventory entity) {
        stmt.clearBindings();

        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(1, iid);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so an entity with a null kid fails here before anything reaches the database.
        stmt.bindString(2, entity.getKid());
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(3, mid);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(4, quantity);
        }
 
        Double s_qty = entity.getS_qty();
        if (s_qty != null) {
            stmt.bindDouble(5, s_qty);
        }
 
        String error_message = entity.getError_message();
        if (error_message != null) {
            stmt.bindString(6, error_message);
        }
 
        String last_updated_time = entity.getLast_updated_time();
        if (last_updated_time != null) {
            stmt.bindString(7, last_updated_time);
        }
 
        Double max_quantity = entity.getMax_quantity();
        if (max_quantity != null) {
            stmt.bindDouble(8, max_quantity);
        }
 
        Double min_quantity = entity.getMin_quantity();
        if (min_quantity != null) {
            stmt.bindDouble(9, min_quantity);
        }
 
        String consumption_rates_daily = entity.getConsumption_rates_daily();
        if (consumption_rates_daily != null) {
            stmt.bindString(10, consumption_rates_daily);
        }
 
        String consumption_rates_weekly = entity.getConsumption_rates_weekly();
        if (consumption_rates_weekly != null) {
            stmt.bindString(11, consumption_rates_weekly);
        }
 
        String consumption_rates_monthly = entity.getConsumption_rates_monthly();
        if (consumption_rates_monthly != null) {
            stmt.bindString(12, consumption_rates_monthly);
        }
 
        String min_duration = entity.getMin_duration();
        if (min_duration != null) {
            stmt.bindString(13, min_duration);
        }
 
        String max_duration = entity.getMax_duration();
        if (max_duration != null) {
            stmt.bindString(14, max_duration);
        }
 
        String stock_quantity_duration = entity.getStock_quantity_duration();
        if (stock_quantity_duration != null) {
            stmt.bindString(15, stock_quantity_duration);
        }
 
        Double allocated_quantity = entity.getAllocated_quantity();
        if (allocated_quantity != null) {
            stmt.bindDouble(16, allocated_quantity);
        }
 
        Double available_quantity = entity.getAvailable_quantity();
        if (available_quantity != null) {
            stmt.bindDouble(17, available_quantity);
        }
 
        Double in_transit_quantity = entity.getIn_transit_quantity();
        if (in_transit_quantity != null) {
            stmt.bindDouble(18, in_transit_quantity);
        }
 
        String demand_forecast = entity.getDemand_forecast();
        if (demand_forecast != null) {
            stmt.bindString(19, demand_forecast);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(20, price);
        }
 
        Boolean isBatchEnabled = entity.getIsBatchEnabled();
        if (isBatchEnabled != null) {
            stmt.bindLong(21, isBatchEnabled ? 1L: 0L);
        }
 
        String event_start_time = entity.getEvent_start_time();
        if (event_start_time != null) {
            stmt.bindString(22, event_start_time);
        }
 
        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(23, event_type);
        }
 
        Integer inv_counter = entity.getInv_counter();
        if (inv_counter != null) {
            stmt.bindLong(24, inv_counter);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(25, blob);
        }
 
        String smid = entity.getSmid();
        if (smid != null) {
            stmt.bindString(26, smid);
        }
 
        Long downloaded_timestamp = entity.getDownloaded_timestamp();
        if (downloaded_timestamp != null) {
            stmt.bindLong(27, downloaded_timestamp);
        }
    }

    /**
     * Reads only the key column at the start of this entity's columns, offset + 0, and returns
     * null when that column is NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Inventory readEntity(Cursor cursor, int offset) {
        // Builds a new Inventory from one cursor row, passing all 27 values in ordinal order to
        // the all-fields constructor. offset is the cursor column where this entity's columns
        // begin; with offset 0 price comes from column 19, and with offset 5 from column 24. Each
        // nullable column is tested with isNull first, because primitive getters such as getDouble
        // cannot return null. kid skips that test because its column is NOT NULL.
        Inventory entity = new Inventory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // iid
            cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mid
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // quantity
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // s_qty
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // error_message
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // last_updated_time
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // max_quantity
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // min_quantity
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // consumption_rates_daily
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // consumption_rates_weekly
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // consumption_rates_monthly
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // min_duration
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // max_duration
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // stock_quantity_duration
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // allocated_quantity
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // available_quantity
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // in_transit_quantity
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // demand_forecast
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // price
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // isBatchEnabled
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // event_start_time
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // event_type
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // inv_counter
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // blob
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // smid
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26) // downloaded_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Inventory entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column order
        // and null handling as the constructor-based readEntity. A field whose column is NULL is
        // reset to null rather than keeping its earlier value.
        entity.setIid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No isNull test, as the KID column is NOT NULL.
        entity.setKid(cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuantity(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setS_qty(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setError_message(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLast_updated_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMax_quantity(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setMin_quantity(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setConsumption_rates_daily(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConsumption_rates_weekly(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setConsumption_rates_monthly(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMin_duration(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMax_duration(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStock_quantity_duration(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAllocated_quantity(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setAvailable_quantity(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setIn_transit_quantity(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setDemand_forecast(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPrice(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        // Any non-zero stored value reads as true, for example 1 or 2; only 0 reads as false.
        entity.setIsBatchEnabled(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setEvent_start_time(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEvent_type(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInv_counter(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setBlob(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSmid(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDownloaded_timestamp(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    public String getKey(Inventory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getIid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final String updateKeyAfterInsert(Inventory entity, long rowId) {
        // The rowId SQLite assigned is ignored, because the key is the caller-supplied iid string;
        // the entity's key does not change on insert.
        return entity.getIid();
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Inventory entity) {
        // greenDAO's save() uses this to choose between update, when iid is set, and insert, when
        // iid is null.
        return entity.getIid() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Constant true; the setters called by the three-argument readEntity show that Inventory
        // fields can be rewritten in place.
        return true;
    }
}
