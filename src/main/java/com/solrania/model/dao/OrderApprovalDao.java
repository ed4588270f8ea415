/*
 * Maps OrderApproval objects to the sixteen columns of the ORDER_APPROVAL table for greenDAO's
 * insert, update, load and refresh calls. Every column is TEXT, including the millisecond and
 * timestamp values, so the DAO converts no numbers or dates and stores and returns exactly the
 * strings the entity holds. Only the string id is required; it is the primary key, and every other
 * column may be NULL. Property ordinals, the CREATE TABLE column list, the parameter indexes in
 * both bindValues overloads and the cursor positions in both readEntity methods follow one order
 * and must be changed together.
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
 * DAO for table "ORDER_APPROVAL".
 */
public class OrderApprovalDao extends AbstractDao<OrderApproval, String> {

    public static final String TABLENAME = "ORDER_APPROVAL";

    /**
     * Properties of entity OrderApproval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make id the primary key; ordinals 1 to 15 are plain columns,
         * and each ordinal is also that column's cursor position counted from the read offset.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Apprvl_id = new Property(1, String.class, "apprvl_id", false, "APPRVL_ID");
        public final static Property Order_id = new Property(2, String.class, "order_id", false, "ORDER_ID");
        /**
         * The field, its getter and setter, and the column all use the name appvl_created_milli,
         * and the field-name string here must match the entity exactly for queries to resolve.
         */
        public final static Property Appvl_created_milli = new Property(3, String.class, "appvl_created_milli", false, "APPVL_CREATED_MILLI");
        public final static Property Apprvl_status = new Property(4, String.class, "apprvl_status", false, "APPRVL_STATUS");
        public final static Property Apprvl_status_updated_by_uid = new Property(5, String.class, "apprvl_status_updated_by_uid", false, "APPRVL_STATUS_UPDATED_BY_UID");
        public final static Property Apprvl_status_updated_by_n = new Property(6, String.class, "apprvl_status_updated_by_n", false, "APPRVL_STATUS_UPDATED_BY_N");
        public final static Property Apprvl_status_timestamp = new Property(7, String.class, "apprvl_status_timestamp", false, "APPRVL_STATUS_TIMESTAMP");
        public final static Property Reqapprvl_uid = new Property(8, String.class, "reqapprvl_uid", false, "REQAPPRVL_UID");
        public final static Property Reqapprvl_n = new Property(9, String.class, "reqapprvl_n", false, "REQAPPRVL_N");
        public final static Property Reqapprvl_phone = new Property(10, String.class, "reqapprvl_phone", false, "REQAPPRVL_PHONE");
        public final static Property Reqapprvl_email = new Property(11, String.class, "reqapprvl_email", false, "REQAPPRVL_EMAIL");
        /**
         * Like every column here, this value is stored as text, so query comparisons on it are
         * textual: "900" sorts after "1000" because '9' is greater than '1'.
         */
        public final static Property Apprvl_expiry_milli = new Property(12, String.class, "apprvl_expiry_milli", false, "APPRVL_EXPIRY_MILLI");
        public final static Property Conversation_id = new Property(13, String.class, "conversation_id", false, "CONVERSATION_ID");
        public final static Property Active_approver_type = new Property(14, String.class, "active_approver_type", false, "ACTIVE_APPROVER_TYPE");
        public final static Property Approval_type = new Property(15, String.class, "approval_type", false, "APPROVAL_TYPE");
    }


    public OrderApprovalDao(DaoConfig config) {
        super(config);
    }
    
    public OrderApprovalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID carries PRIMARY KEY and NOT NULL; the other fifteen columns accept NULL, which
        // matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_APPROVAL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APPRVL_ID\" TEXT," + // 1: apprvl_id
                "\"ORDER_ID\" TEXT," + // 2: order_id
                "\"APPVL_CREATED_MILLI\" TEXT," + // 3: appvl_created_milli
                "\"APPRVL_STATUS\" TEXT," + // 4: apprvl_status
                "\"APPRVL_STATUS_UPDATED_BY_UID\" TEXT," + // 5: apprvl_status_updated_by_uid
                "\"APPRVL_STATUS_UPDATED_BY_N\" TEXT," + // 6: apprvl_status_updated_by_n
                "\"APPRVL_STATUS_TIMESTAMP\" TEXT," + // 7: apprvl_status_timestamp
                "\"REQAPPRVL_UID\" TEXT," + // 8: reqapprvl_uid
                "\"REQAPPRVL_N\" TEXT," + // 9: reqapprvl_n
                "\"REQAPPRVL_PHONE\" TEXT," + // 10: reqapprvl_phone
                "\"REQAPPRVL_EMAIL\" TEXT," + // 11: reqapprvl_email
                "\"APPRVL_EXPIRY_MILLI\" TEXT," + // 12: apprvl_expiry_milli
                "\"CONVERSATION_ID\" TEXT," + // 13: conversation_id
                "\"ACTIVE_APPROVER_TYPE\" TEXT," + // 14: active_approver_type
                "\"APPROVAL_TYPE\" TEXT);"); // 15: approval_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error; with true, the
        // call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_APPROVAL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OrderApproval entity) {
        // Statements are reused between entities, so earlier values are cleared first; otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Each parameter index is the property ordinal plus one: id, ordinal 0, goes to parameter
        // 1, and approval_type, ordinal 15, goes to parameter 16.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String apprvl_id = entity.getApprvl_id();
        if (apprvl_id != null) {
            stmt.bindString(2, apprvl_id);
        }
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(3, order_id);
        }
 
        String appvl_created_milli = entity.getAppvl_created_milli();
        if (appvl_created_milli != null) {
            stmt.bindString(4, appvl_created_milli);
        }
 
        // A null field skips its bind and is written as NULL; on an update this clears the stored
        // value instead of keeping it.
        String apprvl_status = entity.getApprvl_status();
        if (apprvl_status != null) {
            stmt.bindString(5, apprvl_status);
        }
 
        String apprvl_status_updated_by_uid = entity.getApprvl_status_updated_by_uid();
        if (apprvl_status_updated_by_uid != null) {
            stmt.bindString(6, apprvl_status_updated_by_uid);
        }
 
        String apprvl_status_updated_by_n = entity.getApprvl_status_updated_by_n();
        if (apprvl_status_updated_by_n != null) {
            stmt.bindString(7, apprvl_status_updated_by_n);
        }
 
        String apprvl_status_timestamp = entity.getApprvl_status_timestamp();
        if (apprvl_status_timestamp != null) {
            stmt.bindString(8, apprvl_status_timestamp);
        }
 
        String reqapprvl_uid = entity.getReqapprvl_uid();
        if (reqapprvl_uid != null) {
            stmt.bindString(9, reqapprvl_uid);
        }
 
        String reqapprvl_n = entity.getReqapprvl_n();
        if (reqapprvl_n != null) {
            stmt.bindString(10, reqapprvl_n);
        }
 
        String reqapprvl_phone = entity.getReqapprvl_phone();
        if (reqapprvl_phone != null) {
            stmt.bindString(11, reqapprvl_phone);
        }
 
        String reqapprvl_email = entity.getReqapprvl_email();
        if (reqapprvl_email != null) {
            stmt.bindString(12, reqapprvl_email);
        }
 
        String apprvl_expiry_milli = entity.getApprvl_expiry_milli();
        if (apprvl_expiry_milli != null) {
            stmt.bindString(13, apprvl_expiry_milli);
        }
 
        String conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindString(14, conversation_id);
        }
 
        String active_approver_type = entity.getActive_approver_type();
        if (active_approver_type != null) {
            stmt.bindString(15, active_approver_type);
        }
 
        // approval_type is the last column and takes the highest index, 16; a column added after
        // it would take 17 here and in the SQLiteStatement overload.
        String approval_type = entity.getApproval_type();
        if (approval_type != null) {
            stmt.bindString(16, approval_type);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OrderApproval entity) {
        // Performs the same bindings for Android's own SQLiteStatement; any change to the
        // DatabaseStatement overload must be repeated here.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String apprvl_id = entity.getApprvl_id();
        if (apprvl_id != null) {
            stmt.bindString(2, apprvl_id);
        }
 
        String order_id = entity.getOrder_id();
        if (order_id != null) {
            stmt.bindString(3, order_id);
        }
 
        String appvl_created_milli = entity.getAppvl_created_milli();
        if (appvl_created_milli != null) {
            stmt.bindString(4, appvl_created_milli);
        }
 
        String apprvl_status = entity.getApprvl_status();
        if (apprvl_status != null) {
            stmt.bindString(5, apprvl_status);
        }
 
        String apprvl_status_updated_by_uid = entity.getApprvl_status_updated_by_uid();
        if (apprvl_status_updated_by_uid != null) {
            stmt.bindString(6, apprvl_status_updated_by_uid);
        }
 
        String apprvl_status_updated_by_n = entity.getApprvl_status_updated_by_n();
        if (apprvl_status_updated_by_n != null) {
            stmt.bindString(7, apprvl_status_updated_by_n);
        }
 
        String apprvl_status_timestamp = entity.getApprvl_status_timestamp();
        if (apprvl_status_timestamp != null) {
            stmt.bindString(8, apprvl_status_timestamp);
        }
 
        String reqapprvl_uid = entity.getReqapprvl_uid();
        if (reqapprvl_uid != null) {
            stmt.bindString(9, reqapprvl_uid);
        }
 
        String reqapprvl_n = entity.getReqapprvl_n();
        if (reqapprvl_n != null) {
            stmt.bindString(10, reqapprvl_n);
        }
 
        String reqapprvl_phone = entity.getReqapprvl_phone();
        if (reqapprvl_phone != null) {
            stmt.bindString(11, reqapprvl_phone);
        }
 
        String reqapprvl_email = entity.getReqapprvl_email();
        if (reqapprvl_email != null) {
            stmt.bindString(12, reqapprvl_email);
        }
 
        String apprvl_expiry_milli = entity.getApprvl_expiry_milli();
        if (apprvl_expiry_milli != null) {
            stmt.bindString(13, apprvl_expiry_milli);
        }
 
        String conversation_id = entity.getConversation_id();
        if (conversation_id != null) {
            stmt.bindString(14, conversation_id);
        }
 
        String active_approver_type = entity.getActive_approver_type();
        if (active_approver_type != null) {
            stmt.bindString(15, active_approver_type);
        }
 
        String approval_type = entity.getApproval_type();
        if (approval_type != null) {
            stmt.bindString(16, approval_type);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the column at offset plus 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public OrderApproval readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the sixteen-argument constructor, whose parameter order must
        // follow the cursor positions; with offset 3, for example, ORDER_ID is read from cursor
        // column 5 and apprvl_status from column 7.
        OrderApproval entity = new OrderApproval( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apprvl_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // order_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appvl_created_milli
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // apprvl_status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // apprvl_status_updated_by_uid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // apprvl_status_updated_by_n
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // apprvl_status_timestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // reqapprvl_uid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reqapprvl_n
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // reqapprvl_phone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // reqapprvl_email
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // apprvl_expiry_milli
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // conversation_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // active_approver_type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // approval_type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OrderApproval entity, int offset) {
        // Refreshes an existing entity in place by calling every setter, so a NULL column replaces
        // any value the entity held with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApprvl_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrder_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppvl_created_milli(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApprvl_status(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setApprvl_status_updated_by_uid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setApprvl_status_updated_by_n(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setApprvl_status_timestamp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReqapprvl_uid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReqapprvl_n(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReqapprvl_phone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReqapprvl_email(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The expiry is read back as the same string that was bound, with no conversion to a
        // number.
        entity.setApprvl_expiry_milli(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConversation_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setActive_approver_type(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setApproval_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    public final String updateKeyAfterInsert(OrderApproval entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId from the insert is ignored
        // and the id is returned unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(OrderApproval entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderApproval entity) {
        // A null id means the entity has no key, and inserting it would put NULL into the NOT NULL
        // ID column.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
