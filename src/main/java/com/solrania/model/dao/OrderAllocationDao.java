/*
 * Stores OrderAllocation objects in the SQLite table ORDER_ALLOCATION through greenDAO's
 * AbstractDao, keyed by the String id. createTable and dropTable manage the schema, bindValues
 * copies an entity into the parameters of a prepared statement, and readKey and readEntity rebuild
 * it from a cursor row. Four numberings must stay in step for all eleven columns: column order in
 * createTable, Property ordinals, cursor positions at offset plus ordinal, and bind indexes at
 * ordinal plus one. For example alq is column 3, Property ordinal 3, cursor offset+3 and bind
 * index 4.
 */
package com.solrania.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OrderAllocationDao extends AbstractDao<OrderAllocation, String> {

    /**
     * The same name is written out again inside the createTable and dropTable SQL, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "ORDER_ALLOCATION";

    public OrderAllocationDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public OrderAllocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing; with false it raises an SQL
        // error there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ALLOCATION\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"OID\" TEXT NOT NULL ," + // 1: oid
                "\"MID\" TEXT NOT NULL ," + // 2: mid
                "\"ALQ\" REAL," + // 3: alq
                "\"BID\" TEXT," + // 4: bid
                "\"MST\" TEXT," + // 5: mst
                "\"EXP\" TEXT," + // 6: exp
                "\"BMFN\" TEXT," + // 7: bmfn
                "\"BMFDT\" TEXT," + // 8: bmfdt
                "\"CREATOR_KID\" TEXT NOT NULL," + // 9: creatorKid
                "\"CATALOGUE_ID\" TEXT );"); // 10: catalogueId
    }

    /**
     * With ifExists true, dropping a table that is not there does nothing; with false it raises an
     * SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ALLOCATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OrderAllocation entity) {
        // Statements are reused across entities, so clearing first makes every parameter skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id is left unbound and so NULL, which the NOT NULL primary key rejects; the
        // caller must assign the key before inserting.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // oid and mid, like creatorKid at index 10, are bound without a null check because their
        // columns are NOT NULL, so they must be set on the entity first.
        stmt.bindString(2, entity.getOid());
        stmt.bindString(3, entity.getMid());

        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(4, alq);
        }

        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(5, bid);
        }

        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(6, mst);
        }

        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(7, exp);
        }

        String bmfn = entity.getBmfn();
        if (bmfn != null) {
            stmt.bindString(8, bmfn);
        }

        String bmfdt = entity.getBmfdt();
        if (bmfdt != null) {
            stmt.bindString(9, bmfdt);
        }
        stmt.bindString(10, entity.getCreatorKid());

        String catalogueId = entity.getCatalogueId();
        if (catalogueId != null) {
            stmt.bindString(11, catalogueId);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; the two overloads must change together or the
     * two statement paths would write different rows.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, OrderAllocation entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindString(2, entity.getOid());
        stmt.bindString(3, entity.getMid());

        Double alq = entity.getAlq();
        if (alq != null) {
            stmt.bindDouble(4, alq);
        }

        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(5, bid);
        }

        String mst = entity.getMst();
        if (mst != null) {
            stmt.bindString(6, mst);
        }

        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(7, exp);
        }

        String bmfn = entity.getBmfn();
        if (bmfn != null) {
            stmt.bindString(8, bmfn);
        }

        String bmfdt = entity.getBmfdt();
        if (bmfdt != null) {
            stmt.bindString(9, bmfdt);
        }
        stmt.bindString(10, entity.getCreatorKid());

        String catalogueId = entity.getCatalogueId();
        if (catalogueId != null) {
            stmt.bindString(11, catalogueId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so each index is shifted: with
        // offset 3 the key is read from column 3 and oid from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public OrderAllocation readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so SQL NULL becomes Java null rather than a
        // cursor default such as 0.0 for alq; oid, mid and creatorKid are read directly because
        // their columns cannot be NULL.
        OrderAllocation entity = new OrderAllocation(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getString(offset + 1), // oid
                cursor.getString(offset + 2), // mid
                cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // alq
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mst
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // exp
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bmfn
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bmfdt
                cursor.getString(offset + 9), // creatorKid
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // catalogueId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderAllocation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOid(cursor.getString(offset + 1));
        entity.setMid(cursor.getString(offset + 2));
        entity.setAlq(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setBid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMst(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBmfn(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBmfdt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatorKid(cursor.getString(offset + 9));
        entity.setCatalogueId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    public final String updateKeyAfterInsert(OrderAllocation entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(OrderAllocation entity) {
        // Returns null for a null entity, whereas hasKey below expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderAllocation entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh stored rows of this type in place.
        return true;
    }

    /**
     * Each Property holds ordinal, Java type, field name, primary-key flag and column name; only
     * Id is marked as the key, and the ordinals are the cursor offsets used in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Oid = new Property(1, String.class, "oid", false, "OID");
        public final static Property Mid = new Property(2, String.class, "mid", false, "MID");
        public final static Property Alq = new Property(3, Double.class, "alq", false, "ALQ");
        public final static Property Bid = new Property(4, String.class, "bid", false, "BID");
        public final static Property Mst = new Property(5, String.class, "mst", false, "MST");
        public final static Property Exp = new Property(6, String.class, "exp", false, "EXP");
        public final static Property Bmfn = new Property(7, String.class, "bmfn", false, "BMFN");
        public final static Property Bmfdt =
                new Property(8, String.class, "bmfdt", false, "BMFDT");
        public final static Property CreatorKid =
                new Property(9, String.class, "creatorKid", false, "CREATOR_KID");
        public final static Property CatalogueId =
                new Property(10, String.class, "catalogueId", false, "CATALOGUE_ID");
    }

}
