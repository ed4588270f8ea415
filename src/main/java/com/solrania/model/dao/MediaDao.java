/*
 * Maps Media objects to the MEDIA table through the hooks greenDAO's AbstractDao calls. The text
 * KEY column is the primary key, while ID is an ordinary integer column bound with bindLong and
 * read with getInt. bindValues writes fields at parameters 1 to 5 and readEntity reads them from
 * offset to offset+4, both in Properties order.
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
 * DAO for table "MEDIA", keyed by the text key domainKey#id.
 */
public class MediaDao extends AbstractDao<Media, String> {

    public static final String TABLENAME = "MEDIA";

    /**
     * Properties of entity Media.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes the text key the primary key, not the numeric id.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        /**
         * Integer in Java, INTEGER in SQLite; this is the only non-text column.
         */
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property Media_type = new Property(2, String.class, "media_type", false, "MEDIA_TYPE");
        public final static Property Domain_key = new Property(3, String.class, "domain_key", false, "DOMAIN_KEY");
        public final static Property Serving_url = new Property(4, String.class, "serving_url", false, "SERVING_URL");
    }


    public MediaDao(DaoConfig config) {
        super(config);
    }
    
    public MediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeated call with ifNotExists false fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER but not the primary key, so it is not an alias for SQLite's row id and may
        // be NULL or repeat across rows; only KEY must be present and unique.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"ID\" INTEGER," + // 1: id
                "\"MEDIA_TYPE\" TEXT," + // 2: media_type
                "\"DOMAIN_KEY\" TEXT," + // 3: domain_key
                "\"SERVING_URL\" TEXT);"); // 4: serving_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops every media row; ifExists makes a missing table harmless.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Media entity) {
        // Reused statements keep old parameters until cleared, and null fields below are skipped,
        // so this clear is what stores them as NULL.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        // The Integer is widened to long for bindLong; a null id leaves ID as NULL.
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String media_type = entity.getMedia_type();
        if (media_type != null) {
            stmt.bindString(3, media_type);
        }
 
        String domain_key = entity.getDomain_key();
        if (domain_key != null) {
            stmt.bindString(4, domain_key);
        }
 
        String serving_url = entity.getServing_url();
        if (serving_url != null) {
            stmt.bindString(5, serving_url);
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; both must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Media entity) {
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String media_type = entity.getMedia_type();
        if (media_type != null) {
            stmt.bindString(3, media_type);
        }
 
        String domain_key = entity.getDomain_key();
        if (domain_key != null) {
            stmt.bindString(4, domain_key);
        }
 
        String serving_url = entity.getServing_url();
        if (serving_url != null) {
            stmt.bindString(5, serving_url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at the first column of this table inside the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Media readEntity(Cursor cursor, int offset) {
        // getInt reads ID back as int, matching the Integer field; isNull keeps a NULL id as null
        // rather than whatever getInt returns for it.
        Media entity = new Media( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // media_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // domain_key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // serving_url
        );
        return entity;
    }
     
    /**
     * Overwrites all five fields of an existing instance, as greenDAO's refresh does.
     */
    @Override
    public void readEntity(Cursor cursor, Media entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMedia_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDomain_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServing_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    public final String updateKeyAfterInsert(Media entity, long rowId) {
        // rowId is ignored: the key is the text key on the entity, and the ID column is not the
        // row id.
        return entity.getKey();
    }
    
    @Override
    public String getKey(Media entity) {
        // Null entity gives a null key.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Media entity) {
        // Needs a non-null entity; only the text key counts, so a Media with an id but no key has
        // no key.
        return entity.getKey() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // true marks Media as mutable for the in-place readEntity.
        return true;
    }
    
}
