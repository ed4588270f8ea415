/*
 * Maps EntityTransporter objects to rows of the ENTITY_TRANSPORTER table, which has three TEXT
 * columns keyed by ID. AbstractDao calls bindValues to fill insert and update statements, and
 * readKey and readEntity to build objects from cursors. The column order is shared by the
 * Properties ordinals, the CREATE TABLE text, the 1-based bind indexes and the cursor offsets, so
 * all four must change together.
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
 * DAO for table "ENTITY_TRANSPORTER".
*/
public class EntityTransporterDao extends AbstractDao<EntityTransporter, String> {

    public static final String TABLENAME = "ENTITY_TRANSPORTER";

    /**
     * Properties of entity EntityTransporter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property EntityId = new Property(1, String.class, "entityId", false, "ENTITY_ID");
        public final static Property TransporterId = new Property(2, String.class, "transporterId", false, "TRANSPORTER_ID");
    }


    public EntityTransporterDao(DaoConfig config) {
        super(config);
    }
    
    public EntityTransporterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against a database that already has the table fails
        // instead of doing nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENTITY_TRANSPORTER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ENTITY_ID\" TEXT," + // 1: entityId
                "\"TRANSPORTER_ID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTITY_TRANSPORTER\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, EntityTransporter entity) {
        // Statements are reused across rows, so old bindings are cleared first. A null field is
        // then left unbound and SQLite stores NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            // The bind index is the Properties ordinal plus one: entityId has ordinal 1 and goes
            // to parameter 2.
            stmt.bindString(2, entityId);
        }
 
        String transporterId = entity.getTransporterId();
        if (transporterId != null) {
            stmt.bindString(3, transporterId);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, EntityTransporter entity) {
        // Binds the same values as the DatabaseStatement overload, here for the raw Android
        // statement type, so the two must be kept in step.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String entityId = entity.getEntityId();
        if (entityId != null) {
            stmt.bindString(2, entityId);
        }
 
        String transporterId = entity.getTransporterId();
        if (transporterId != null) {
            stmt.bindString(3, transporterId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the key
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public EntityTransporter readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes Java null; the arguments
        // follow the column order id, entityId, transporterId.
        EntityTransporter entity = new EntityTransporter( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // entityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // transporterId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EntityTransporter entity, int offset) {
        // Overwrites every field of an existing instance from the row, so a loaded object can be
        // refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEntityId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTransporterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public final String updateKeyAfterInsert(EntityTransporter entity, long rowId) {
        // The key is the caller-supplied string ID, so the SQLite rowId from the insert is
        // ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(EntityTransporter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EntityTransporter entity) {
        // Needs a non-null entity, unlike getKey. An entity with a null id has no key, and
        // inserting it leaves ID unbound, which the NOT NULL column rejects.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
