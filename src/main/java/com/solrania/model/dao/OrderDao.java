/*
 * Maps Order objects to rows of a SQLite table named ORDER and back, as a greenDAO AbstractDao
 * keyed by a String. createTable fixes the order of 42 columns, and that order is the contract for
 * the rest of the file. The bindValues overloads write column i to parameter i + 1, the readEntity
 * overloads read column i at cursor position offset + i, and Properties carries the same ordinal
 * i. The base class calls these methods from its insert, update, load and query paths. A column
 * added, removed or moved must change in all of these places together, and in the Order
 * constructor's argument order too, or values land in the wrong fields.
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
 * The second type argument, String, is the key type, so every key method below returns the
 * entity's oid text and not a numeric row id.
 */
public class OrderDao extends AbstractDao<Order, String> {

    /**
     * ORDER is an SQL keyword, so every statement in this class wraps the name in double quotes;
     * leaving the quotes out would make the generated SQL fail to parse.
     */
    public static final String TABLENAME = "ORDER";

    /**
     * Builds the DAO from its config alone; the base class then has no session to hand entities
     * for session-level features.
     */
    public OrderDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning session to the base class along with the config, which is the form a
     * session uses when it registers its DAOs.
     */
    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Runs one CREATE TABLE statement on the given database; with ifNotExists false it fails if
     * the table is already there, with true it leaves an existing table untouched.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters: createTable(db, true) builds CREATE TABLE IF NOT EXISTS
        // "ORDER" (...), while false builds CREATE TABLE "ORDER" (...) with nothing between the
        // keywords.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only OID and IS_TRANSFER carry NOT NULL; all other columns accept NULL. SQLite has no
        // boolean type, so the boolean fields are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER\" (" + //
                "\"OID\" TEXT PRIMARY KEY NOT NULL ," + // 0: oid
                "\"IS_TRANSFER\" INTEGER NOT NULL ," + // 1: is_transfer
                "\"KID\" TEXT," + // 2: kid
                "\"KNM\" TEXT," + // 3: knm
                "\"KCTY\" TEXT," + // 4: kcty
                "\"VENDOR_ID\" TEXT," + // 5: vendor_id
                "\"VNM\" TEXT," + // 6: vnm
                "\"VCTY\" TEXT," + // 7: vcty
                "\"IS_NEW\" INTEGER," + // 8: is_new
                "\"Q\" INTEGER," + // 9: q
                "\"CREDIT_LIMIT\" REAL," + // 10: credit_limit
                "\"ORDER_STATUS\" TEXT," + // 11: order_status
                "\"OSTT\" INTEGER," + // 12: ostt
                "\"CURRENCY\" TEXT," + // 13: currency
                "\"TOTAL_PRICE\" REAL," + // 14: total_price
                "\"TIMESTAMP\" TEXT," + // 15: timestamp
                "\"TP\" REAL," + // 16: tp
                "\"PAID_AMOUNT\" REAL," + // 17: paid_amount
                "\"UPDATED_TIME\" TEXT," + // 18: updated_time
                "\"CBID\" TEXT," + // 19: cbid
                "\"CBN\" TEXT," + // 20: cbn
                "\"UBID\" TEXT," + // 21: ubid
                "\"UBN\" TEXT," + // 22: ubn
                "\"UPDATED_BY\" TEXT," + // 23: updated_by
                "\"RSNCO\" TEXT," + // 24: rsnco
                "\"RSNPF\" TEXT," + // 25: rsnpf
                "\"RBD\" TEXT," + // 26: rbd
                "\"RID\" TEXT," + // 27: rid
                "\"ETA\" TEXT," + // 28: eta
                "\"OSHT\" TEXT," + // 29: osht
                "\"BLOB\" TEXT," + // 30: blob
                "\"CREATION_TYPE\" TEXT," + // 31: creation_type
                "\"TM\" TEXT," + // 32: tm
                "\"PAYABLE\" REAL," + // 33: payable
                "\"ERROR\" TEXT," + // 34: error
                "\"VTV\" INTEGER," + // 35: vtv
                "\"VTC\" INTEGER," + // 36: vtc
                "\"IS_SUBMITTED\" INTEGER," + // 37: is_submitted
                "\"CREATOR_KID\" TEXT," + // 38: creatorKid
                "\"SLE_REF_ID\" TEXT," + // 39: sle_ref_id
                "\"PRC_REF_ID\" TEXT," + // 40: prc_ref_id
                "\"TRF_REF_ID\" TEXT);"); // 41: trf_ref_id
    }

    /**
     * Mirrors createTable: dropTable(db, true) issues DROP TABLE IF EXISTS "ORDER" and succeeds on
     * a missing table, while false makes SQLite raise an error if the table does not exist. All
     * rows are lost either way.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER\"");
    }

    /**
     * Fills a prepared INSERT or UPDATE statement from one entity, using greenDAO's statement
     * wrapper. Parameters are 1-based, so field index n goes to parameter n + 1; payable, column
     * 33, is bound at 34.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Order entity) {
        // The base class can reuse one compiled statement for many rows. Clearing first resets
        // every parameter to NULL, so a field skipped below because it is null is written as NULL
        // and not as the previous entity's value.
        stmt.clearBindings();

        // A null oid is skipped and the key parameter stays NULL; with the TEXT PRIMARY KEY NOT
        // NULL column, SQLite then rejects the row.
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(1, oid);
        }
        // is_transfer is a primitive boolean with no null case, so it is bound every time: true
        // becomes 1 and false becomes 0, matching the NOT NULL column.
        stmt.bindLong(2, entity.getIs_transfer() ? 1L : 0L);

        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(3, kid);
        }

        String knm = entity.getKnm();
        if (knm != null) {
            stmt.bindString(4, knm);
        }

        String kcty = entity.getKcty();
        if (kcty != null) {
            stmt.bindString(5, kcty);
        }

        String vendor_id = entity.getVendor_id();
        if (vendor_id != null) {
            stmt.bindString(6, vendor_id);
        }

        String vnm = entity.getVnm();
        if (vnm != null) {
            stmt.bindString(7, vnm);
        }

        String vcty = entity.getVcty();
        if (vcty != null) {
            stmt.bindString(8, vcty);
        }

        // A Boolean is unboxed only after the null check; true is stored as 1 and false as 0, and
        // null leaves the cleared parameter as NULL, so three states survive the round trip.
        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindLong(9, is_new ? 1L : 0L);
        }

        // The Integer widens to long for bindLong, which is lossless; q = 7 is stored as INTEGER 7
        // and read back with getInt.
        Integer q = entity.getQ();
        if (q != null) {
            stmt.bindLong(10, q);
        }

        Double credit_limit = entity.getCredit_limit();
        if (credit_limit != null) {
            stmt.bindDouble(11, credit_limit);
        }

        String order_status = entity.getOrder_status();
        if (order_status != null) {
            stmt.bindString(12, order_status);
        }

        // ostt is a Long and goes into an INTEGER column at parameter 13 with no narrowing, so
        // values beyond the int range are kept.
        Long ostt = entity.getOstt();
        if (ostt != null) {
            stmt.bindLong(13, ostt);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(14, currency);
        }

        // Double fields go to REAL columns through bindDouble, so amounts are stored as binary
        // floating point and 0.1 is not held exactly.
        Double total_price = entity.getTotal_price();
        if (total_price != null) {
            stmt.bindDouble(15, total_price);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(16, timestamp);
        }

        Double tp = entity.getTp();
        if (tp != null) {
            stmt.bindDouble(17, tp);
        }

        Double paid_amount = entity.getPaid_amount();
        if (paid_amount != null) {
            stmt.bindDouble(18, paid_amount);
        }

        String updated_time = entity.getUpdated_time();
        if (updated_time != null) {
            stmt.bindString(19, updated_time);
        }

        String cbid = entity.getCbid();
        if (cbid != null) {
            stmt.bindString(20, cbid);
        }

        String cbn = entity.getCbn();
        if (cbn != null) {
            stmt.bindString(21, cbn);
        }

        String ubid = entity.getUbid();
        if (ubid != null) {
            stmt.bindString(22, ubid);
        }

        String ubn = entity.getUbn();
        if (ubn != null) {
            stmt.bindString(23, ubn);
        }

        String updated_by = entity.getUpdated_by();
        if (updated_by != null) {
            stmt.bindString(24, updated_by);
        }

        String rsnco = entity.getRsnco();
        if (rsnco != null) {
            stmt.bindString(25, rsnco);
        }

        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(26, rsnpf);
        }

        String rbd = entity.getRbd();
        if (rbd != null) {
            stmt.bindString(27, rbd);
        }

        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(28, rid);
        }

        String eta = entity.getEta();
        if (eta != null) {
            stmt.bindString(29, eta);
        }

        String osht = entity.getOsht();
        if (osht != null) {
            stmt.bindString(30, osht);
        }

        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(31, blob);
        }

        String creation_type = entity.getCreation_type();
        if (creation_type != null) {
            stmt.bindString(32, creation_type);
        }

        String tm = entity.getTm();
        if (tm != null) {
            stmt.bindString(33, tm);
        }

        // payable is Double field 33, bound at parameter 34 and read back at offset + 33; moving a
        // column without changing both numbers would put this amount in a neighbouring field.
        Double payable = entity.getPayable();
        if (payable != null) {
            stmt.bindDouble(34, payable);
        }

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(35, error);
        }

        // vtv, vtc and is_submitted all follow the nullable Boolean pattern; the INTEGER columns
        // hold 1, 0 or NULL.
        Boolean vtv = entity.getVtv();
        if (vtv != null) {
            stmt.bindLong(36, vtv ? 1L : 0L);
        }

        Boolean vtc = entity.getVtc();
        if (vtc != null) {
            stmt.bindLong(37, vtc ? 1L : 0L);
        }

        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(38, is_submitted ? 1L : 0L);
        }

        String creatorKid = entity.getCreatorKid();
        if (creatorKid != null) {
            stmt.bindString(39, creatorKid);
        }

        String sle_ref_id = entity.getSle_ref_id();
        if (sle_ref_id != null) {
            stmt.bindString(40, sle_ref_id);
        }

        String prc_ref_id = entity.getPrc_ref_id();
        if (prc_ref_id != null) {
            stmt.bindString(41, prc_ref_id);
        }

        // trf_ref_id is the last column, index 41, so 42 is the highest parameter number and must
        // stay equal to the column count.
        String trf_ref_id = entity.getTrf_ref_id();
        if (trf_ref_id != null) {
            stmt.bindString(42, trf_ref_id);
        }
    }

    /**
     * Same binding as the other overload, but on the Android framework statement type. Both
     * overloads must stay identical field for field, or rows written through one path would differ
     * from rows written through the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Order entity) {
        // Clearing here serves the same purpose as in the other overload: a reused statement must
        // not carry values from an earlier row into the NULL gaps.
        stmt.clearBindings();

        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(1, oid);
        }
        // Bound without a null check for the same reason as above: the field is primitive and its
        // column is NOT NULL.
        stmt.bindLong(2, entity.getIs_transfer() ? 1L : 0L);

        String kid = entity.getKid();
        if (kid != null) {
            stmt.bindString(3, kid);
        }

        String knm = entity.getKnm();
        if (knm != null) {
            stmt.bindString(4, knm);
        }

        String kcty = entity.getKcty();
        if (kcty != null) {
            stmt.bindString(5, kcty);
        }

        String vendor_id = entity.getVendor_id();
        if (vendor_id != null) {
            stmt.bindString(6, vendor_id);
        }

        String vnm = entity.getVnm();
        if (vnm != null) {
            stmt.bindString(7, vnm);
        }

        String vcty = entity.getVcty();
        if (vcty != null) {
            stmt.bindString(8, vcty);
        }

        Boolean is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindLong(9, is_new ? 1L : 0L);
        }

        Integer q = entity.getQ();
        if (q != null) {
            stmt.bindLong(10, q);
        }

        Double credit_limit = entity.getCredit_limit();
        if (credit_limit != null) {
            stmt.bindDouble(11, credit_limit);
        }

        String order_status = entity.getOrder_status();
        if (order_status != null) {
            stmt.bindString(12, order_status);
        }

        Long ostt = entity.getOstt();
        if (ostt != null) {
            stmt.bindLong(13, ostt);
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(14, currency);
        }

        Double total_price = entity.getTotal_price();
        if (total_price != null) {
            stmt.bindDouble(15, total_price);
        }

        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(16, timestamp);
        }

        Double tp = entity.getTp();
        if (tp != null) {
            stmt.bindDouble(17, tp);
        }

        Double paid_amount = entity.getPaid_amount();
        if (paid_amount != null) {
            stmt.bindDouble(18, paid_amount);
        }

        String updated_time = entity.getUpdated_time();
        if (updated_time != null) {
            stmt.bindString(19, updated_time);
        }

        String cbid = entity.getCbid();
        if (cbid != null) {
            stmt.bindString(20, cbid);
        }

        String cbn = entity.getCbn();
        if (cbn != null) {
            stmt.bindString(21, cbn);
        }

        String ubid = entity.getUbid();
        if (ubid != null) {
            stmt.bindString(22, ubid);
        }

        String ubn = entity.getUbn();
        if (ubn != null) {
            stmt.bindString(23, ubn);
        }

        String updated_by = entity.getUpdated_by();
        if (updated_by != null) {
            stmt.bindString(24, updated_by);
        }

        String rsnco = entity.getRsnco();
        if (rsnco != null) {
            stmt.bindString(25, rsnco);
        }

        String rsnpf = entity.getRsnpf();
        if (rsnpf != null) {
            stmt.bindString(26, rsnpf);
        }

        String rbd = entity.getRbd();
        if (rbd != null) {
            stmt.bindString(27, rbd);
        }

        String rid = entity.getRid();
        if (rid != null) {
            stmt.bindString(28, rid);
        }

        String eta = entity.getEta();
        if (eta != null) {
            stmt.bindString(29, eta);
        }

        String osht = entity.getOsht();
        if (osht != null) {
            stmt.bindString(30, osht);
        }

        String blob = entity.getBlob();
        if (blob != null) {
            stmt.bindString(31, blob);
        }

        String creation_type = entity.getCreation_type();
        if (creation_type != null) {
            stmt.bindString(32, creation_type);
        }

        String tm = entity.getTm();
        if (tm != null) {
            stmt.bindString(33, tm);
        }

        Double payable = entity.getPayable();
        if (payable != null) {
            stmt.bindDouble(34, payable);
        }

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(35, error);
        }

        Boolean vtv = entity.getVtv();
        if (vtv != null) {
            stmt.bindLong(36, vtv ? 1L : 0L);
        }

        Boolean vtc = entity.getVtc();
        if (vtc != null) {
            stmt.bindLong(37, vtc ? 1L : 0L);
        }

        Boolean is_submitted = entity.getIs_submitted();
        if (is_submitted != null) {
            stmt.bindLong(38, is_submitted ? 1L : 0L);
        }

        String creatorKid = entity.getCreatorKid();
        if (creatorKid != null) {
            stmt.bindString(39, creatorKid);
        }

        String sle_ref_id = entity.getSle_ref_id();
        if (sle_ref_id != null) {
            stmt.bindString(40, sle_ref_id);
        }

        String prc_ref_id = entity.getPrc_ref_id();
        if (prc_ref_id != null) {
            stmt.bindString(41, prc_ref_id);
        }

        String trf_ref_id = entity.getTrf_ref_id();
        if (trf_ref_id != null) {
            stmt.bindString(42, trf_ref_id);
        }
    }

    /**
     * Reads only the primary key from a row whose entity columns start at offset, so the base
     * class can find an entity by key without building the whole object.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // OID is column 0, so the key sits at offset itself; with offset 5 the key is read from
        // cursor column 5. A NULL cell gives a null key, not an empty string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new Order from the 42 cursor columns beginning at offset; the offset lets the same
     * code read rows whose entity columns do not start at column 0.
     */
    @Override
    public Order readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match both the Order constructor
        // and the column order. Each nullable column is checked with isNull first, because getInt,
        // getDouble and getShort on a NULL cell return 0 instead of null. is_transfer alone skips
        // the check, since its column is NOT NULL. Booleans are decoded with != 0, so any nonzero
        // integer, such as 2, reads as true.
        Order entity = new Order( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // oid
                cursor.getShort(offset + 1) != 0, // is_transfer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // kid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // knm
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // kcty
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // vendor_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // vnm
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // vcty
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // is_new
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // q
                cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // credit_limit
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // order_status
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // ostt
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // currency
                cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // total_price
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timestamp
                cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // tp
                cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // paid_amount
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updated_time
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cbid
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cbn
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ubid
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ubn
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // updated_by
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // rsnco
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // rsnpf
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // rbd
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // rid
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // eta
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // osht
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // blob
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // creation_type
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // tm
                cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33), // payable
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // error
                cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // vtv
                cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // vtc
                cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // is_submitted
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // creatorKid
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // sle_ref_id
                cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // prc_ref_id
                cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41) // trf_ref_id
        );
        // The new object has no tie to the cursor; the cursor stays open and its position is left
        // unchanged.
        return entity;
    }

    /**
     * Overwrites every field of an existing Order from the row at offset, for example to refresh
     * an entity that is already in memory. Null cells set the field to null, so no stale value
     * from before survives.
     */
    @Override
    public void readEntity(Cursor cursor, Order entity, int offset) {
        // The key is rewritten as well, so the entity takes whatever oid the row holds.
        entity.setOid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // No isNull check, so a NULL cell here would read as 0 and give false; the NOT NULL
        // constraint on IS_TRANSFER is what stops that case.
        entity.setIs_transfer(cursor.getShort(offset + 1) != 0);
        entity.setKid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKnm(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKcty(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVendor_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVnm(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVcty(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The isNull check comes first so that a NULL cell gives null and not false; reading the
        // short alone would turn every NULL into false.
        entity.setIs_new(
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setQ(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCredit_limit(
                cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setOrder_status(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOstt(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCurrency(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTotal_price(
                cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setTimestamp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTp(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setPaid_amount(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setUpdated_time(
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCbid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCbn(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUbid(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUbn(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUpdated_by(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRsnco(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRsnpf(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRbd(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRid(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEta(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setOsht(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setBlob(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCreation_type(
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTm(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setPayable(
                cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setError(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setVtv(
                cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setVtc(
                cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setIs_submitted(
                cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setCreatorKid(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setSle_ref_id(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setPrc_ref_id(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        // The final column, 41, has to stay in step with parameter 42 in both bindValues overloads
        // and with Properties.Trf_ref_id.
        entity.setTrf_ref_id(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
    }

    /**
     * Called after an insert with SQLite's rowid. The key here is the caller-supplied oid text, so
     * rowId is ignored and the oid already on the entity is returned unchanged.
     */
    @Override
    public final String updateKeyAfterInsert(Order entity, long rowId) {
        // If the entity was inserted with a null oid the insert fails on the NOT NULL key, so this
        // line runs only for entities that carry an oid.
        return entity.getOid();
    }

    /**
     * Returns null both for a null entity and for an entity whose oid is null, so callers cannot
     * tell these two cases apart by the result.
     */
    @Override
    public String getKey(Order entity) {
        if (entity != null) {
            return entity.getOid();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity at once, so callers must pass a non-null Order.
     */
    @Override
    public boolean hasKey(Order entity) {
        // An empty string counts as having a key; only null returns false.
        return entity.getOid() != null;
    }

    /**
     * Returning true lets the base class run UPDATE statements on existing rows of this table, not
     * only inserts and deletes.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Order.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The constructor arguments are the ordinal, the Java type, the property name, the
         * primary-key flag and the quoted column name. Only Oid passes true as the primary-key
         * flag, and its ordinal 0 matches column 0 and parameter 1.
         */
        public final static Property Oid = new Property(0, String.class, "oid", true, "OID");
        /**
         * Declared with the primitive boolean.class to match the non-null field and the NOT NULL
         * column; the other boolean properties use Boolean.class because they may be null.
         */
        public final static Property Is_transfer = new Property(1, boolean.class,
                "is_transfer", false, "IS_TRANSFER");
        public final static Property Kid = new Property(2, String.class, "kid", false, "KID");
        public final static Property Knm = new Property(3, String.class, "knm", false, "KNM");
        public final static Property Kcty = new Property(4, String.class, "kcty", false, "KCTY");
        public final static Property Vendor_id = new Property(5, String.class, "vendor_id", false,
                "VENDOR_ID");
        public final static Property Vnm = new Property(6, String.class, "vnm", false, "VNM");
        public final static Property Vcty = new Property(7, String.class, "vcty", false, "VCTY");
        /**
         * Boolean.class marks a value that can be true, false or null, stored in the INTEGER
         * column as 1, 0 or NULL.
         */
        public final static Property Is_new = new Property(8, Boolean.class, "is_new", false,
                "IS_NEW");
        /**
         * Integer.class goes with the getInt read and the bindLong write; the column is INTEGER.
         */
        public final static Property Q = new Property(9, Integer.class, "q", false, "Q");
        public final static Property Credit_limit = new Property(10, Double.class, "credit_limit",
                false, "CREDIT_LIMIT");
        public final static Property Order_status = new Property(11, String.class,
                "order_status", false, "ORDER_STATUS");
        /**
         * Long.class matches ostt's getLong read, unlike q, which is read as an int.
         */
        public final static Property Ostt = new Property(12, Long.class, "ostt", false, "OSTT");
        public final static Property Currency = new Property(13, String.class, "currency", false,
                "CURRENCY");
        public final static Property Total_price = new Property(14, Double.class, "total_price",
                false, "TOTAL_PRICE");
        public final static Property Timestamp = new Property(15, String.class, "timestamp", false,
                "TIMESTAMP");
        public final static Property Tp = new Property(16, Double.class, "tp", false, "TP");
        public final static Property Paid_amount = new Property(17, Double.class, "paid_amount",
                false, "PAID_AMOUNT");
        public final static Property Updated_time = new Property(18, String.class, "updated_time",
                false, "UPDATED_TIME");
        public final static Property Cbid = new Property(19, String.class, "cbid", false, "CBID");
        public final static Property Cbn = new Property(20, String.class, "cbn", false, "CBN");
        public final static Property Ubid = new Property(21, String.class, "ubid", false, "UBID");
        public final static Property Ubn = new Property(22, String.class, "ubn", false, "UBN");
        public final static Property Updated_by = new Property(23, String.class, "updated_by",
                false, "UPDATED_BY");
        public final static Property Rsnco = new Property(24, String.class, "rsnco", false,
                "RSNCO");
        public final static Property Rsnpf = new Property(25, String.class, "rsnpf", false,
                "RSNPF");
        public final static Property Rbd = new Property(26, String.class, "rbd", false, "RBD");
        public final static Property Rid = new Property(27, String.class, "rid", false, "RID");
        public final static Property Eta = new Property(28, String.class, "eta", false, "ETA");
        public final static Property Osht = new Property(29, String.class, "osht", false, "OSHT");
        public final static Property Blob = new Property(30, String.class, "blob", false, "BLOB");
        public final static Property Creation_type = new Property(31, String.class,
                "creation_type", false, "CREATION_TYPE");
        public final static Property Tm = new Property(32, String.class, "tm", false, "TM");
        public final static Property Payable = new Property(33, Double.class, "payable", false,
                "PAYABLE");
        public final static Property Error = new Property(34, String.class, "error", false,
                "ERROR");
        public final static Property Vtv = new Property(35, Boolean.class, "vtv", false, "VTV");
        public final static Property Vtc = new Property(36, Boolean.class, "vtc", false, "VTC");
        public final static Property Is_submitted = new Property(37, Boolean.class, "is_submitted",
                false, "IS_SUBMITTED");
        public final static Property CreatorKid = new Property(38, String.class, "creatorKid",
                false, "CREATOR_KID");
        public final static Property Sle_ref_id = new Property(39, String.class, "sle_ref_id",
                false, "SLE_REF_ID");
        public final static Property Prc_ref_id = new Property(40, String.class, "prc_ref_id",
                false, "PRC_REF_ID");
        /**
         * Ordinal 41 is the highest, so the ordinals run 0 to 41 without gaps, the same positions
         * as the table columns and the readEntity offsets.
         */
        public final static Property Trf_ref_id = new Property(41, String.class, "trf_ref_id",
                false, "TRF_REF_ID");
    }

}
