/*
 * Maps Like objects to the LIKE table for greenDAO. createTable and dropTable manage the schema,
 * the two bindValues methods copy an entity into a prepared statement, and the readEntity methods
 * copy a cursor row back. Properties, the CREATE TABLE column list, the bind indexes and the
 * cursor offsets all follow one order (id, kid, liker_id, liker_name, liker_image_url,
 * text_summary, timestamp, user_tags), and a new column must be added at the same position in
 * each. The key is the caller-supplied String id, and inserting never generates one.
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
* DAO for table {@link Like}.
*/
public class LikeDao extends AbstractDao<Like, String> {

    /**
     * Unquoted name; the SQL below writes it as "LIKE" in quotes, since bare LIKE would be parsed
     * as the SQL keyword.
     */
    public static final String TABLENAME = "LIKE";

    /**
     * Properties of entity Like.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which readEntity uses as the
         * cursor offset; true on Id marks the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Liker_id = new Property(2, String.class, "liker_id", false, "LIKER_ID");
        public final static Property Liker_name = new Property(3, String.class, "liker_name", false, "LIKER_NAME");
        public final static Property Liker_image_url = new Property(4, String.class, "liker_image_url", false, "LIKER_IMAGE_URL");
        public final static Property Text_summary = new Property(5, String.class, "text_summary", false, "TEXT_SUMMARY");
        public final static Property Timestamp = new Property(6, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property User_tags = new Property(7, String.class, "user_tags", false, "USER_TAGS");
    }


    public LikeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that ties the DAO to a DaoSession, passed straight to the greenDAO base class.
     */
    public LikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "LIKE" (...) and
        // does nothing on an existing table; with false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIKE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT," + // 1: kid
                "\"LIKER_ID\" TEXT," + // 2: liker_id
                "\"LIKER_NAME\" TEXT," + // 3: liker_name
                "\"LIKER_IMAGE_URL\" TEXT," + // 4: liker_image_url
                "\"TEXT_SUMMARY\" TEXT," + // 5: text_summary
                "\"TIMESTAMP\" TEXT," + // 6: timestamp
                "\"USER_TAGS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKE\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Like entity) {
        // Statements are reused, and null fields are skipped rather than bound, so clearing first
        // makes a skipped index NULL instead of leaving the previous entity's value there.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: column position 0 (id) goes to index 1, and user_tags at
            // position 7 goes to index 8.
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String liker_id = entity.getLiker_id();
        if (liker_id != null) {
            stmt.bindString(3, liker_id);
        }
 
        String liker_name = entity.getLiker_name();
        if (liker_name != null) {
            stmt.bindString(4, liker_name);
        }
 
        String liker_image_url = entity.getLiker_image_url();
        if (liker_image_url != null) {
            stmt.bindString(5, liker_image_url);
        }
 
        String text_summary = entity.getText_summary();
        if (text_summary != null) {
            stmt.bindString(6, text_summary);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(7, timestamp);
        }
 
        String user_tags = entity.getUser_tags();
        if (user_tags != null) {
            stmt.bindString(8, user_tags);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Like entity) {
        // Same binding as the DatabaseStatement variant, for the framework's SQLiteStatement; keep
        // the two in step when columns change.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String liker_id = entity.getLiker_id();
        if (liker_id != null) {
            stmt.bindString(3, liker_id);
        }
 
        String liker_name = entity.getLiker_name();
        if (liker_name != null) {
            stmt.bindString(4, liker_name);
        }
 
        String liker_image_url = entity.getLiker_image_url();
        if (liker_image_url != null) {
            stmt.bindString(5, liker_image_url);
        }
 
        String text_summary = entity.getText_summary();
        if (text_summary != null) {
            stmt.bindString(6, text_summary);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(7, timestamp);
        }
 
        String user_tags = entity.getUser_tags();
        if (user_tags != null) {
            stmt.bindString(8, user_tags);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Like readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match column offsets 0 to
        // 7; each isNull check turns SQL NULL into a Java null.
        Like entity = new Like( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // liker_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // liker_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // liker_image_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // text_summary
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // user_tags
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Like entity, int offset) {
        // Refills an existing instance in place with the same mapping, overwriting every field,
        // with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiker_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLiker_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLiker_image_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setText_summary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_tags(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(Like entity, long rowId) {
        // The key is the String id set before insert, so the SQLite rowId is ignored and the id is
        // returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Like entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // true matches the three-argument readEntity above, which fills an existing instance
        // through its setters.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Like entity) {
        // Unlike getKey, this has no null guard, so entity must not be null here.
        return entity.getId() != null;
    }

}
