/*
 * Maps Transaction entities to and from a 31-column SQLite table named TRANSACTION for the
 * greenDAO AbstractDao base class, keyed by a caller-supplied text ID. The static createTable and
 * dropTable run the schema DDL. The two bindValues methods copy an entity's fields into a prepared
 * statement, and the two readEntity methods copy a cursor row back into a new or existing entity.
 * Every path relies on one column order: Property ordinal n is table column n, cursor column
 * offset+n, and statement bind index n+1. A new or reordered column has to change the Properties,
 * the DDL, both bindValues methods and both readEntity methods together.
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
 * DAO for table "TRANSACTION".
 */
public class TransactionDao extends AbstractDao<Transaction, String> {

    /**
     * Bare table name; the SQL below wraps it in double quotes because TRANSACTION is an SQL
     * keyword and would not parse as a plain identifier.
     */
    public static final String TABLENAME = "TRANSACTION";

    /**
     * Properties of entity Transaction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, entity field name, primary-key flag and
         * column name, and only Id is flagged as key. The ordinal must equal the column's position
         * in createTable and its cursor offset in readEntity. For example, Quantity has ordinal
         * 12, is the thirteenth column, is read from offset+12 and is bound at index 13.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property User_name = new Property(3, String.class, "user_name", false, "USER_NAME");
        public final static Property Mid = new Property(4, String.class, "mid", false, "MID");
        public final static Property Mnm = new Property(5, String.class, "mnm", false, "MNM");
        public final static Property Linked_kid = new Property(6, String.class, "linked_kid", false, "LINKED_KID");
        public final static Property Linked_knm = new Property(7, String.class, "linked_knm", false, "LINKED_KNM");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        /**
         * Timestamp is a String held in a TEXT column; this class never parses it, and the same
         * holds for the other date-like text properties such as Batch_expiry and
         * Actual_transaction_date.
         */
        public final static Property Timestamp = new Property(9, String.class, "timestamp", false, "TIMESTAMP");
        /**
         * Long, Double and Integer properties map to INTEGER, REAL and INTEGER columns; every
         * other property is TEXT.
         */
        public final static Property Server_timemillis = new Property(10, Long.class, "server_timemillis", false, "SERVER_TIMEMILLIS");
        public final static Property Opening_stock = new Property(11, Double.class, "opening_stock", false, "OPENING_STOCK");
        public final static Property Quantity = new Property(12, Double.class, "quantity", false, "QUANTITY");
        public final static Property Closing_stock = new Property(13, Double.class, "closing_stock", false, "CLOSING_STOCK");
        public final static Property Bid = new Property(14, String.class, "bid", false, "BID");
        public final static Property Batch_manufacturer_name = new Property(15, String.class, "batch_manufacturer_name", false, "BATCH_MANUFACTURER_NAME");
        public final static Property Batch_manufactured_date = new Property(16, String.class, "batch_manufactured_date", false, "BATCH_MANUFACTURED_DATE");
        public final static Property Batch_expiry = new Property(17, String.class, "batch_expiry", false, "BATCH_EXPIRY");
        public final static Property Batch_opening_stock = new Property(18, Double.class, "batch_opening_stock", false, "BATCH_OPENING_STOCK");
        public final static Property Batch_closing_stock = new Property(19, Double.class, "batch_closing_stock", false, "BATCH_CLOSING_STOCK");
        public final static Property Reason = new Property(20, String.class, "reason", false, "REASON");
        public final static Property Material_status = new Property(21, String.class, "material_status", false, "MATERIAL_STATUS");
        public final static Property Tracking_id = new Property(22, String.class, "tracking_id", false, "TRACKING_ID");
        public final static Property Tracking_type = new Property(23, String.class, "tracking_type", false, "TRACKING_TYPE");
        /**
         * Status is an Integer in an INTEGER column, bound through bindLong by widening and read
         * back with getInt.
         */
        public final static Property Status = new Property(24, Integer.class, "status", false, "STATUS");
        public final static Property Svtm = new Property(25, Long.class, "svtm", false, "SVTM");
        public final static Property Tkey = new Property(26, String.class, "tkey", false, "TKEY");
        public final static Property Tg = new Property(27, String.class, "tg", false, "TG");
        public final static Property Actual_transaction_date = new Property(28, String.class, "actual_transaction_date", false, "ACTUAL_TRANSACTION_DATE");
        /**
         * Mslno has ordinal 29 and Error has ordinal 30; bindValues binds error before mslno, but
         * its explicit indexes still follow these ordinals.
         */
        public final static Property Mslno = new Property(29, String.class, "mslno", false, "MSLNO");
        public final static Property Error = new Property(30, String.class, "error", false, "ERROR");
    }


    /**
     * Constructor for use without a DaoSession; the base class takes all table setup from the
     * config.
     */
    public TransactionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO belongs to a DaoSession, which is handed to the base class
     * along with the config.
     */
    public TransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order defines positions 0 to 30 that bindValues and readEntity assume. Only
        // ID is NOT NULL; every other column accepts NULL, which is how a null entity field ends
        // up stored.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT," + // 1: kid
                "\"UID\" TEXT," + // 2: uid
                "\"USER_NAME\" TEXT," + // 3: user_name
                "\"MID\" TEXT," + // 4: mid
                "\"MNM\" TEXT," + // 5: mnm
                "\"LINKED_KID\" TEXT," + // 6: linked_kid
                "\"LINKED_KNM\" TEXT," + // 7: linked_knm
                "\"TYPE\" TEXT," + // 8: type
                "\"TIMESTAMP\" TEXT," + // 9: timestamp
                "\"SERVER_TIMEMILLIS\" INTEGER," + // 10: server_timemillis
                "\"OPENING_STOCK\" REAL," + // 11: opening_stock
                "\"QUANTITY\" REAL," + // 12: quantity
                "\"CLOSING_STOCK\" REAL," + // 13: closing_stock
                "\"BID\" TEXT," + // 14: bid
                "\"BATCH_MANUFACTURER_NAME\" TEXT," + // 15: batch_manufacturer_name
                "\"BATCH_MANUFACTURED_DATE\" TEXT," + // 16: batch_manufactured_date
                "\"BATCH_EXPIRY\" TEXT," + // 17: batch_expiry
                "\"BATCH_OPENING_STOCK\" REAL," + // 18: batch_opening_stock
                "\"BATCH_CLOSING_STOCK\" REAL," + // 19: batch_closing_stock
                "\"REASON\" TEXT," + // 20: reason
                "\"MATERIAL_STATUS\" TEXT," + // 21: material_status
                "\"TRACKING_ID\" TEXT," + // 22: tracking_id
                "\"TRACKING_TYPE\" TEXT," + // 23: tracking_type
                "\"STATUS\" INTEGER," + // 24: status
                "\"SVTM\" INTEGER," + // 25: svtm
                "\"TKEY\" TEXT," + // 26: tkey
                "\"TG\" TEXT," + // 27: tg
                "\"ACTUAL_TRANSACTION_DATE\" TEXT," + // 28: actual_transaction_date
                "\"MSLNO\" TEXT," + // 29: mslno
                "\"ERROR\" TEXT);"); // 30: error
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error; with true
        // the statement is skipped without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSACTION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Transaction entity) {
        // A null field is skipped below rather than bound, so clearing first is what makes it
        // NULL. Without this call, a reused statement would keep the previous entity's value in
        // that slot.
        stmt.clearBindings();
 
        // Each field goes to its Property ordinal plus one because statement parameters are
        // 1-based, so id with ordinal 0 is bound at index 1.
        String id = entity.getId();
        // An entity whose id is null leaves index 1 unbound; ID is NOT NULL in the schema, so such
        // a row is rejected by SQLite.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        String mnm = entity.getMnm();
        if (mnm != null) {
            stmt.bindString(6, mnm);
        }
 
        String linked_kid = entity.getLinked_kid();
        if (linked_kid != null) {
            stmt.bindString(7, linked_kid);
        }
 
        String linked_knm = entity.getLinked_knm();
        if (linked_knm != null) {
            stmt.bindString(8, linked_knm);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(10, timestamp);
        }
 
        // The null check also guards the unboxing of the Long for bindLong, which would throw on
        // null.
        Long server_timemillis = entity.getServer_timemillis();
        if (server_timemillis != null) {
            stmt.bindLong(11, server_timemillis);
        }
 
        // Double stock and quantity values are unboxed for bindDouble and stored as REAL.
        Double opening_stock = entity.getOpening_stock();
        if (opening_stock != null) {
            stmt.bindDouble(12, opening_stock);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(13, quantity);
        }
 
        Double closing_stock = entity.getClosing_stock();
        if (closing_stock != null) {
            stmt.bindDouble(14, closing_stock);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(15, bid);
        }
 
        String batch_manufacturer_name = entity.getBatch_manufacturer_name();
        if (batch_manufacturer_name != null) {
            stmt.bindString(16, batch_manufacturer_name);
        }
 
        String batch_manufactured_date = entity.getBatch_manufactured_date();
        if (batch_manufactured_date != null) {
            stmt.bindString(17, batch_manufactured_date);
        }
 
        String batch_expiry = entity.getBatch_expiry();
        if (batch_expiry != null) {
            stmt.bindString(18, batch_expiry);
        }
 
        Double batch_opening_stock = entity.getBatch_opening_stock();
        if (batch_opening_stock != null) {
            stmt.bindDouble(19, batch_opening_stock);
        }
 
        Double batch_closing_stock = entity.getBatch_closing_stock();
        if (batch_closing_stock != null) {
            stmt.bindDouble(20, batch_closing_stock);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(21, reason);
        }
 
        String material_status = entity.getMaterial_status();
        if (material_status != null) {
            stmt.bindString(22, material_status);
        }
 
        String tracking_id = entity.getTracking_id();
        if (tracking_id != null) {
            stmt.bindString(23, tracking_id);
        }
 
        String tracking_type = entity.getTracking_type();
        if (tracking_type != null) {
            stmt.bindString(24, tracking_type);
        }
 
        // The Integer status is widened to long for bindLong, since the statement has no int
        // binder.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(25, status);
        }
 
        Long svtm = entity.getSvtm();
        if (svtm != null) {
            stmt.bindLong(26, svtm);
        }
 
        String tkey = entity.getTkey();
        if (tkey != null) {
            stmt.bindString(27, tkey);
        }
 
        String tg = entity.getTg();
        if (tg != null) {
            stmt.bindString(28, tg);
        }
 
        String actual_transaction_date = entity.getActual_transaction_date();
        if (actual_transaction_date != null) {
            stmt.bindString(29, actual_transaction_date);
        }
 
        // The bind calls for error and mslno are out of ordinal order, but their explicit indexes
        // 31 and 30 match ordinals 30 and 29, so call order has no effect on the stored row.
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(31, error);
        }

        String mslno = entity.getMslno();
        if (mslno != null) {
            stmt.bindString(30, mslno);
        }

    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, Transaction entity) {
        // Same mapping as the DatabaseStatement variant but on the Android SQLiteStatement; the
        // two must stay identical, or rows would differ depending on which statement type is used.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(4, user_name);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(5, mid);
        }
 
        String mnm = entity.getMnm();
        if (mnm != null) {
            stmt.bindString(6, mnm);
        }
 
        String linked_kid = entity.getLinked_kid();
        if (linked_kid != null) {
            stmt.bindString(7, linked_kid);
        }
 
        String linked_knm = entity.getLinked_knm();
        if (linked_knm != null) {
            stmt.bindString(8, linked_knm);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(10, timestamp);
        }
 
        // As in the other variant, the null check prevents unboxing a null Long and leaves the
        // column NULL.
        Long server_timemillis = entity.getServer_timemillis();
        if (server_timemillis != null) {
            stmt.bindLong(11, server_timemillis);
        }
 
        Double opening_stock = entity.getOpening_stock();
        if (opening_stock != null) {
            stmt.bindDouble(12, opening_stock);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(13, quantity);
        }
 
        Double closing_stock = entity.getClosing_stock();
        if (closing_stock != null) {
            stmt.bindDouble(14, closing_stock);
        }
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(15, bid);
        }
 
        String batch_manufacturer_name = entity.getBatch_manufacturer_name();
        if (batch_manufacturer_name != null) {
            stmt.bindString(16, batch_manufacturer_name);
        }
 
        String batch_manufactured_date = entity.getBatch_manufactured_date();
        if (batch_manufactured_date != null) {
            stmt.bindString(17, batch_manufactured_date);
        }
 
        String batch_expiry = entity.getBatch_expiry();
        if (batch_expiry != null) {
            stmt.bindString(18, batch_expiry);
        }
 
        Double batch_opening_stock = entity.getBatch_opening_stock();
        if (batch_opening_stock != null) {
            stmt.bindDouble(19, batch_opening_stock);
        }
 
        Double batch_closing_stock = entity.getBatch_closing_stock();
        if (batch_closing_stock != null) {
            stmt.bindDouble(20, batch_closing_stock);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(21, reason);
        }
 
        String material_status = entity.getMaterial_status();
        if (material_status != null) {
            stmt.bindString(22, material_status);
        }
 
        String tracking_id = entity.getTracking_id();
        if (tracking_id != null) {
            stmt.bindString(23, tracking_id);
        }
 
        String tracking_type = entity.getTracking_type();
        if (tracking_type != null) {
            stmt.bindString(24, tracking_type);
        }
 
        // Integer status is widened to long here too, matching the INTEGER column.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(25, status);
        }
 
        Long svtm = entity.getSvtm();
        if (svtm != null) {
            stmt.bindLong(26, svtm);
        }
 
        String tkey = entity.getTkey();
        if (tkey != null) {
            stmt.bindString(27, tkey);
        }
 
        String tg = entity.getTg();
        if (tg != null) {
            stmt.bindString(28, tg);
        }
 
        String actual_transaction_date = entity.getActual_transaction_date();
        if (actual_transaction_date != null) {
            stmt.bindString(29, actual_transaction_date);
        }
 
        // Error at 31 and mslno at 30, bound in that order exactly as in the DatabaseStatement
        // variant.
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(31, error);
        }

        String mslno = entity.getMslno();
        if (mslno != null) {
            stmt.bindString(30, mslno);
        }
    }

    /**
     * Reads only the primary key, which is the first of the entity's columns starting at offset; a
     * NULL ID yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Transaction readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-arguments constructor, whose parameter order must
        // follow the column order. The offset shifts every column, so with offset 5 the id is read
        // from column 5 and error from column 35. Each isNull check turns SQL NULL into a Java
        // null, which matters for the numeric getters because they return primitives and cannot
        // report a missing value.
        Transaction entity = new Transaction( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mnm
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // linked_kid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // linked_knm
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timestamp
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // server_timemillis
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // opening_stock
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // quantity
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // closing_stock
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // batch_manufacturer_name
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // batch_manufactured_date
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // batch_expiry
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // batch_opening_stock
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // batch_closing_stock
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // reason
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // material_status
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // tracking_id
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // tracking_type
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // status
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // svtm
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // tkey
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // tg
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // actual_transaction_date
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // mslno
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // error
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Transaction entity, int offset) {
        // Refills an existing entity in place using the same offsets as the constructor path.
        // Every field is overwritten, so a column that is NULL in the row clears the matching
        // field rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMnm(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLinked_kid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLinked_knm(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimestamp(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // getLong returns a primitive that is boxed into the Long field; the isNull check is what
        // keeps NULL distinct from 0.
        entity.setServer_timemillis(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setOpening_stock(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setQuantity(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setClosing_stock(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setBid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBatch_manufacturer_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBatch_manufactured_date(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBatch_expiry(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBatch_opening_stock(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setBatch_closing_stock(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setReason(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMaterial_status(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTracking_id(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTracking_type(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Status is read with getInt even though it was bound with bindLong; values outside the
        // int range would not survive this read.
        entity.setStatus(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setSvtm(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setTkey(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTg(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setActual_transaction_date(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Mslno and error come from offsets 29 and 30, which line up with bind indexes 30 and 31
        // in bindValues.
        entity.setMslno(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setError(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Transaction entity, long rowId) {
        // The key is the text ID the caller set before inserting, so the SQLite rowid passed in is
        // ignored and the existing ID is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Transaction entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returns true for every entity, so the base class treats Transaction entities as
        // updatable.
        return true;
    }

    /**
     * Unlike getKey, this reads entity.getId() without a null check, so a non-null entity is
     * required; an entity whose ID is still null counts as having no key.
     */
    @Override
    public boolean hasKey(Transaction entity) {
        return entity.getId() != null;
    }

}
