/*
 * Maps Transporter objects to the six-column TRANSPORTER table through greenDAO's AbstractDao,
 * keyed by the text id. createTable and dropTable manage the table, and the two bindValues
 * overloads copy each field into positional statement parameters for writes. readKey and the two
 * readEntity overloads rebuild a key, a new Transporter or a refreshed one from cursor columns.
 * Property ordinal n is column n in the table, cursor column offset+n and statement parameter n+1,
 * so all of these methods must change together.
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
 * DAO for table "TRANSPORTER".
 */
public class TransporterDao extends AbstractDao<Transporter, String> {

    public static final String TABLENAME = "TRANSPORTER";

    /**
     * Properties of entity Transporter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal the column positions in createTable and the offsets readEntity
         * adds, and Id's true flag marks the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property VehicleDetails = new Property(2, String.class, "vehicleDetails", false, "VEHICLE_DETAILS");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Timestamp = new Property(5, String.class, "timestamp", false, "TIMESTAMP");
    }


    public TransporterDao(DaoConfig config) {
        super(config);
    }
    
    public TransporterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true gives CREATE TABLE IF NOT EXISTS "TRANSPORTER" (...), which does nothing
        // when the table is already present; passing false makes a second call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSPORTER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VEHICLE_DETAILS\" TEXT," + // 2: vehicleDetails
                "\"PHONE_NUMBER\" TEXT," + // 3: phoneNumber
                "\"TYPE\" TEXT," + // 4: type
                "\"TIMESTAMP\" TEXT);"); // 5: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSPORTER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Transporter entity) {
        // Resets every parameter to NULL, so the null fields skipped below are stored as NULL and
        // not as values left from an earlier bind.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // The parameter index is the ordinal plus one: id at 0 binds to 1, and timestamp at 5
            // binds to 6.
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String vehicleDetails = entity.getVehicleDetails();
        if (vehicleDetails != null) {
            stmt.bindString(3, vehicleDetails);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(6, timestamp);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Transporter entity) {
        // Mirrors the DatabaseStatement overload field for field, and the two must stay identical.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String vehicleDetails = entity.getVehicleDetails();
        if (vehicleDetails != null) {
            stmt.bindString(3, vehicleDetails);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(6, timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the key from the first column of this entity's block, offset+0; a NULL there
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Transporter readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns read are 0 to 5; with a larger offset, as when this entity's
        // columns follow others in one row, every index shifts by the same amount.
        Transporter entity = new Transporter( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vehicleDetails
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Transporter entity, int offset) {
        // Overwrites every field of the given instance, setting null wherever the column is NULL,
        // so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVehicleDetails(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    public final String updateKeyAfterInsert(Transporter entity, long rowId) {
        // The id is a text key set before insert, so the rowId SQLite assigns plays no part.
        return entity.getId();
    }
    
    @Override
    public String getKey(Transporter entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Transporter entity) {
        // Returns false for a null id; inserting such an entity leaves the ID parameter NULL,
        // which the NOT NULL constraint in createTable rejects.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Declares the entity mutable to AbstractDao; all six fields have the setters that the
        // three-argument readEntity uses.
        return true;
    }
    
}
