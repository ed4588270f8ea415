/*
 * Maps RelatedAsset objects to rows of the RELATED_ASSET table through greenDAO's AbstractDao,
 * keyed by the String id. Properties fixes each column's ordinal, and createTable lays the columns
 * out in that same order. Both bindValues methods write each field to statement parameter ordinal
 * plus one, and both readEntity methods read it back from cursor column offset plus ordinal. All
 * of these depend on one column order, so adding or moving a column means changing Properties, the
 * CREATE TABLE text, both bindValues methods and both readEntity methods together. Every column
 * except ID is nullable, and a null field is stored and read back as SQL NULL.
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
 * DAO for table "RELATED_ASSET".
 */
public class RelatedAssetDao extends AbstractDao<RelatedAsset, String> {

    /**
     * createTable and dropTable repeat this name as a quoted literal rather than using the
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "RELATED_ASSET";

    /**
     * Properties of entity RelatedAsset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark id as the primary key. Each ordinal equals the column's
         * position in createTable, its bind index minus one, and the amount added to offset in
         * readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Asset_id = new Property(1, String.class, "asset_id", false, "ASSET_ID");
        /**
         * Integer.class rather than int.class lets monitoring_point, asset_type and
         * monitoring_type be null. They are bound with bindLong and read back with getInt.
         */
        public final static Property Monitoring_point = new Property(2, Integer.class, "monitoring_point", false, "MONITORING_POINT");
        public final static Property Sensor = new Property(3, String.class, "sensor", false, "SENSOR");
        public final static Property Asset_type = new Property(4, Integer.class, "asset_type", false, "ASSET_TYPE");
        public final static Property Monitoring_type = new Property(5, Integer.class, "monitoring_type", false, "MONITORING_TYPE");
        public final static Property Model = new Property(6, String.class, "model", false, "MODEL");
        public final static Property Serial_no = new Property(7, String.class, "serial_no", false, "SERIAL_NO");
        public final static Property Manufacturer_code = new Property(8, String.class, "manufacturer_code", false, "MANUFACTURER_CODE");
    }

    /**
     * Builds the DAO without a DaoSession; the two-argument constructor below passes the session
     * to AbstractDao as well.
     */
    public RelatedAssetDao(DaoConfig config) {
        super(config);
    }

    public RelatedAssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "RELATED_ASSET"
        // (...), which does nothing when the table already exists. With false, an existing table
        // makes the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELATED_ASSET\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ASSET_ID\" TEXT," + // 1: asset_id
                "\"MONITORING_POINT\" INTEGER," + // 2: monitoring_point
                "\"SENSOR\" TEXT," + // 3: sensor
                "\"ASSET_TYPE\" INTEGER," + // 4: asset_type
                "\"MONITORING_TYPE\" INTEGER," + // 5: monitoring_type
                "\"MODEL\" TEXT," + // 6: model
                "\"SERIAL_NO\" TEXT," + // 7: serial_no
                "\"MANUFACTURER_CODE\" TEXT);"); // 8: manufacturer_code
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "RELATED_ASSET", which succeeds even
        // when the table is absent; with false, a missing table makes it fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATED_ASSET\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, RelatedAsset entity) {
        // Statements are reused across entities, so the old bindings are cleared first. A null
        // field is then simply left unbound and goes in as SQL NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        // A null id is left unbound, but ID is declared NOT NULL, so SQLite rejects the row. The
        // id has to be assigned before saving.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(2, asset_id);
        }

        // The Integer is unboxed and widened to long for bindLong; a value of 7, for example, is
        // stored as INTEGER 7 and read back as 7 by getInt.
        Integer monitoring_point = entity.getMonitoring_point();
        if (monitoring_point != null) {
            stmt.bindLong(3, monitoring_point);
        }

        String sensor = entity.getSensor();
        if (sensor != null) {
            stmt.bindString(4, sensor);
        }

        Integer asset_type = entity.getAsset_type();
        if (asset_type != null) {
            stmt.bindLong(5, asset_type);
        }

        Integer monitoring_type = entity.getMonitoring_type();
        if (monitoring_type != null) {
            stmt.bindLong(6, monitoring_type);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }

        String serial_no = entity.getSerial_no();
        if (serial_no != null) {
            stmt.bindString(8, serial_no);
        }

        String manufacturer_code = entity.getManufacturer_code();
        if (manufacturer_code != null) {
            stmt.bindString(9, manufacturer_code);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement version above, for a raw Android
     * SQLiteStatement. The two must stay identical in index order and null handling.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, RelatedAsset entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String asset_id = entity.getAsset_id();
        if (asset_id != null) {
            stmt.bindString(2, asset_id);
        }

        Integer monitoring_point = entity.getMonitoring_point();
        if (monitoring_point != null) {
            stmt.bindLong(3, monitoring_point);
        }

        String sensor = entity.getSensor();
        if (sensor != null) {
            stmt.bindString(4, sensor);
        }

        Integer asset_type = entity.getAsset_type();
        if (asset_type != null) {
            stmt.bindLong(5, asset_type);
        }

        Integer monitoring_type = entity.getMonitoring_type();
        if (monitoring_type != null) {
            stmt.bindLong(6, monitoring_type);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }

        String serial_no = entity.getSerial_no();
        if (serial_no != null) {
            stmt.bindString(8, serial_no);
        }

        String manufacturer_code = entity.getManufacturer_code();
        if (manufacturer_code != null) {
            stmt.bindString(9, manufacturer_code);
        }
    }

    /**
     * Reads only the key column at offset, so a NULL there yields a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RelatedAsset readEntity(Cursor cursor, int offset) {
        // Builds the entity through the nine-argument constructor, whose parameter order must
        // match the column order. Offset shifts every column: with offset 3, id is read from
        // column 3 and manufacturer_code from column 11.
        RelatedAsset entity = new RelatedAsset( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // asset_id
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // monitoring_point
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sensor
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // asset_type
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // monitoring_type
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // model
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serial_no
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // manufacturer_code
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RelatedAsset entity, int offset) {
        // Refills an existing instance in place, using the same column positions as the
        // constructor path above. It overwrites every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAsset_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMonitoring_point(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSensor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAsset_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMonitoring_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setModel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSerial_no(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setManufacturer_code(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final String updateKeyAfterInsert(RelatedAsset entity, long rowId) {
        // The key is the text id already held by the entity, so the SQLite rowId from the insert
        // is ignored and nothing is written back.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(RelatedAsset entity) {
        // Accepts a null entity and returns null. hasKey below calls getId on its argument
        // directly, so it needs a non-null entity.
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
    public boolean hasKey(RelatedAsset entity) {
        // An entity counts as keyed as soon as its id is non-null; no other check is made.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
