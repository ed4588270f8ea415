/*
 * Maps Return objects to and from rows of the SQLite table RETURN by filling in the row-conversion
 * hooks of the greenDAO AbstractDao base class. createTable and dropTable manage the schema. The
 * two bindValues overloads copy an entity's 32 fields into a prepared statement, and the two
 * readEntity methods copy them back out of a cursor. All these paths depend on one fixed column
 * order, and every view of it must stay aligned: the Properties ordinals, the CREATE TABLE column
 * list, the 1-based bind indexes (ordinal + 1) and the cursor positions (offset + ordinal). Adding
 * or moving a column means changing every one of them together. Rows are keyed by the text
 * return_id, not by SQLite's row id.
 */
package com.solrania.returns.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solrania.model.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entity type Return with a String primary key; that key type is what readKey, getKey and
 * updateKeyAfterInsert hand back to the base class.
 */
public class ReturnDao extends AbstractDao<Return, String> {

    /**
     * Unquoted table name; the SQL in createTable and dropTable writes it as the quoted identifier
     * "RETURN", so a rename must change all three places.
     */
    public static final String TABLENAME = "RETURN";

    /**
     * Properties of entity Return.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property with the primary-key flag set. Each Property's first
         * argument is its column position: readEntity adds it to the cursor offset, and bindValues
         * uses it plus one as the bind index.
         */
        public final static Property Return_id = new Property(0, String.class, "return_id", true, "RETURN_ID");
        public final static Property Order_id = new Property(1, String.class, "order_id", false, "ORDER_ID");
        /**
         * Integer property in an INTEGER column; bindValues widens it to long with bindLong, and
         * readEntity reads it back with getInt.
         */
        public final static Property Order_type = new Property(2, Integer.class, "order_type", false, "ORDER_TYPE");
        /**
         * The id fields here and at ordinal 7 are Long values in INTEGER columns; a null Long is
         * written as SQL NULL rather than zero, so null and 0 stay distinct.
         */
        public final static Property Customer_entity_id = new Property(3, Long.class, "customer_entity_id", false, "CUSTOMER_ENTITY_ID");
        public final static Property Customer_entity_name = new Property(4, String.class, "customer_entity_name", false, "CUSTOMER_ENTITY_NAME");
        public final static Property Customer_entity_city = new Property(5, String.class, "customer_entity_city", false, "CUSTOMER_ENTITY_CITY");
        public final static Property Customer_entity_address = new Property(6, String.class, "customer_entity_address", false, "CUSTOMER_ENTITY_ADDRESS");
        public final static Property Vendor_entity_id = new Property(7, Long.class, "vendor_entity_id", false, "VENDOR_ENTITY_ID");
        public final static Property Vendor_entity_name = new Property(8, String.class, "vendor_entity_name", false, "VENDOR_ENTITY_NAME");
        public final static Property Vendor_entity_city = new Property(9, String.class, "vendor_entity_city", false, "VENDOR_ENTITY_CITY");
        public final static Property Vendor_entity_address = new Property(10, String.class, "vendor_entity_address", false, "VENDOR_ENTITY_ADDRESS");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        /**
         * A Long in an INTEGER column, whereas created_at and updated_at are String properties in
         * TEXT columns, so ordering on those follows text comparison rather than numeric order.
         */
        public final static Property Status_updated_at = new Property(12, Long.class, "status_updated_at", false, "STATUS_UPDATED_AT");
        public final static Property Status_updated_by = new Property(13, String.class, "status_updated_by", false, "STATUS_UPDATED_BY");
        public final static Property Source_domain = new Property(14, Long.class, "source_domain", false, "SOURCE_DOMAIN");
        public final static Property Source_domain_name = new Property(15, String.class, "source_domain_name", false, "SOURCE_DOMAIN_NAME");
        public final static Property Comment = new Property(16, String.class, "comment", false, "COMMENT");
        public final static Property Created_at = new Property(17, String.class, "created_at", false, "CREATED_AT");
        public final static Property Created_by = new Property(18, String.class, "created_by", false, "CREATED_BY");
        public final static Property Created_by_name = new Property(19, String.class, "created_by_name", false, "CREATED_BY_NAME");
        public final static Property Updated_at = new Property(20, String.class, "updated_at", false, "UPDATED_AT");
        public final static Property Updated_by = new Property(21, String.class, "updated_by", false, "UPDATED_BY");
        public final static Property Updated_by_name = new Property(22, String.class, "updated_by_name", false, "UPDATED_BY_NAME");
        /**
         * The three Boolean flags at ordinals 23 to 25 are stored in INTEGER columns as 1 or 0 and
         * read back with any nonzero value meaning true.
         */
        public final static Property Is_new = new Property(23, Boolean.class, "is_new", false, "IS_NEW");
        public final static Property Is_modified = new Property(24, Boolean.class, "is_modified", false, "IS_MODIFIED");
        public final static Property Is_submitted = new Property(25, Boolean.class, "is_submitted", false, "IS_SUBMITTED");
        /**
         * Despite the name, a String property in a TEXT column, not a SQLite BLOB; bindString and
         * getString move it unchanged.
         */
        public final static Property Blob = new Property(26, String.class, "blob", false, "BLOB");
        public final static Property Error = new Property(27, String.class, "error", false, "ERROR");
        public final static Property Tracking_id = new Property(28, String.class, "tracking_id", false, "TRACKING_ID");
        public final static Property Expected_date_of_arrival = new Property(29, String.class, "expected_date_of_arrival", false, "EXPECTED_DATE_OF_ARRIVAL");
        public final static Property Expected_date_of_arrival_label = new Property(30, String.class, "expected_date_of_arrival_label", false, "EXPECTED_DATE_OF_ARRIVAL_LABEL");
        /**
         * Highest ordinal, 31. A new property would take ordinal 32, bind index 33 and cursor
         * position offset + 32, and must be added at the same place in createTable, both
         * bindValues and both readEntity methods.
         */
        public final static Property Transporter = new Property(31, String.class, "transporter", false, "TRANSPORTER");
    }


    /**
     * Builds the DAO from a DaoConfig alone; the config supplies the database and table metadata
     * the base class works with.
     */
    public ReturnDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the DaoSession to AbstractDao so the DAO is tied to that
     * session.
     */
    public ReturnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, creating over an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals because readEntity reads by
        // position. Boolean, Integer and Long fields all map to INTEGER, and only RETURN_ID is
        // declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RETURN\" (" + //
                "\"RETURN_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: return_id
                "\"ORDER_ID\" TEXT," + // 1: order_id
                "\"ORDER_TYPE\" INTEGER," + // 2: order_type
                "\"CUSTOMER_ENTITY_ID\" INTEGER," + // 3: customer_entity_id
                "\"CUSTOMER_ENTITY_NAME\" TEXT," + // 4: customer_entity_name
                "\"CUSTOMER_ENTITY_CITY\" TEXT," + // 5: customer_entity_city
                "\"CUSTOMER_ENTITY_ADDRESS\" TEXT," + // 6: customer_entity_address
                "\"VENDOR_ENTITY_ID\" INTEGER," + // 7: vendor_entity_id
                "\"VENDOR_ENTITY_NAME\" TEXT," + // 8: vendor_entity_name
                "\"VENDOR_ENTITY_CITY\" TEXT," + // 9: vendor_entity_city
                "\"VENDOR_ENTITY_ADDRESS\" TEXT," + // 10: vendor_entity_address
                "\"STATUS\" TEXT," + // 11: status
                "\"STATUS_UPDATED_AT\" INTEGER," + // 12: status_updated_at
                "\"STATUS_UPDATED_BY\" TEXT," + // 13: status_updated_by
                "\"SOURCE_DOMAIN\" INTEGER," + // 14: source_domain
                "\"SOURCE_DOMAIN_NAME\" TEXT," + // 15: source_domain_name
                "\"COMMENT\" TEXT," + // 16: comment
                "\"CREATED_AT\" TEXT," + // 17: created_at
                "\"CREATED_BY\" TEXT," + // 18: created_by
                "\"CREATED_BY_NAME\" TEXT," + // 19: created_by_name
                "\"UPDATED_AT\" TEXT," + // 20: updated_at
                "\"UPDATED_BY\" TEXT," + // 21: updated_by
                "\"UPDATED_BY_NAME\" TEXT," + // 22: updated_by_name
                "\"IS_NEW\" INTEGER," + // 23: is_new
                "\"IS_MODIFIED\" INTEGER," + // 24: is_modified
                "\"IS_SUBMITTED\" INTEGER," + // 25: is_submitted
                "\"BLOB\" TEXT," + // 26: blob
                "\"ERROR\" TEXT," + // 27: error
                "\"TRACKING_ID\" TEXT," + // 28: tracking_id
                "\"EXPECTED_DATE_OF_ARRIVAL\" TEXT," + // 29: expected_date_of_arrival
                "\"EXPECTED_DATE_OF_ARRIVAL_LABEL\" TEXT," + // 30: expected_date_of_arrival_label
                "\"TRANSPORTER\" TEXT);"); // 31: transporter
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails inside execSQL; with true,
        // the drop is skipped without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RETURN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Return entity) {
        // Clearing first is required because the statement is reused across entities. A null field
        // binds nothing, so without this reset its parameter would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        // Index 1 holds the key. If return_id is null the parameter stays NULL, and an insert then
        // breaks the NOT NULL primary-key constraint and fails.
        String return_id = entity.getReturn_id();
        if (return_id != null) {
            stmt.bindString(1, return_id);
        }
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(2, order_id);
        }
 
        Integer order_type = entity.getOrder_type();
        if (order_type != null) {
            // The Integer unboxes and widens to long; SQLite stores the same number in the INTEGER
            // column.
            stmt.bindLong(3, order_type);
        }
 
        Long customer_entity_id = entity.getCustomer_entity_id();
        if (customer_entity_id != null) {
            stmt.bindLong(4, customer_entity_id);
        }
 
        String customer_entity_name = entity.getCustomer_entity_name();
        if (customer_entity_name != null) {
            stmt.bindString(5, customer_entity_name);
        }
 
        String customer_entity_city = entity.getCustomer_entity_city();
        if (customer_entity_city != null) {
            stmt.bindString(6, customer_entity_city);
        }
 
        String customer_entity_address = entity.getCustomer_entity_address();
        if (customer_entity_address != null) {
            stmt.bindString(7, customer_entity_address);
        }
 
        Long vendor_entity_id = entity.getVendor_entity_id();
        if (vendor_entity_id != null) {
            stmt.bindLong(8, vendor_entity_id);
        }
 
        String vendor_entity_name = entity.getVendor_entity_name();
        if (vendor_entity_name != null) {
            stmt.bindString(9, vendor_entity_name);
        }
 
        String vendor_entity_city = entity.getVendor_entity_city();
        if (vendor_entity_city != null) {
            stmt.bindString(10, vendor_entity_city);
        }
 
        String vendor_entity_address = entity.getVendor_entity_address();
        if (vendor_entity_address != null) {
            stmt.bindString(11, vendor_entity_address);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            // Worked index: status has ordinal 11, so it binds at index 12 and is read back from
            // cursor position offset + 11.
            stmt.bindString(12, status);
        }
 
        Long status_updated_at = entity.getStatus_updated_at();
        if (status_updated_at != null) {
            stmt.bindLong(13, status_updated_at);
        }
 
        String status_updated_by = entity.getStatus_updated_by();
        if (status_updated_by != null) {
            stmt.bindString(14, status_updated_by);
        }
 
        Long source_domain = entity.getSource_domain();
        // source_domain is numeric while source_domain_name at index 16 is text; each is bound on
        // its own, so one may be NULL while the other is set.
        if (source_domain != null) {
            stmt.bindLong(15, source_domain);
        }
 
        String source_domain_name = entity.getSource_domain_name();
        if (source_domain_name != null) {
            stmt.bindString(16, source_domain_name);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(17, comment);
        }
 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(18, created_at);
        }
 
        String created_by = entity.getCreated_by();
        if (created_by != null) {
            stmt.bindString(19, created_by);
        }
 
        String created_by_name = entity.getCreated_by_name();
        if (created_by_name != null) {
            stmt.bindString(20, created_by_name);
        }
 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(21, updated_at);
        }
 
        String updated_by = entity.getUpdated_by();
        if (updated_by != null) {
            stmt.bindString(22, updated_by);
        }
 
        String updated_by_name = entity.getUpdated_by_name();
        if (updated_by_name != null) {
            stmt.bindString(23, updated_by_name);
        }
 
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            // A true flag is stored as 1L and false as 0L. A null Boolean leaves the parameter
            // NULL, so the three states (true, false, null) all survive a round trip.
            stmt.bindLong(24, is_new ? 1L: 0L);
        }
 
        Boolean is_modified = entity.getIs_modified();
        if (is_modified != null) {
            stmt.bindLong(25, is_modified ? 1L: 0L);
        }
 
        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(26, is_submitted ? 1L: 0L);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            // blob goes in as text at index 27 with no encoding applied, so the TEXT column
            // receives the string exactly as the entity holds it.
            stmt.bindString(27, blob);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(28, error);
        }
 
        String trackingId = entity.getTrackingId();
        if (trackingId != null) {
            stmt.bindString(29, trackingId);
        }
 
        String expected_date_of_arrival = entity.getExpected_date_of_arrival();
        if (expected_date_of_arrival != null) {
            stmt.bindString(30, expected_date_of_arrival);
        }
 
        String expected_date_of_arrival_label = entity.getExpected_date_of_arrival_label();
        if (expected_date_of_arrival_label != null) {
            stmt.bindString(31, expected_date_of_arrival_label);
        }
 
        String transporter = entity.getTransporter();
        if (transporter != null) {
            // Index 32 is the last of the 32 parameters; the statement this DAO binds into must
            // list its columns in this same order.
            stmt.bindString(32, transporter);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for the plain Android statement type.
     * Both must be edited together, or one write path will store columns the other does not.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Return entity) {
        stmt.clearBindings();
 
        String return_id = entity.getReturn_id();
        if (return_id != null) {
            stmt.bindString(1, return_id);
        }
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(2, order_id);
        }
 
        Integer order_type = entity.getOrder_type();
        if (order_type != null) {
            stmt.bindLong(3, order_type);
        }
 
        Long customer_entity_id = entity.getCustomer_entity_id();
        if (customer_entity_id != null) {
            stmt.bindLong(4, customer_entity_id);
        }
 
        String customer_entity_name = entity.getCustomer_entity_name();
        if (customer_entity_name != null) {
            stmt.bindString(5, customer_entity_name);
        }
 
        String customer_entity_city = entity.getCustomer_entity_city();
        if (customer_entity_city != null) {
            stmt.bindString(6, customer_entity_city);
        }
 
        String customer_entity_address = entity.getCustomer_entity_address();
        if (customer_entity_address != null) {
            stmt.bindString(7, customer_entity_address);
        }
 
        Long vendor_entity_id = entity.getVendor_entity_id();
        if (vendor_entity_id != null) {
            stmt.bindLong(8, vendor_entity_id);
        }
 
        String vendor_entity_name = entity.getVendor_entity_name();
        if (vendor_entity_name != null) {
            stmt.bindString(9, vendor_entity_name);
        }
 
        String vendor_entity_city = entity.getVendor_entity_city();
        if (vendor_entity_city != null) {
            stmt.bindString(10, vendor_entity_city);
        }
 
        String vendor_entity_address = entity.getVendor_entity_address();
        if (vendor_entity_address != null) {
            stmt.bindString(11, vendor_entity_address);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        Long status_updated_at = entity.getStatus_updated_at();
        if (status_updated_at != null) {
            // The Long binds with bindLong directly; no conversion happens, so the column stores
            // whatever number the entity holds.
            stmt.bindLong(13, status_updated_at);
        }
 
        String status_updated_by = entity.getStatus_updated_by();
        if (status_updated_by != null) {
            stmt.bindString(14, status_updated_by);
        }
 
        Long source_domain = entity.getSource_domain();
        if (source_domain != null) {
            stmt.bindLong(15, source_domain);
        }
 
        String source_domain_name = entity.getSource_domain_name();
        if (source_domain_name != null) {
            stmt.bindString(16, source_domain_name);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(17, comment);
        }
 
        String created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindString(18, created_at);
        }
 
        String created_by = entity.getCreated_by();
        if (created_by != null) {
            stmt.bindString(19, created_by);
        }
 
        String created_by_name = entity.getCreated_by_name();
        if (created_by_name != null) {
            stmt.bindString(20, created_by_name);
        }
 
        String updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindString(21, updated_at);
        }
 
        String updated_by = entity.getUpdated_by();
        if (updated_by != null) {
            stmt.bindString(22, updated_by);
        }
 
        String updated_by_name = entity.getUpdated_by_name();
        if (updated_by_name != null) {
            stmt.bindString(23, updated_by_name);
        }
 
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindLong(24, is_new ? 1L: 0L);
        }
 
        Boolean is_modified = entity.getIs_modified();
        if (is_modified != null) {
            stmt.bindLong(25, is_modified ? 1L: 0L);
        }
 
        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            // Bind indexes for the three flags are 24, 25 and 26, matching ordinals 23 to 25 plus
            // one.
            stmt.bindLong(26, is_submitted ? 1L: 0L);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(27, blob);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(28, error);
        }
 
        // The accessor is getTrackingId while the column is TRACKING_ID at index 29; only the
        // accessor's spelling differs from the other fields, and the position is unchanged.
        String trackingId = entity.getTrackingId();
        if (trackingId != null) {
            stmt.bindString(29, trackingId);
        }
 
        String expected_date_of_arrival = entity.getExpected_date_of_arrival();
        if (expected_date_of_arrival != null) {
            stmt.bindString(30, expected_date_of_arrival);
        }
 
        String expected_date_of_arrival_label = entity.getExpected_date_of_arrival_label();
        if (expected_date_of_arrival_label != null) {
            stmt.bindString(31, expected_date_of_arrival_label);
        }
 
        String transporter = entity.getTransporter();
        if (transporter != null) {
            stmt.bindString(32, transporter);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text key from the first column of this entity's block, or null when that
        // column is NULL; none of the other 31 columns are read.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Return readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway along the row, with other columns before
        // it. For example, with offset 5, return_id is read from column 5 and transporter from
        // column 36. The arguments must follow the Return constructor's parameter order, which
        // matches the ordinals.
        Return entity = new Return( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // return_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // order_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // order_type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // customer_entity_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customer_entity_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // customer_entity_city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // customer_entity_address
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // vendor_entity_id
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // vendor_entity_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // vendor_entity_city
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vendor_entity_address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // status_updated_at
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // status_updated_by
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // source_domain
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // source_domain_name
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // comment
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // created_at
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // created_by
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // created_by_name
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // updated_at
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // updated_by
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // updated_by_name
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // is_new
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // is_modified
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // is_submitted
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // blob
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // error
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // trackingId
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // expected_date_of_arrival
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // expected_date_of_arrival_label
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // transporter
        );
        // A new entity is built on each call; it is filled only from the cursor row.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Return entity, int offset) {
        // Overwrites every field of an existing entity from the row, including setting fields to
        // null where the column is NULL. Nothing from the entity's previous state survives, and
        // the key itself is replaced as well.
        entity.setReturn_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrder_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrder_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCustomer_entity_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCustomer_entity_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCustomer_entity_city(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustomer_entity_address(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVendor_entity_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVendor_entity_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVendor_entity_city(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVendor_entity_address(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Read as a long, which pairs with the bindLong used on write, so the value is unchanged
        // by a round trip.
        entity.setStatus_updated_at(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setStatus_updated_by(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSource_domain(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setSource_domain_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setComment(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreated_at(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreated_by(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreated_by_name(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUpdated_at(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUpdated_by(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUpdated_by_name(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Flags are read with getShort and compared to zero: 0 gives false, 1 gives true, and any
        // other nonzero integer, such as 2, also gives true. NULL stays null.
        entity.setIs_new(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setIs_modified(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setIs_submitted(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setBlob(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setError(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTrackingId(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setExpected_date_of_arrival(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setExpected_date_of_arrival_label(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Last column, at offset + 31; the cursor must carry all 32 columns from offset onward, in
        // schema order.
        entity.setTransporter(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Return entity, long rowId) {
        // The row id SQLite assigns on insert is ignored because the key is the text return_id the
        // entity already carries; the method just returns that existing value.
        return entity.getReturn_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Return entity) {
        // Null-tolerant: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getReturn_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Return entity) {
        // Unlike getKey, this needs a non-null entity. It returns true whenever return_id is set,
        // whether or not a row with that id exists yet.
        return entity.getReturn_id() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on Return entities.
        return true;
    }
    
}
