/*
 * Maps Sync entities to and from rows of the SQLite table SYNC through greenDAO's AbstractDao,
 * keyed by a text ID column rather than by SQLite's rowid. createTable and dropTable manage the
 * schema, while the two bindValues overloads write an entity into an insert statement and the two
 * readEntity overloads rebuild one from a cursor row. One column order ties these together: a
 * Properties ordinal n is column n in the CREATE statement, bind position n + 1 in both bindValues
 * methods, and cursor column offset + n in readKey and both readEntity methods. Every column
 * except ID is nullable, and a null field is written as SQL NULL and read back as null.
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
 * DAO for table "SYNC".
*/
public class SyncDao extends AbstractDao<Sync, String> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable; changing only this
     * constant would point queries at a different table from the one created.
     */
    public static final String TABLENAME = "SYNC";

    /**
     * Properties of entity Sync.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; Id is
         * the only property with the flag set, so it is the key that getKey, hasKey and readKey
         * work with.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kiosk_name = new Property(1, String.class, "kiosk_name", false, "KIOSK_NAME");
        public final static Property Kiosk_id = new Property(2, String.class, "kiosk_id", false, "KIOSK_ID");
        /**
         * Integer properties are stored in INTEGER columns and bound with bindLong, which widens
         * the value to long; for example part_id 7 is bound as 7L at position 4, ordinal 3 plus
         * one.
         */
        public final static Property Part_id = new Property(3, Integer.class, "part_id", false, "PART_ID");
        public final static Property Sms_tries = new Property(4, Integer.class, "sms_tries", false, "SMS_TRIES");
        public final static Property Lkid = new Property(5, String.class, "lkid", false, "LKID");
        public final static Property Method = new Property(6, Integer.class, "method", false, "METHOD");
        public final static Property Payload = new Property(7, String.class, "payload", false, "PAYLOAD");
        public final static Property Blob = new Property(8, String.class, "blob", false, "BLOB");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        public final static Property Header = new Property(10, Integer.class, "header", false, "HEADER");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
        public final static Property Notification_type = new Property(12, Integer.class, "notification_type", false, "NOTIFICATION_TYPE");
        public final static Property Notification_subtype = new Property(13, Integer.class, "notification_subtype", false, "NOTIFICATION_SUBTYPE");
        /**
         * Timestamp is the only Long property, so it alone is read with getLong instead of getInt
         * and keeps its full 64-bit range.
         */
        public final static Property Timestamp = new Property(14, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Priority = new Property(15, Integer.class, "priority", false, "PRIORITY");
    }


    public SyncDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also hands the DaoSession to AbstractDao.
     */
    public SyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SYNC" (...), so
        // a repeated call leaves an existing table alone; with false an existing table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions 0 to 15 that every bind and read below relies
        // on, so a new column has to be added in the same place in all of them. ID is NOT NULL, so
        // an entity whose id is null cannot be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KIOSK_NAME\" TEXT," + // 1: kiosk_name
                "\"KIOSK_ID\" TEXT," + // 2: kiosk_id
                "\"PART_ID\" INTEGER," + // 3: part_id
                "\"SMS_TRIES\" INTEGER," + // 4: sms_tries
                "\"LKID\" TEXT," + // 5: lkid
                "\"METHOD\" INTEGER," + // 6: method
                "\"PAYLOAD\" TEXT," + // 7: payload
                "\"BLOB\" TEXT," + // 8: blob
                "\"URL\" TEXT," + // 9: url
                "\"HEADER\" INTEGER," + // 10: header
                "\"STATUS\" INTEGER," + // 11: status
                "\"NOTIFICATION_TYPE\" INTEGER," + // 12: notification_type
                "\"NOTIFICATION_SUBTYPE\" INTEGER," + // 13: notification_subtype
                "\"TIMESTAMP\" INTEGER," + // 14: timestamp
                "\"PRIORITY\" INTEGER);"); // 15: priority
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; true makes
        // the call harmless in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Sync entity) {
        // The statement may be reused for many entities, and bindings stay in place between
        // executions, so without this a null field of this entity would silently take the previous
        // entity's value instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id is left unbound, which makes it NULL, and the NOT NULL primary key then
        // rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kiosk_name = entity.getKiosk_name();
        if (kiosk_name != null) {
            stmt.bindString(2, kiosk_name);
        }
 
        String kiosk_id = entity.getKiosk_id();
        if (kiosk_id != null) {
            stmt.bindString(3, kiosk_id);
        }
 
        Integer part_id = entity.getPart_id();
        if (part_id != null) {
            // Auto-unboxing of the Integer happens only after the null check, so this never throws
            // for a missing value.
            stmt.bindLong(4, part_id);
        }
 
        Integer sms_tries = entity.getSms_tries();
        if (sms_tries != null) {
            stmt.bindLong(5, sms_tries);
        }
 
        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(6, lkid);
        }
 
        Integer method = entity.getMethod();
        if (method != null) {
            stmt.bindLong(7, method);
        }
 
        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(8, payload);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(9, blob);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        Integer header = entity.getHeader();
        if (header != null) {
            stmt.bindLong(11, header);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Integer notification_type = entity.getNotification_type();
        if (notification_type != null) {
            stmt.bindLong(13, notification_type);
        }
 
        Integer notification_subtype = entity.getNotification_subtype();
        if (notification_subtype != null) {
            stmt.bindLong(14, notification_subtype);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // A Long needs no widening and is bound exactly as stored.
            stmt.bindLong(15, timestamp);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(16, priority);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, Sync entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement with the same
        // positions; a change to one overload has to be made in the other, or the two insert paths
        // would write different columns.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kiosk_name = entity.getKiosk_name();
        if (kiosk_name != null) {
            stmt.bindString(2, kiosk_name);
        }
 
        String kiosk_id = entity.getKiosk_id();
        if (kiosk_id != null) {
            stmt.bindString(3, kiosk_id);
        }
 
        Integer part_id = entity.getPart_id();
        if (part_id != null) {
            stmt.bindLong(4, part_id);
        }
 
        Integer sms_tries = entity.getSms_tries();
        if (sms_tries != null) {
            stmt.bindLong(5, sms_tries);
        }
 
        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(6, lkid);
        }
 
        Integer method = entity.getMethod();
        if (method != null) {
            stmt.bindLong(7, method);
        }
 
        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(8, payload);
        }
 
        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(9, blob);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
 
        Integer header = entity.getHeader();
        if (header != null) {
            stmt.bindLong(11, header);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        Integer notification_type = entity.getNotification_type();
        if (notification_type != null) {
            stmt.bindLong(13, notification_type);
        }
 
        Integer notification_subtype = entity.getNotification_subtype();
        if (notification_subtype != null) {
            stmt.bindLong(14, notification_subtype);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(15, timestamp);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(16, priority);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column; offset shifts every index, so the entity's columns may start
        // at any position within a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sync readEntity(Cursor cursor, int offset) {
        // Arguments follow the Sync constructor's parameter order, which matches column order;
        // each isNull check turns SQL NULL into a Java null instead of whatever getString, getInt
        // or getLong would give for a NULL column.
        Sync entity = new Sync( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kiosk_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // kiosk_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // part_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sms_tries
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lkid
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // method
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // payload
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // blob
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // url
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // header
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // notification_type
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // notification_subtype
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // timestamp
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // priority
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sync entity, int offset) {
        // In-place variant used to refresh an existing object: it overwrites every field, setting
        // to null each one whose column is NULL, so no stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKiosk_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKiosk_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPart_id(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSms_tries(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLkid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMethod(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPayload(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBlob(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeader(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setNotification_type(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setNotification_subtype(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTimestamp(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setPriority(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Sync entity, long rowId) {
        // rowId is ignored because the key is the entity's own text id, which insertion does not
        // change.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Sync entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Sync entity) {
        // Unlike getKey, this dereferences entity directly, so a null entity throws
        // NullPointerException; an entity with a null id reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
