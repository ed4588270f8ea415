/*
 * Maps OrderViewTimestamp objects to the three-column ORDER_VIEW_TIMESTAMP table through
 * greenDAO's AbstractDao, keyed by the text kid. Writes go through bindValues, which copies kid
 * and the two timestamp strings into statement slots 1 to 3. Reads go through readKey and the two
 * readEntity methods, which take columns offset, offset + 1 and offset + 2 from a cursor. The
 * Properties ordinals, the CREATE TABLE column order and those indices must stay in step.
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
 * DAO for table "ORDER_VIEW_TIMESTAMP".
*/
public class OrderViewTimestampDao extends AbstractDao<OrderViewTimestamp, String> {

    public static final String TABLENAME = "ORDER_VIEW_TIMESTAMP";

    /**
     * Properties of entity OrderViewTimestamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 together with the true flag makes kid the primary-key property, the same
         * column that readKey reads at offset + 0.
         */
        public final static Property Kid = new Property(0, String.class, "kid", true, "KID");
        public final static Property Prc_timestamp = new Property(1, String.class, "prc_timestamp", false, "PRC_TIMESTAMP");
        public final static Property Sle_timestamp = new Property(2, String.class, "sle_timestamp", false, "SLE_TIMESTAMP");
    }


    public OrderViewTimestampDao(DaoConfig config) {
        super(config);
    }
    
    public OrderViewTimestampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KID is TEXT PRIMARY KEY NOT NULL, so two rows can never share a kid and SQLite rejects
        // an insert with a null kid; the two timestamp columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_VIEW_TIMESTAMP\" (" +
                "\"KID\" TEXT PRIMARY KEY NOT NULL ," + // 0: kid
                "\"PRC_TIMESTAMP\" TEXT," + // 1: prc_timestamp
                "\"SLE_TIMESTAMP\" TEXT);"); // 2: sle_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_VIEW_TIMESTAMP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, OrderViewTimestamp entity) {
        // Both bindValues overloads must bind identically; this one works through greenDAO's
        // DatabaseStatement and the next through Android's SQLiteStatement. Example: kid "k1",
        // prc_timestamp null and sle_timestamp "t" bind slots 1 and 3 and leave slot 2 NULL after
        // clearBindings.
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        String prc_timestamp = entity.getPrc_timestamp();
        if (prc_timestamp != null) {
            stmt.bindString(2, prc_timestamp);
        }
 
        String sle_timestamp = entity.getSle_timestamp();
        if (sle_timestamp != null) {
            stmt.bindString(3, sle_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, OrderViewTimestamp entity) {
        stmt.clearBindings();
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(1, kid);
        }
 
        String prc_timestamp = entity.getPrc_timestamp();
        if (prc_timestamp != null) {
            stmt.bindString(2, prc_timestamp);
        }
 
        String sle_timestamp = entity.getSle_timestamp();
        if (sle_timestamp != null) {
            stmt.bindString(3, sle_timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderViewTimestamp readEntity(Cursor cursor, int offset) {
        // The offset lets this row's columns start anywhere in a wider cursor, and each NULL
        // column yields a null field rather than an empty string.
        OrderViewTimestamp entity = new OrderViewTimestamp(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // kid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // prc_timestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // sle_timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderViewTimestamp entity, int offset) {
        entity.setKid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPrc_timestamp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSle_timestamp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(OrderViewTimestamp entity, long rowId) {
        // The key is the entity's own kid, so the rowId returned by the insert is not used.
        return entity.getKid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OrderViewTimestamp entity) {
        if(entity != null) {
            return entity.getKid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderViewTimestamp entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null for one.
        return entity.getKid() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
