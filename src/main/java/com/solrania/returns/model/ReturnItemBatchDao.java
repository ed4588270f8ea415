/*
 * Maps ReturnItemBatch objects to rows of the RETURN_ITEM_BATCH SQLite table through greenDAO,
 * keyed by the text id. Properties fixes each field's ordinal and column name; createTable lays
 * out the columns in that same order, bindValues writes a field to bind index ordinal + 1, and
 * readEntity reads it from cursor position offset + ordinal. Because all of these rely on one
 * ordering, adding or moving a column means changing Properties, createTable, both bindValues
 * overloads and both readEntity methods together. The key comes from the entity and is returned
 * unchanged after insert.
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
 * DAO for table "RETURN_ITEM_BATCH".
*/
public class ReturnItemBatchDao extends AbstractDao<ReturnItemBatch, String> {

    /**
     * Renaming the table means changing this constant and the quoted name that createTable and
     * dropTable spell out inline.
     */
    public static final String TABLENAME = "RETURN_ITEM_BATCH";

    /**
     * Properties of entity ReturnItemBatch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: the column's position relative to the entity's cursor
         * offset, one less than its bind index. Only Id is marked as primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Return_id = new Property(1, String.class, "return_id", false, "RETURN_ID");
        public final static Property Material_id = new Property(2, String.class, "material_id", false, "MATERIAL_ID");
        public final static Property Batch_id = new Property(3, String.class, "batch_id", false, "BATCH_ID");
        public final static Property Expiry_date = new Property(4, Long.class, "expiry_date", false, "EXPIRY_DATE");
        public final static Property Manufacturer = new Property(5, String.class, "manufacturer", false, "MANUFACTURER");
        public final static Property Manufactured_date = new Property(6, Long.class, "manufactured_date", false, "MANUFACTURED_DATE");
        public final static Property Catalogue_id = new Property(7, String.class, "catalogue_id", false, "CATALOGUE_ID");
        public final static Property Qty = new Property(8, Integer.class, "qty", false, "QTY");
        public final static Property Reason = new Property(9, String.class, "reason", false, "REASON");
        public final static Property Material_status = new Property(10, String.class, "material_status", false, "MATERIAL_STATUS");
    };


    public ReturnItemBatchDao(DaoConfig config) {
        super(config);
    }
    
    public ReturnItemBatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "RETURN_ITEM_BATCH" (...), so a second call on an existing schema does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RETURN_ITEM_BATCH\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"RETURN_ID\" TEXT," + // 1: return_id
                "\"MATERIAL_ID\" TEXT," + // 2: material_id
                "\"BATCH_ID\" TEXT," + // 3: batch_id
                "\"EXPIRY_DATE\" INTEGER," + // 4: expiry_date
                "\"MANUFACTURER\" TEXT," + // 5: manufacturer
                "\"MANUFACTURED_DATE\" INTEGER," + // 6: manufactured_date
                "\"CATALOGUE_ID\" TEXT," + // 7: catalogue_id
                "\"QTY\" INTEGER," + // 8: qty
                "\"REASON\" TEXT," + // 9: reason
                "\"MATERIAL_STATUS\" TEXT);"); // 10: material_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this yields DROP TABLE IF EXISTS "RETURN_ITEM_BATCH"; with false,
        // dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RETURN_ITEM_BATCH\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ReturnItemBatch entity) {
        // Clearing first matters because a statement can be reused across entities: a null field
        // skips its bind call, and without the clear that slot would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String return_id = entity.getReturn_id();
        if (return_id != null) {
            stmt.bindString(2, return_id);
        }
 
        String material_id = entity.getMaterial_id();
        if (material_id != null) {
            stmt.bindString(3, material_id);
        }
 
        String batch_id = entity.getBatch_id();
        if (batch_id != null) {
            stmt.bindString(4, batch_id);
        }
 
        String expiry_date = entity.getExpiry_date();
        if (expiry_date != null) {
            stmt.bindString(5, expiry_date);
        }
 
        String manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindString(6, manufacturer);
        }
 
        String manufactured_date = entity.getManufactured_date();
        if (manufactured_date != null) {
            stmt.bindString(7, manufactured_date);
        }
 
        String catalogue_id = entity.getCatalogue_id();
        if (catalogue_id != null) {
            stmt.bindString(8, catalogue_id);
        }
 
        Integer qty = entity.getQty();
        if (qty != null) {
            // The Integer is widened to long for bindLong, so a quantity of 5 is stored as 5 in
            // the INTEGER column.
            stmt.bindLong(9, qty);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }
 
        String material_status = entity.getMaterial_status();
        if (material_status != null) {
            stmt.bindString(11, material_status);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ReturnItemBatch entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String return_id = entity.getReturn_id();
        if (return_id != null) {
            stmt.bindString(2, return_id);
        }
 
        String material_id = entity.getMaterial_id();
        if (material_id != null) {
            stmt.bindString(3, material_id);
        }
 
        String batch_id = entity.getBatch_id();
        if (batch_id != null) {
            stmt.bindString(4, batch_id);
        }
 
        String expiry_date = entity.getExpiry_date();
        if (expiry_date != null) {
            stmt.bindString(5, expiry_date);
        }
 
        String manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindString(6, manufacturer);
        }
 
        String manufactured_date = entity.getManufactured_date();
        if (manufactured_date != null) {
            stmt.bindString(7, manufactured_date);
        }
 
        String catalogue_id = entity.getCatalogue_id();
        if (catalogue_id != null) {
            stmt.bindString(8, catalogue_id);
        }
 
        Integer qty = entity.getQty();
        if (qty != null) {
            stmt.bindLong(9, qty);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }
 
        String material_status = entity.getMaterial_status();
        if (material_status != null) {
            stmt.bindString(11, material_status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first entity column, so it sits at the offset itself; a NULL there yields
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReturnItemBatch readEntity(Cursor cursor, int offset) {
        // Reads eleven columns starting at offset, so with offset 3 the id comes from column 3 and
        // material_status from column 13; NULL columns become null fields rather than empty
        // strings or zero.
        ReturnItemBatch entity = new ReturnItemBatch( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // return_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // material_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // batch_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // expiry_date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // manufacturer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // manufactured_date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // catalogue_id
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // qty
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reason
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // material_status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReturnItemBatch entity, int offset) {
        // Fills an existing instance in place with the same offsets as the constructing variant;
        // every field is overwritten, so a NULL column clears a value the entity already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setReturn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaterial_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBatch_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpiry_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setManufacturer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setManufactured_date(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCatalogue_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The conditional boxes getInt only for a non-NULL column, so qty stays null rather than 0
        // when the quantity is missing.
        entity.setQty(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setReason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMaterial_status(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(ReturnItemBatch entity, long rowId) {
        // The row id SQLite assigns is ignored because the key is the text id the entity already
        // carries; nothing on the entity changes after insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ReturnItemBatch entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReturnItemBatch entity) {
        // An entity counts as keyed only when its id is non-null; an empty string still counts as
        // keyed.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update and refresh on this entity type.
        return true;
    }
    
}
