/*
 * Maps ReturnItem objects to and from the RETURN_ITEM table through greenDAO. The table has 13
 * columns, and each row is keyed by the item's own text ID rather than by the SQLite rowid.
 * createTable and dropTable manage the schema. Both bindValues overloads write fields to statement
 * slots 1 to 13. The readEntity and readKey methods read them back from a cursor at offset + 0 to
 * offset + 12. Column order must match in all of these places and in Properties, because positions
 * are fixed numbers, not names.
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
 * DAO for table "RETURN_ITEM".
 */
public class ReturnItemDao extends AbstractDao<ReturnItem, String> {

    /**
     * Table name used in generated SQL and for queries built from Properties.
     */
    public static final String TABLENAME = "RETURN_ITEM";

    /**
     * Properties of entity ReturnItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal: the cursor column is offset plus
         * the ordinal, and the bind slot is the ordinal plus one. For example, Created_at has
         * ordinal 8, so it is read from offset + 8 and bound at slot 9. The true flag marks Id as
         * the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Return_id = new Property(1, String.class, "return_id", false, "RETURN_ID");
        public final static Property Material_id = new Property(2, String.class, "material_id", false, "MATERIAL_ID");
        public final static Property Material_name = new Property(3, String.class, "material_name", false, "MATERIAL_NAME");
        public final static Property Material_status = new Property(4, String.class, "material_status", false, "MATERIAL_STATUS");
        /**
         * Quantity is stored as text in this table, so any number parsing happens outside this
         * DAO.
         */
        public final static Property Qty = new Property(5, String.class, "qty", false, "QTY");
        public final static Property Reason = new Property(6, String.class, "reason", false, "REASON");
        public final static Property Actual_transaction_date = new Property(7, String.class, "actual_transaction_date", false, "ACTUAL_TRANSACTION_DATE");
        /**
         * Created_at and Updated_at are the only Long properties; they map to INTEGER columns,
         * while every other column is TEXT.
         */
        public final static Property Created_at = new Property(8, Long.class, "created_at", false, "CREATED_AT");
        public final static Property Created_by = new Property(9, String.class, "created_by", false, "CREATED_BY");
        public final static Property Updated_at = new Property(10, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property Updated_by = new Property(11, String.class, "updated_by", false, "UPDATED_BY");
        public final static Property Error = new Property(12, String.class, "error", false, "ERROR");
    }


    /**
     * Used when the DAO runs without a session.
     */
    public ReturnItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is passed to the base class so it can handle entities loaded in that session.
     */
    public ReturnItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, "IF NOT EXISTS " is inserted before the table name, so calling
        // this again on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are listed in ordinal order; readEntity assumes exactly this order when it reads
        // by position.
        db.execSQL("CREATE TABLE " + constraint + "\"RETURN_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"RETURN_ID\" TEXT," + // 1: return_id
                "\"MATERIAL_ID\" TEXT," + // 2: material_id
                "\"MATERIAL_NAME\" TEXT," + // 3: material_name
                "\"MATERIAL_STATUS\" TEXT," + // 4: material_status
                "\"QTY\" TEXT," + // 5: qty
                "\"REASON\" TEXT," + // 6: reason
                "\"ACTUAL_TRANSACTION_DATE\" TEXT," + // 7: actual_transaction_date
                "\"CREATED_AT\" INTEGER," + // 8: created_at
                "\"CREATED_BY\" TEXT," + // 9: created_by
                "\"UPDATED_AT\" INTEGER," + // 10: updated_at
                "\"UPDATED_BY\" TEXT," + // 11: updated_by
                "\"ERROR\" TEXT);"); // 12: error
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist fails inside execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RETURN_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ReturnItem entity) {
        // Statements are reused across entities, so clearing first stops a null field from keeping
        // the previous entity's value. A slot that is left unbound then stores NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, so id, at ordinal 0, goes to slot 1.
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

        String material_name = entity.getMaterial_name();
        if (material_name != null) {
            stmt.bindString(4, material_name);
        }

        String material_status = entity.getMaterial_status();
        if (material_status != null) {
            stmt.bindString(5, material_status);
        }

        String qty = entity.getQty();
        if (qty != null) {
            stmt.bindString(6, qty);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }

        String actual_transaction_date = entity.getActual_transaction_date();
        if (actual_transaction_date != null) {
            stmt.bindString(8, actual_transaction_date);
        }

        // Long fields are unboxed into bindLong only after the null check; a null created_at
        // leaves slot 9 unbound, so NULL is stored.
        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(9, created_at);
        }

        String created_by = entity.getCreated_by();
        if (created_by != null) {
            stmt.bindString(10, created_by);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(11, updated_at);
        }

        String updated_by = entity.getUpdated_by();
        if (updated_by != null) {
            stmt.bindString(12, updated_by);
        }

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(13, error);
        }
    }

    /**
     * Same slot mapping as the DatabaseStatement overload above; both overloads must change
     * together or the two statement paths will write different columns.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReturnItem entity) {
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

        String material_name = entity.getMaterial_name();
        if (material_name != null) {
            stmt.bindString(4, material_name);
        }

        String material_status = entity.getMaterial_status();
        if (material_status != null) {
            stmt.bindString(5, material_status);
        }

        String qty = entity.getQty();
        if (qty != null) {
            stmt.bindString(6, qty);
        }

        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }

        String actual_transaction_date = entity.getActual_transaction_date();
        if (actual_transaction_date != null) {
            stmt.bindString(8, actual_transaction_date);
        }

        Long created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(9, created_at);
        }

        String created_by = entity.getCreated_by();
        if (created_by != null) {
            stmt.bindString(10, created_by);
        }

        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(11, updated_at);
        }

        String updated_by = entity.getUpdated_by();
        if (updated_by != null) {
            stmt.bindString(12, updated_by);
        }

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(13, error);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column, so a key can be found without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ReturnItem readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a row. For example, with
        // offset 3, id is read from column 3 and error from column 15.
        ReturnItem entity = new ReturnItem( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // return_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // material_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // material_name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // material_status
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qty
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reason
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actual_transaction_date
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // created_at
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // created_by
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // updated_at
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // updated_by
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // error
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ReturnItem entity, int offset) {
        // Refreshes an existing object in place, setting every field including null ones, so stale
        // values are overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setReturn_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaterial_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaterial_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaterial_status(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQty(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReason(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActual_transaction_date(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreated_at(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCreated_by(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdated_at(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUpdated_by(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setError(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final String updateKeyAfterInsert(ReturnItem entity, long rowId) {
        // The key is the ID the app supplied, so the rowId from the insert is ignored and the ID
        // is returned unchanged.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(ReturnItem entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ReturnItem entity) {
        // Only null counts as having no key; an empty ID string counts as a key. Unlike getKey,
        // this method does not accept a null entity.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Constant true; after an insert, the key step above simply returns the existing ID.
        return true;
    }

}
