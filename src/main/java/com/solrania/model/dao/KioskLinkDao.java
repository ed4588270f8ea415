/*
 * Maps KioskLink objects to and from the KIOSK_LINK SQLite table by supplying the hooks greenDAO's
 * AbstractDao calls during insert, update, load and query. Writing goes through bindValues, which
 * puts each non-null field into its statement parameter; reading goes through readKey and
 * readEntity, which take the same eight columns from a cursor starting at a given offset. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets must
 * stay in step: ordinal n is bound at parameter n+1 and read at offset+n. The key is the text ID
 * on the entity, not a SQLite row id.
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
 * DAO for table "KIOSK_LINK": a kiosk's customers (type "c") and vendors (type "v").
 */
public class KioskLinkDao extends AbstractDao<KioskLink, String> {

    public static final String TABLENAME = "KIOSK_LINK";

    /**
     * Properties of entity KioskLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks id as the primary key; each ordinal fixes the bind
         * index and cursor offset used below.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Kid = new Property(1, String.class, "kid", false, "KID");
        public final static Property Lkid = new Property(2, String.class, "lkid", false, "LKID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        /**
         * Double matches the REAL column; only ordinals 4 and 6 use bindDouble and getDouble, all
         * the others are text.
         */
        public final static Property Credit_limit = new Property(4, Double.class, "credit_limit", false, "CREDIT_LIMIT");
        public final static Property Route_tag = new Property(5, String.class, "route_tag", false, "ROUTE_TAG");
        public final static Property Payable = new Property(6, Double.class, "payable", false, "PAYABLE");
        public final static Property Tax_percent = new Property(7, String.class, "tax_percent", false, "TAX_PERCENT");
    }


    public KioskLinkDao(DaoConfig config) {
        super(config);
    }
    
    public KioskLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose id is null leaves
        // parameter 1 as NULL and SQLite rejects the row; the other seven columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"KIOSK_LINK\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KID\" TEXT," + // 1: kid
                "\"LKID\" TEXT," + // 2: lkid
                "\"TYPE\" TEXT," + // 3: type
                "\"CREDIT_LIMIT\" REAL," + // 4: credit_limit
                "\"ROUTE_TAG\" TEXT," + // 5: route_tag
                "\"PAYABLE\" REAL," + // 6: payable
                "\"TAX_PERCENT\" TEXT);"); // 7: tax_percent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the statement fails when the table is missing; with it, a missing table
        // is ignored, and either way every KIOSK_LINK row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KIOSK_LINK\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's Database statement wrapper; the SQLiteStatement overload below
     * repeats the same steps, so both must change together when a column is added.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, KioskLink entity) {
        // greenDAO reuses prepared statements and a null field is simply not bound, so without
        // this clear a value left over from the previous entity would be written in its place.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(3, lkid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        // Example: a null credit_limit skips bindDouble, so CREDIT_LIMIT is stored as NULL rather
        // than 0.0.
        Double credit_limit = entity.getCredit_limit();
        if (credit_limit != null) {
            // Unboxing happens only after the null check, so it cannot throw here.
            stmt.bindDouble(5, credit_limit);
        }
 
        String route_tag = entity.getRoute_tag();
        if (route_tag != null) {
            stmt.bindString(6, route_tag);
        }
 
        Double payable = entity.getPayable();
        if (payable != null) {
            stmt.bindDouble(7, payable);
        }
 
        String tax_percent = entity.getTax_percent();
        if (tax_percent != null) {
            stmt.bindString(8, tax_percent);
        }
    }

    /**
     * Same bindings for Android's SQLiteStatement; parameter indexes are 1-based, so ordinal 7
     * (tax_percent) goes to index 8.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, KioskLink entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(2, kid);
        }
 
        String lkid = entity.getLkid();
        if (lkid != null) {
            stmt.bindString(3, lkid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        Double credit_limit = entity.getCredit_limit();
        if (credit_limit != null) {
            stmt.bindDouble(5, credit_limit);
        }
 
        String route_tag = entity.getRoute_tag();
        if (route_tag != null) {
            stmt.bindString(6, route_tag);
        }
 
        Double payable = entity.getPayable();
        if (payable != null) {
            stmt.bindDouble(7, payable);
        }
 
        String tax_percent = entity.getTax_percent();
        if (tax_percent != null) {
            stmt.bindString(8, tax_percent);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column; offset is where this table's columns begin in the cursor, 0
        // for a plain query and larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public KioskLink readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinals 0 to 7; each is tested with isNull first because getDouble and
        // getString do not report SQL NULL as a Java null, so a missing credit limit would
        // otherwise look like 0.0.
        KioskLink entity = new KioskLink( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lkid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // credit_limit
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // route_tag
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // payable
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // tax_percent
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place, as greenDAO's refresh does; every field is set, so
     * nothing from the old state survives.
     */
    @Override
    public void readEntity(Cursor cursor, KioskLink entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLkid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCredit_limit(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setRoute_tag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPayable(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setTax_percent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public final String updateKeyAfterInsert(KioskLink entity, long rowId) {
        // rowId is ignored because the key is the text id already on the entity, and SQLite's row
        // id is a separate number.
        return entity.getId();
    }
    
    @Override
    public String getKey(KioskLink entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KioskLink entity) {
        // Unlike getKey this dereferences entity, so it needs a non-null argument; a null id means
        // the entity has no key yet.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that KioskLink objects are mutable, which the in-place
        // readEntity above relies on.
        return true;
    }
    
}
