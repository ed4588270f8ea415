/*
 * Maps Batch objects to rows of the SQLite table BATCH for greenDAO, whose AbstractDao base calls
 * these overrides. createTable and dropTable own the schema, bindValues writes an entity's fields
 * into a prepared insert or update, and the readEntity methods and readKey turn cursor rows back
 * into objects. One column order ties them together: the Properties ordinals, the createTable
 * column list, bindValues (ordinal plus one) and readEntity (offset plus ordinal) must all agree.
 * The string ID is the primary key, so key handling never uses SQLite row ids.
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
 * DAO for table "BATCH".
 */
public class BatchDao extends AbstractDao<Batch, String> {

    /**
     * Must equal the name written literally in createTable and dropTable, because those SQL
     * strings do not read this constant.
     */
    public static final String TABLENAME = "BATCH";

    /**
     * Properties of entity Batch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and the offset readEntity
         * adds. Only Id is flagged as the key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property IsNew = new Property(1, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property NotSynced = new Property(2, Boolean.class, "notSynced", false, "NOT_SYNCED");
        /**
         * Declared with primitive boolean, unlike the nullable Boolean flags above, so it always
         * has a value and matches the NOT NULL column.
         */
        public final static Property IsExpired = new Property(3, boolean.class, "isExpired", false, "IS_EXPIRED");
        /**
         * The column is declared NOT NULL, and bindValues binds it without a null check.
         */
        public final static Property Bid = new Property(4, String.class, "bid", false, "BID");
        public final static Property Iid = new Property(5, String.class, "iid", false, "IID");
        public final static Property Allocated_quantity = new Property(6, Double.class, "allocated_quantity", false, "ALLOCATED_QUANTITY");
        public final static Property Available_quantity = new Property(7, Double.class, "available_quantity", false, "AVAILABLE_QUANTITY");
        public final static Property In_transit_quantity = new Property(8, Double.class, "in_transit_quantity", false, "IN_TRANSIT_QUANTITY");
        public final static Property Quantity = new Property(9, Double.class, "quantity", false, "QUANTITY");
        public final static Property Saved_quantity = new Property(10, Double.class, "saved_quantity", false, "SAVED_QUANTITY");
        public final static Property Error_message = new Property(11, String.class, "error_message", false, "ERROR_MESSAGE");
        public final static Property Batch_expiry = new Property(12, String.class, "batch_expiry", false, "BATCH_EXPIRY");
        public final static Property Batch_manufacturer_name = new Property(13, String.class, "batch_manufacturer_name", false, "BATCH_MANUFACTURER_NAME");
        public final static Property Batch_manufacturer_date = new Property(14, String.class, "batch_manufacturer_date", false, "BATCH_MANUFACTURER_DATE");
        public final static Property Timestamp = new Property(15, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Mst = new Property(16, String.class, "mst", false, "MST");
        public final static Property Blob = new Property(17, String.class, "blob", false, "BLOB");
        public final static Property Catalogue_id = new Property(18, String.class, "catalogue_id", false, "CATALOGUE_ID");
        /**
         * The field name here is serial_no while the entity accessors are getSerialNo and
         * setSerialNo; queries go by the column SERIAL_NO.
         */
        public final static Property SerialNo = new Property(19, String.class, "serial_no", false, "SERIAL_NO");
    }


    /**
     * Passes the config, which holds the table's metadata and statements, to AbstractDao without
     * linking a session.
     */
    public BatchDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor, but also links the DaoSession that owns this DAO.
     */
    public BatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, passing true yields CREATE TABLE IF NOT EXISTS "BATCH" (...), so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Booleans are stored as INTEGER 0 or 1 and quantities as REAL. Only ID, IS_EXPIRED and
        // BID reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BATCH\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_NEW\" INTEGER," + // 1: isNew
                "\"NOT_SYNCED\" INTEGER," + // 2: notSynced
                "\"IS_EXPIRED\" INTEGER NOT NULL ," + // 3: isExpired
                "\"BID\" TEXT NOT NULL ," + // 4: bid
                "\"IID\" TEXT," + // 5: iid
                "\"ALLOCATED_QUANTITY\" REAL," + // 6: allocated_quantity
                "\"AVAILABLE_QUANTITY\" REAL," + // 7: available_quantity
                "\"IN_TRANSIT_QUANTITY\" REAL," + // 8: in_transit_quantity
                "\"QUANTITY\" REAL," + // 9: quantity
                "\"SAVED_QUANTITY\" REAL," + // 10: saved_quantity
                "\"ERROR_MESSAGE\" TEXT," + // 11: error_message
                "\"BATCH_EXPIRY\" TEXT," + // 12: batch_expiry
                "\"BATCH_MANUFACTURER_NAME\" TEXT," + // 13: batch_manufacturer_name
                "\"BATCH_MANUFACTURER_DATE\" TEXT," + // 14: batch_manufacturer_date
                "\"TIMESTAMP\" TEXT," + // 15: timestamp
                "\"MST\" TEXT," + // 16: mst
                "\"BLOB\" TEXT," + // 17: blob
                "\"CATALOGUE_ID\" TEXT," + // 18: catalogue_id
                "\"SERIAL_NO\" TEXT);"); // 19: serial_no
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BATCH\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Batch entity) {
        // Statements can be reused across rows and SQLite keeps earlier bindings, so clearing
        // first makes every field skipped below go in as NULL rather than as the previous entity's
        // value.
        stmt.clearBindings();

        // Bind indexes start at 1, so each one is the property ordinal plus one. A null id is left
        // unbound (NULL), which the PRIMARY KEY NOT NULL column rejects.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            // Stored as 1 or 0. readEntity maps any nonzero value back to true and a NULL back to
            // null.
            stmt.bindLong(2, isNew ? 1L : 0L);
        }

        Boolean notSynced = entity.getNotSynced();
        if (notSynced != null) {
            stmt.bindLong(3, notSynced ? 1L : 0L);
        }
        // Always bound, because the primitive getter can never be null.
        stmt.bindLong(4, entity.getIsExpired() ? 1L : 0L);
        // Bound without a null check, so the entity must carry a bid. Android's bindString does
        // not accept null, and the column is NOT NULL in any case.
        stmt.bindString(5, entity.getBid());

        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(6, iid);
        }

        // Quantities are bound only when present. For example, a quantity of 12.5 goes to index 10
        // (ordinal 9), while a null quantity stays NULL because of clearBindings.
        Double allocated_quantity = entity.getAllocated_quantity();
        if (allocated_quantity != null) {
            stmt.bindDouble(7, allocated_quantity);
        }

        Double available_quantity = entity.getAvailable_quantity();
        if (available_quantity != null) {
            stmt.bindDouble(8, available_quantity);
        }

        Double in_transit_quantity = entity.getIn_transit_quantity();
        if (in_transit_quantity != null) {
            stmt.bindDouble(9, in_transit_quantity);
        }

        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(10, quantity);
        }

        Double saved_quantity = entity.getSaved_quantity();
        if (saved_quantity != null) {
            stmt.bindDouble(11, saved_quantity);
        }

        String error_message = entity.getError_message();
        if (error_message != null) {
            stmt.bindString(12, error_message);
        }

        String batch_expiry = entity.getBatch_expiry();
        if (batch_expiry != null) {
            stmt.bindString(13, batch_expiry);
        }

        String batch_manufacturer_name = entity.getBatch_manufacturer_name();
        if (batch_manufacturer_name != null) {
            stmt.bindString(14, batch_manufacturer_name);
        }

        String batch_manufacturer_date = entity.getBatch_manufacturer_date();
        if (batch_manufacturer_date != null) {
            stmt.bindString(15, batch_manufacturer_date);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(16, timestamp);
        }

        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(17, mst);
        }

        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(18, blob);
        }

        String catalogue_id = entity.getCatalogueId();
        if (catalogue_id != null) {
            stmt.bindString(19, catalogue_id);
        }

        String serial_no = entity.getSerialNo();
        if (serial_no != null) {
            stmt.bindString(20, serial_no);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Batch entity) {
        // Mirrors the DatabaseStatement variant for a raw Android statement. Both must keep the
        // same indexes and null handling, or rows will differ depending on which path greenDAO
        // takes.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            stmt.bindLong(2, isNew ? 1L : 0L);
        }

        Boolean notSynced = entity.getNotSynced();
        if (notSynced != null) {
            stmt.bindLong(3, notSynced ? 1L : 0L);
        }
        stmt.bindLong(4, entity.getIsExpired() ? 1L : 0L);
        stmt.bindString(5, entity.getBid());

        String iid = entity.getIid();
        if (iid != null) {
            stmt.bindString(6, iid);
        }

        Double allocated_quantity = entity.getAllocated_quantity();
        if (allocated_quantity != null) {
            stmt.bindDouble(7, allocated_quantity);
        }

        Double available_quantity = entity.getAvailable_quantity();
        if (available_quantity != null) {
            stmt.bindDouble(8, available_quantity);
        }

        Double in_transit_quantity = entity.getIn_transit_quantity();
        if (in_transit_quantity != null) {
            stmt.bindDouble(9, in_transit_quantity);
        }

        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(10, quantity);
        }

        Double saved_quantity = entity.getSaved_quantity();
        if (saved_quantity != null) {
            stmt.bindDouble(11, saved_quantity);
        }

        String error_message = entity.getError_message();
        if (error_message != null) {
            stmt.bindString(12, error_message);
        }

        String batch_expiry = entity.getBatch_expiry();
        if (batch_expiry != null) {
            stmt.bindString(13, batch_expiry);
        }

        String batch_manufacturer_name = entity.getBatch_manufacturer_name();
        if (batch_manufacturer_name != null) {
            stmt.bindString(14, batch_manufacturer_name);
        }

        String batch_manufacturer_date = entity.getBatch_manufacturer_date();
        if (batch_manufacturer_date != null) {
            stmt.bindString(15, batch_manufacturer_date);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(16, timestamp);
        }

        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(17, mst);
        }

        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(18, blob);
        }

        String catalogue_id = entity.getCatalogueId();
        if (catalogue_id != null) {
            stmt.bindString(19, catalogue_id);
        }

        String serialNo = entity.getSerialNo();
        if (serialNo != null) {
            stmt.bindString(20, serialNo);
        }

    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is always at the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Batch readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must follow Batch's constructor. With offset 5,
        // for example, quantity is read from cursor column 14. Nullable columns become null
        // through isNull, and IS_EXPIRED and BID are read directly because they are NOT NULL.
        Batch entity = new Batch( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isNew
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // notSynced
                cursor.getShort(offset + 3) != 0, // isExpired
                cursor.getString(offset + 4), // bid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iid
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // allocated_quantity
                cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // available_quantity
                cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // in_transit_quantity
                cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // quantity
                cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // saved_quantity
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // error_message
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // batch_expiry
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // batch_manufacturer_name
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // batch_manufacturer_date
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timestamp
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mst
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // blob
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // catalogue_id
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // serial_no
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Batch entity, int offset) {
        // Overwrites every field of an existing instance from the row, which lets greenDAO refresh
        // a cached object in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsNew(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setNotSynced(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsExpired(cursor.getShort(offset + 3) != 0);
        entity.setBid(cursor.getString(offset + 4));
        entity.setIid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAllocated_quantity(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setAvailable_quantity(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setIn_transit_quantity(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setQuantity(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setSaved_quantity(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setError_message(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBatch_expiry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBatch_manufacturer_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBatch_manufacturer_date(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimestamp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMst(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBlob(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCatalogueId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSerialNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    public final String updateKeyAfterInsert(Batch entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId is ignored and nothing is
        // written back.
        return entity.getId();
    }

    @Override
    public String getKey(Batch entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Batch entity) {
        // True once an id is set, which is how greenDAO tells a stored entity from one without a
        // key. Unlike getKey, this reads entity directly.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets greenDAO update rows and refresh entities through the in-place readEntity overload.
        return true;
    }

}
