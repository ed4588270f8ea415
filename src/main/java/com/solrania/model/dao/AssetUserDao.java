/*
 * Maps AssetUser to the ASSET_USER SQLite table through greenDAO's AbstractDao, with the text id
 * as key. All seven columns are TEXT. Their ordinals in Properties set the column order in
 * createTable, the parameter index (ordinal + 1) in both bindValues overloads and the cursor
 * offset in readEntity, so a column change must be made in every one of these places. createTable
 * has to run before any read or write.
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
 * DAO for table "ASSET_USER".
 */
public class AssetUserDao extends AbstractDao<AssetUser, String> {

    public static final String TABLENAME = "ASSET_USER";

    /**
     * Properties of entity AssetUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true as the primary-key flag, and the ordinals 0 to 6 must match the
         * column order of the CREATE TABLE statement.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Asset_id = new Property(1, String.class, "asset_id", false, "ASSET_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property User_type = new Property(6, String.class, "user_type", false, "USER_TYPE");
    }


    public AssetUserDao(DaoConfig config) {
        super(config);
    }
    
    public AssetUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so repeated calls on an existing database change
        // nothing, while without it a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ASSET_ID\" TEXT," + // 1: asset_id
                "\"USER_ID\" TEXT," + // 2: user_id
                "\"NAME\" TEXT," + // 3: name
                "\"PHONE\" TEXT," + // 4: phone
                "\"EMAIL\" TEXT," + // 5: email
                "\"USER_TYPE\" TEXT);"); // 6: user_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the call fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_USER\"";
        db.execSQL(sql);
    }

    /**
     * Writes fields to 1-based parameters; for example, name with ordinal 3 goes to parameter 4. A
     * null field is skipped and stays NULL after clearBindings.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AssetUser entity) {
        // The statement is reused, so without this reset a null field would inherit the previous
        // user's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves the primary key NULL, which the NOT NULL constraint rejects on
            // insert.
            stmt.bindString(1, id);
        }
 
        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(2, asset_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(7, user_type);
        }
    }

    /**
     * Binds the same way for Android's SQLiteStatement, so both overloads must be kept in step.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AssetUser entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(2, asset_id);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String user_type = entity.getUser_type();
        if (user_type != null) {
            stmt.bindString(7, user_type);
        }
    }

    /**
     * Reads the key at offset, the position of the ID column in the cursor.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Creates an entity from the row starting at offset and turns each NULL column into a null
     * field, while an empty string stays empty rather than null.
     */
    @Override
    public AssetUser readEntity(Cursor cursor, int offset) {
        AssetUser entity = new AssetUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // asset_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // user_type
        );
        return entity;
    }
     
    /**
     * Sets all seven fields on an existing object, nulls included, in the same column order as the
     * constructor-based overload.
     */
    @Override
    public void readEntity(Cursor cursor, AssetUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAsset_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * rowId is ignored because the key is the text id already on the entity.
     */
    @Override
    public final String updateKeyAfterInsert(AssetUser entity, long rowId) {
        return entity.getId();
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public String getKey(AssetUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetUser entity) {
        return entity.getId() != null;
    }

    /**
     * Allows greenDAO to update loaded AssetUser objects in place, using the readEntity overload
     * above.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
