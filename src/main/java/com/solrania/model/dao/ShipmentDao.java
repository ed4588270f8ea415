/*
 * Maps Shipment objects to rows of the SHIPMENT table and back, on top of greenDAO's AbstractDao,
 * with the text ID column as the key. Each of the 25 fields has one fixed position, and four
 * things must agree on it: its ordinal in Properties, its column in createTable, its bind index in
 * bindValues (the ordinal plus one, since SQLite parameters start at 1), and its cursor column in
 * readEntity (offset plus the ordinal). The base class calls createTable or dropTable for the
 * schema and bindValues for writes. Reads go through readKey and readEntity, and getKey, hasKey
 * and updateKeyAfterInsert identify rows.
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
 * Shipment is the entity type and String is the primary key type, so getKey, readKey and
 * updateKeyAfterInsert all return the text ID rather than SQLite's numeric rowid.
 */
public class ShipmentDao extends AbstractDao<Shipment, String> {

    /**
     * Table name as a constant; the SQL in createTable and dropTable writes the same name out
     * again in quotes, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "SHIPMENT";

    /**
     * Properties of entity Shipment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {

        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Id is the only property with the primary-key flag set.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * The only property besides Id whose column is NOT NULL, which is why bindValues and
         * readEntity handle it without a null check.
         */
        public final static Property Order_id = new Property(1, String.class, "order_id", false, "ORDER_ID");
        public final static Property St = new Property(2, String.class, "st", false, "ST");
        public final static Property T = new Property(3, String.class, "t", false, "T");
        public final static Property Ssht = new Property(4, String.class, "ssht", false, "SSHT");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property Uname = new Property(6, String.class, "uname", false, "UNAME");
        public final static Property Trid = new Property(7, String.class, "trid", false, "TRID");
        public final static Property Rsnps = new Property(8, String.class, "rsnps", false, "RSNPS");
        public final static Property Dar = new Property(9, String.class, "dar", false, "DAR");
        public final static Property Ead = new Property(10, String.class, "ead", false, "EAD");
        public final static Property Rsnco = new Property(11, String.class, "rsnco", false, "RSNCO");
        public final static Property Efts = new Property(12, String.class, "efts", false, "EFTS");
        public final static Property Cft = new Property(13, String.class, "cft", false, "CFT");
        /**
         * The only Double property, stored in a REAL column and moved with bindDouble and
         * getDouble.
         */
        public final static Property Pymt = new Property(14, Double.class, "pymt", false, "PYMT");
        public final static Property Popt = new Property(15, String.class, "popt", false, "POPT");
        public final static Property Pksz = new Property(16, String.class, "pksz", false, "PKSZ");
        public final static Property Cuid = new Property(17, String.class, "cuid", false, "CUID");
        /**
         * Ckid and Cvid are the only Integer properties; they sit in INTEGER columns, are written
         * with bindLong (the int widens to long) and read back with getInt.
         */
        public final static Property Ckid = new Property(18, Integer.class, "ckid", false, "CKID");
        public final static Property Cvid = new Property(19, Integer.class, "cvid", false, "CVID");
        public final static Property Rid = new Property(20, String.class, "rid", false, "RID");
        public final static Property TransporterId = new Property(21, String.class, "transporterId", false, "TRANSPORTER_ID");
        public final static Property TransporterName = new Property(22, String.class, "transporterName", false, "TRANSPORTER_NAME");
        public final static Property TransporterPhoneNumber = new Property(23, String.class, "transporterPhoneNumber", false, "TRANSPORTER_PHONE_NUMBER");
        public final static Property VehicleDetails = new Property(24, String.class, "vehicleDetails", false, "VEHICLE_DETAILS");
    }

    /**
     * Builds the DAO without a session, so the base class gets only the table configuration.
     */
    public ShipmentDao (DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also passes the owning DaoSession to the base class.
     */
    public ShipmentDao (DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so calling it
        // again on an existing table does nothing; with false, a second call fails because the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the cursor positions that readKey and readEntity rely on, so
        // a new column must go in at the same position as its Property ordinal and its bind index.
        db.execSQL("CREATE TABLE " + constraint + "\"SHIPMENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ORDER_ID\" TEXT NOT NULL ," + // 1: order_id
                "\"ST\" TEXT," + // 2: st
                "\"T\" TEXT," + // 3: t
                "\"SSHT\" TEXT," + // 4: ssht
                "\"UID\" TEXT," + // 5: uid
                "\"UNAME\" TEXT," + // 6: uname
                "\"TRID\" TEXT," + // 7: trid
                "\"RSNPS\" TEXT," + // 8: rsnps
                "\"DAR\" TEXT," + // 9: dar
                "\"EAD\" TEXT," + // 10: ead
                "\"RSNCO\" TEXT," + // 11: rsnco
                "\"EFTS\" TEXT," + // 12: efts
                "\"CFT\" TEXT," + // 13: cft
                "\"PYMT\" REAL," + // 14: pymt
                "\"POPT\" TEXT," + // 15: popt
                "\"PKSZ\" TEXT," + // 16: pksz
                "\"CUID\" TEXT," + // 17: cuid
                "\"CKID\" INTEGER," + // 18: ckid
                "\"CVID\" INTEGER," + // 19: cvid
                "\"RID\" TEXT," + // 20: rid
                "\"TRANSPORTER_ID\" TEXT," + // 21: transporterId
                "\"TRANSPORTER_NAME\" TEXT," + // 22: transporterName
                "\"TRANSPORTER_PHONE_NUMBER\" TEXT," + // 23: transporterPhoneNumber
                "\"VEHICLE_DETAILS\" TEXT);"); // 24: vehicleDetails
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHIPMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Shipment entity) {
        // Every nullable field below is bound only when it is non-null, so clearing first makes
        // each skipped parameter NULL instead of a value left over from an earlier use of the same
        // statement.
        stmt.clearBindings();
 
        // A null id is left unbound, which sends NULL to the NOT NULL primary key column, so an
        // entity needs an id before it can be stored.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Bound with no null check, so the caller must set order_id before saving, which matches
        // the NOT NULL column.
        stmt.bindString(2, entity.getOrder_id());
 
        String st = entity.getSt();
        if (st != null) {
            stmt.bindString(3, st);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(4, t);
        }
 
        String ssht = entity.getSsht();
        if (ssht != null) {
            stmt.bindString(5, ssht);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(6, uid);
        }
 
        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(7, uname);
        }
 
        String trid = entity.getTrid();
        if (trid != null) {
            stmt.bindString(8, trid);
        }
 
        String rsnps = entity.getRsnps();
        if (rsnps != null) {
            stmt.bindString(9, rsnps);
        }
 
        String dar = entity.getDar();
        if (dar != null) {
            stmt.bindString(10, dar);
        }
 
        String ead = entity.getEad();
        if (ead != null) {
            stmt.bindString(11, ead);
        }
 
        String rsnco = entity.getRsnco();
        if (rsnco != null) {
            stmt.bindString(12, rsnco);
        }
 
        String efts = entity.getEfts();
        if (efts != null) {
            stmt.bindString(13, efts);
        }
 
        String cft = entity.getCft();
        if (cft != null) {
            stmt.bindString(14, cft);
        }
 
        // The Double is unboxed for bindDouble only after the null check, so a null pymt becomes
        // SQL NULL instead of throwing.
        Double pymt = entity.getPymt();
        if (pymt != null) {
            stmt.bindDouble(15, pymt);
        }
 
        String popt = entity.getPopt();
        if (popt != null) {
            stmt.bindString(16, popt);
        }
 
        String pksz = entity.getPksz();
        if (pksz != null) {
            stmt.bindString(17, pksz);
        }
 
        String cuid = entity.getCuid();
        if (cuid != null) {
            stmt.bindString(18, cuid);
        }
 
        // The Integer widens to long for bindLong; a null ckid stays NULL because clearBindings
        // ran first.
        Integer ckid = entity.getCkid();
        if (ckid != null) {
            stmt.bindLong(19, ckid);
        }
 
        Integer cvid = entity.getCvid();
        if (cvid != null) {
            stmt.bindLong(20, cvid);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(21, rid);
        }
 
        String transporterId = entity.getTransporterId();
        if (transporterId != null) {
            stmt.bindString(22, transporterId);
        }
 
        String transporterName = entity.getTransporterName();
        if (transporterName != null) {
            stmt.bindString(23, transporterName);
        }
 
        String transporterPhoneNumber = entity.getTransporterPhoneNumber();
        if (transporterPhoneNumber != null) {
            stmt.bindString(24, transporterPhoneNumber);
        }
 
        String vehicleDetails = entity.getVehicleDetails();
        if (vehicleDetails != null) {
            stmt.bindString(25, vehicleDetails);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform SQLiteStatement; the two
     * bodies must stay identical in index order.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Shipment entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException on null, so a
        // Shipment without an order_id fails here.
        stmt.bindString(2, entity.getOrder_id());
 
        String st = entity.getSt();
        if (st != null) {
            stmt.bindString(3, st);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(4, t);
        }
 
        String ssht = entity.getSsht();
        if (ssht != null) {
            stmt.bindString(5, ssht);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(6, uid);
        }
 
        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(7, uname);
        }
 
        String trid = entity.getTrid();
        if (trid != null) {
            stmt.bindString(8, trid);
        }
 
        String rsnps = entity.getRsnps();
        if (rsnps != null) {
            stmt.bindString(9, rsnps);
        }
 
        String dar = entity.getDar();
        if (dar != null) {
            stmt.bindString(10, dar);
        }
 
        String ead = entity.getEad();
        if (ead != null) {
            stmt.bindString(11, ead);
        }
 
        String rsnco = entity.getRsnco();
        if (rsnco != null) {
            stmt.bindString(12, rsnco);
        }
 
        String efts = entity.getEfts();
        if (efts != null) {
            stmt.bindString(13, efts);
        }
 
        String cft = entity.getCft();
        if (cft != null) {
            stmt.bindString(14, cft);
        }
 
        Double pymt = entity.getPymt();
        if (pymt != null) {
            stmt.bindDouble(15, pymt);
        }
 
        String popt = entity.getPopt();
        if (popt != null) {
            stmt.bindString(16, popt);
        }
 
        String pksz = entity.getPksz();
        if (pksz != null) {
            stmt.bindString(17, pksz);
        }
 
        String cuid = entity.getCuid();
        if (cuid != null) {
            stmt.bindString(18, cuid);
        }
 
        Integer ckid = entity.getCkid();
        if (ckid != null) {
            stmt.bindLong(19, ckid);
        }
 
        Integer cvid = entity.getCvid();
        if (cvid != null) {
            stmt.bindLong(20, cvid);
        }
 
        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(21, rid);
        }
 
        String transporterId = entity.getTransporterId();
        if (transporterId != null) {
            stmt.bindString(22, transporterId);
        }
 
        String transporterName = entity.getTransporterName();
        if (transporterName != null) {
            stmt.bindString(23, transporterName);
        }
 
        String transporterPhoneNumber = entity.getTransporterPhoneNumber();
        if (transporterPhoneNumber != null) {
            stmt.bindString(24, transporterPhoneNumber);
        }
 
        String vehicleDetails = entity.getVehicleDetails();
        if (vehicleDetails != null) {
            stmt.bindString(25, vehicleDetails);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, read at offset + 0; with offset 0 that is
        // column 0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    public Shipment readEntity(Cursor cursor, int offset) {
        // Arguments are passed in the Shipment constructor's parameter order, which must match the
        // column order. For example, with offset 3, pymt is read from column 17 and vehicleDetails
        // from column 27.
        Shipment entity = new Shipment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // order_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // st
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // t
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ssht
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // trid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rsnps
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dar
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ead
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // rsnco
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // efts
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cft
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // pymt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // popt
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pksz
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cuid
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // ckid
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // cvid
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // rid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // transporterId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // transporterName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // transporterPhoneNumber
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // vehicleDetails
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Shipment entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, so a field whose column is
        // NULL is set to null rather than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrder_id(cursor.getString(offset + 1));
        entity.setSt(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setT(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSsht(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTrid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRsnps(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEad(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRsnco(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEfts(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCft(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPymt(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setPopt(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPksz(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCuid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCkid(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setCvid(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setRid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTransporterId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTransporterName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTransporterPhoneNumber(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setVehicleDetails(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    @Override
    public final String updateKeyAfterInsert(Shipment entity, long rowId) {
        // The key is the text ID the entity already holds, so the rowId that SQLite gives back
        // after the insert is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(Shipment entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Shipment entity) {
        // Unlike getKey, this calls entity.getId() directly, so the entity must not be null; an
        // entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Always true, so the base class treats Shipment rows as updatable.
        return true;
    }
    
}
