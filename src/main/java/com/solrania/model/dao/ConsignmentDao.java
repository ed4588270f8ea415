/*
 * Maps Consignment objects to the SQLite table CONSIGNMENT for greenDAO's AbstractDao. createTable
 * defines nine columns, bindValues writes an entity into a prepared statement, and readEntity and
 * readKey rebuild entities from cursor rows. The Properties ordinals, the createTable column
 * order, bindValues indexes (ordinal plus one) and cursor offsets (offset plus ordinal) must stay
 * aligned. The string id is the primary key, so SQLite row ids play no part in key handling.
 */
package com.solrania.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConsignmentDao extends AbstractDao<Consignment, String> {

    /**
     * Equals the name written literally in the createTable and dropTable SQL, which do not use
     * this constant.
     */
    public static final String TABLENAME = "CONSIGNMENT";
    /**
     * Both constructors pass the config to AbstractDao, and the second also links the owning
     * DaoSession.
     */
    public ConsignmentDao(DaoConfig config) {
        super(config);
    }

    public ConsignmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement starts with CREATE TABLE IF NOT EXISTS, so
        // repeated setup runs do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and SHIPMENT_ID reject NULL. PACKAGE_COUNT is INTEGER and the measurements are
        // REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONSIGNMENT\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SHIPMENT_ID\" TEXT NOT NULL ," + // 1: shipmentId
                "\"PACKAGE_COUNT\" INTEGER," + // 2: packageCount
                "\"WEIGHT\" REAL," + // 3: weight
                "\"VALUE\" REAL," + // 4: value
                "\"LENGTH\" REAL," + // 5: length
                "\"WIDTH\" REAL," + // 6: width
                "\"HEIGHT\" REAL," + // 7: height
                "\"CONTENT_DECLARATION\" TEXT);"); // 8: contentDeclaration
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONSIGNMENT\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Consignment entity) {
        // Clears bindings left from a previous use of the statement so that null fields below end
        // up as NULL, not as stale values.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Bound with no null check, so shipmentId must be set: Android's bindString refuses null
        // and the column is NOT NULL.
        stmt.bindString(2, entity.getShipmentId());

        // The Integer widens to a long for bindLong. For example, 3 packages go to index 3
        // (ordinal 2), and readEntity reads the value back with getInt.
        Integer packageCount = entity.getPackageCount();
        if (packageCount != null) {
            stmt.bindLong(3, packageCount);
        }

        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(4, weight);
        }

        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(5, value);
        }

        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(6, length);
        }

        Double width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(7, width);
        }

        Double height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(8, height);
        }

        String contentDeclaration = entity.getContentDeclaration();
        if (contentDeclaration != null) {
            stmt.bindString(9, contentDeclaration);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Consignment entity) {
        // Same bindings as the DatabaseStatement variant for a raw Android statement. Keep the two
        // identical index for index.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindString(2, entity.getShipmentId());
 
        Integer packageCount = entity.getPackageCount();
        if (packageCount != null) {
            stmt.bindLong(3, packageCount);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(4, weight);
        }
 
        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(5, value);
        }
 
        Double length = entity.getLength();
        if (length != null) {
            stmt.bindDouble(6, length);
        }
 
        Double width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(7, width);
        }
 
        Double height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(8, height);
        }
 
        String contentDeclaration = entity.getContentDeclaration();
        if (contentDeclaration != null) {
            stmt.bindString(9, contentDeclaration);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the id from the first of this entity's columns, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    @Override
    public Consignment readEntity(Cursor cursor, int offset) {
        // Arguments follow the nine-parameter Consignment constructor in order. With offset 0,
        // weight comes from column 3. shipmentId is read without a null check because its column
        // is NOT NULL.
        Consignment entity = new Consignment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // shipmentId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // packageCount
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // weight
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // length
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // width
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // height
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // contentDeclaration
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Consignment entity, int offset) {
        // Refreshes an existing instance field by field from the row, using the same column
        // positions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setShipmentId(cursor.getString(offset + 1));
        entity.setPackageCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLength(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setWidth(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setContentDeclaration(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    public final String updateKeyAfterInsert(Consignment entity, long rowId) {
        // The string id is the key, so rowId is not used and the entity is left unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(Consignment entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Consignment entity) {
        // An entity counts as keyed once its id is non-null. entity itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows and refresh loaded entities in place.
        return true;
    }
    
    /** Properties of entity Consignment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinals 0 to 8 must match the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ShipmentId = new Property(1, String.class, "shipmentId", false, "SHIPMENT_ID");
        public final static Property PackageCount = new Property(2, Integer.class, "packageCount", false, "PACKAGE_COUNT");
        public final static Property Weight = new Property(3, Double.class, "weight", false, "WEIGHT");
        public final static Property Value = new Property(4, Double.class, "value", false, "VALUE");
        public final static Property Length = new Property(5, Double.class, "length", false, "LENGTH");
        public final static Property Width = new Property(6, Double.class, "width", false, "WIDTH");
        public final static Property Height = new Property(7, Double.class, "height", false, "HEIGHT");
        public final static Property ContentDeclaration = new Property(8, String.class, "contentDeclaration", false, "CONTENT_DECLARATION");
    }

}
