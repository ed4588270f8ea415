/*
 * Maps DeliveryRequest objects to an eight-column table through greenDAO's AbstractDao. bindValues
 * writes the entity into statement parameters 1 to 8, and readKey and the two readEntity methods
 * read them back from a cursor starting at an offset. Six columns are TEXT and two, timestamp and
 * createdOn, are INTEGER, so those two use bindLong and getLong where the rest use the string
 * calls. The key is the id string, not the SQLite row id. The order of Properties ordinals,
 * createTable columns, bind indexes and cursor offsets is shared by all these methods and must
 * change together.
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
 * DAO for table "DELIVERY_REQUEST".
 */
public class DeliveryRequestDao extends AbstractDao<DeliveryRequest, String> {

    public static final String TABLENAME = "DELIVERY_REQUEST";

    /**
     * Properties of entity DeliveryRequest.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ShipmentId = new Property(1, String.class, "shipmentId", false, "SHIPMENT_ID");
        /**
         * Long properties map to INTEGER columns; ordinal 2 means parameter 3 when binding and
         * column offset + 2 when reading.
         */
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property CreatedOn = new Property(3, Long.class, "createdOn", false, "CREATED_ON");
        public final static Property StatusCode = new Property(4, String.class, "statusCode", false, "STATUS_CODE");
        public final static Property DeliveryType = new Property(5, String.class, "deliveryType", false, "DELIVERY_TYPE");
        public final static Property TrackingId = new Property(6, String.class, "trackingId", false, "TRACKING_ID");
        public final static Property TrackingUrl = new Property(7, String.class, "trackingUrl", false, "TRACKING_URL");
    }


    public DeliveryRequestDao(DaoConfig config) {
        super(config);
    }
    
    public DeliveryRequestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false yields a plain CREATE TABLE, which fails if the table already exists; true
        // makes a repeated call do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DELIVERY_REQUEST\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SHIPMENT_ID\" TEXT," + // 1: shipmentId
                "\"TIMESTAMP\" INTEGER," + // 2: timestamp
                "\"CREATED_ON\" INTEGER," + // 3: createdOn
                "\"STATUS_CODE\" TEXT," + // 4: statusCode
                "\"DELIVERY_TYPE\" TEXT," + // 5: deliveryType
                "\"TRACKING_ID\" TEXT," + // 6: trackingId
                "\"TRACKING_URL\" TEXT);"); // 7: trackingUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DELIVERY_REQUEST\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeliveryRequest entity) {
        // Clearing first matters because a skipped null field would otherwise keep whatever the
        // statement last had bound at that index; after clearing it is NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, id);
        }
 
        String shipmentId = entity.getShipmentId();
        if (shipmentId != null) {
            stmt.bindString(2, shipmentId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // The boxed Long is unboxed only after the null check, so a missing timestamp becomes
            // NULL rather than a NullPointerException.
            stmt.bindLong(3, timestamp);
        }
 
        Long createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(4, createdOn);
        }
 
        String statusCode = entity.getStatusCode();
        if (statusCode != null) {
            stmt.bindString(5, statusCode);
        }
 
        String deliveryType = entity.getDeliveryType();
        if (deliveryType != null) {
            stmt.bindString(6, deliveryType);
        }
 
        String trackingId = entity.getTrackingId();
        if (trackingId != null) {
            stmt.bindString(7, trackingId);
        }
 
        String trackingUrl = entity.getTrackingUrl();
        if (trackingUrl != null) {
            stmt.bindString(8, trackingUrl);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeliveryRequest entity) {
        // Same eight bindings as above for Android's SQLiteStatement; both overloads must keep the
        // same indexes.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String shipmentId = entity.getShipmentId();
        if (shipmentId != null) {
            stmt.bindString(2, shipmentId);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        Long createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(4, createdOn);
        }
 
        String statusCode = entity.getStatusCode();
        if (statusCode != null) {
            stmt.bindString(5, statusCode);
        }
 
        String deliveryType = entity.getDeliveryType();
        if (deliveryType != null) {
            stmt.bindString(6, deliveryType);
        }
 
        String trackingId = entity.getTrackingId();
        if (trackingId != null) {
            stmt.bindString(7, trackingId);
        }
 
        String trackingUrl = entity.getTrackingUrl();
        if (trackingUrl != null) {
            stmt.bindString(8, trackingUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; with offset 0 that is column 0, and with offset 3
        // it is column 3 while trackingUrl would be column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DeliveryRequest readEntity(Cursor cursor, int offset) {
        // The isNull checks are what keep NULL INTEGER columns as null Longs, since getLong
        // returns a primitive long and cannot report NULL itself.
        DeliveryRequest entity = new DeliveryRequest( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shipmentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createdOn
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // statusCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deliveryType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // trackingId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // trackingUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeliveryRequest entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShipmentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same column mapping as the constructor-based readEntity, writing into an existing object
        // instead of allocating one.
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreatedOn(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatusCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeliveryType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTrackingId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTrackingUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public final String updateKeyAfterInsert(DeliveryRequest entity, long rowId) {
        // rowId is ignored; the string id set before insert is already the key.
        return entity.getId();
    }
    
    @Override
    public String getKey(DeliveryRequest entity) {
        // Returns null for a null entity as well as for an entity without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeliveryRequest entity) {
        // A null id means no key; the entity must be non-null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
