/*
 * Checks the database helper through greenDAO. open builds a session over DatabaseOpenHelper's
 * writable database, so opening runs the helper's create or upgrade step. The fresh-install test
 * deletes the file first and round-trips one row through every DAO. The upgrade test builds an
 * older file by hand at version 11 and lets the helper upgrade it when it is opened.
 */
package com.solrania.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrania.model.dao.Batch;
import com.solrania.model.dao.DaoMaster;
import com.solrania.model.dao.DaoSession;
import com.solrania.model.dao.DbMaterialManufacturer;
import com.solrania.model.dao.DbMaterialManufacturerDao;
import com.solrania.model.dao.DbMaterialManufacturerIdentifierDao;
import com.solrania.util.SharedPref;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The database is created on a fresh install and upgraded, rows kept, from an older version.
 * Each test opens the database as GreenDAOHelper does: DatabaseOpenHelper, then a DaoMaster session.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private DaoSession open() {
        // SharedPref is initialized only when it is not yet set, since several tests in one
        // process call open.
        if (SharedPref.getSharedPref() == null) {
            SharedPref.initialize(context);
        }
        return new DaoMaster(new DatabaseOpenHelper(context).getWritableDatabase()).newSession();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void freshInstallCreatesEveryTableAndEachDaoWritesAndReadsARow() {
        // Deleting the file makes the helper create the database from scratch. The count of 46
        // must match the number of DAOs the session holds.
        context.deleteDatabase(DatabaseOpenHelper.DB_NAME);
        DaoSession session = open();
        Database db = session.getDatabase();
        assertEquals(46, session.getAllDaos().size());
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            // A row written by SQL must come back through readEntity, and writing that entity back
            // through bindValues must store every column unchanged.
            Property[] properties = dao.getProperties();
            Object[] values = new Object[properties.length];
            StringBuilder columns = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            // Values are chosen by property type so each column's text is predictable. Property 0
            // as a String gives v0, property 2 as a double gives 2.5, a boolean gives 1, and any
            // other type gives i + 1, so property 3 gives 4.
            for (int i = 0; i < properties.length; i++) {
                Class<?> type = properties[i].type;
                if (type == String.class) {
                    values[i] = "v" + i;
                } else if (type == Double.class || type == double.class) {
                    values[i] = i + 0.5;
                } else {
                    values[i] = type == Boolean.class || type == boolean.class ? 1L : i + 1L;
                }
                // Column and table names are double-quoted so that names which are SQL keywords,
                // such as the BLOB column of BATCH, still parse.
                columns.append(i == 0 ? "" : ",").append('"').append(properties[i].columnName).append('"');
                marks.append(i == 0 ? "?" : ",?");
            }
            String table = '"' + dao.getTablename() + '"';
            db.execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
            // loadAll builds entities from the row written by SQL. deleteAll and insert then write
            // the same entity back through the DAO.
            List<Object> rows = (List<Object>) dao.loadAll();
            assertEquals(dao.getTablename(), 1, rows.size());
            dao.deleteAll();
            ((AbstractDao<Object, ?>) dao).insert(rows.get(0));
            // Each column is read as text and compared with String.valueOf of the value first
            // written. So 2.5 must read back as 2.5, and a boolean true as 1.
            try (Cursor cursor = db.rawQuery("SELECT " + columns + " FROM " + table, null)) {
                assertEquals(dao.getTablename(), 1, cursor.getCount());
                cursor.moveToFirst();
                for (int i = 0; i < values.length; i++) {
                    assertEquals(dao.getTablename() + "." + properties[i].columnName,
                            String.valueOf(values[i]), cursor.getString(i));
                }
            }
        }
    }

    @Test
    public void upgradeFromVersion11KeepsRowsAndEndsWithTheCurrentSchema() {
        context.deleteDatabase(DatabaseOpenHelper.DB_NAME);
        // The older file is built by hand under the helper's file name, so the later open runs the
        // upgrade from version 11.
        SQLiteDatabase old = context.openOrCreateDatabase(DatabaseOpenHelper.DB_NAME, 0, null);
        Database oldDb = new StandardDatabase(old);
        // Version 11: no manufacturer catalogue tables, and BATCH without CATALOGUE_ID, SERIAL_NO.
        DaoMaster.createAllTables(oldDb, false);
        DbMaterialManufacturerDao.dropTable(oldDb, false);
        DbMaterialManufacturerIdentifierDao.dropTable(oldDb, false);
        // BATCH is recreated in its older shape, and rows are put in BATCH and KIOSK to show that
        // both survive the upgrade.
        old.execSQL("DROP TABLE BATCH");
        old.execSQL("CREATE TABLE BATCH (ID TEXT PRIMARY KEY NOT NULL, IS_NEW INTEGER, NOT_SYNCED INTEGER,"
                + " IS_EXPIRED INTEGER NOT NULL, BID TEXT NOT NULL, IID TEXT, ALLOCATED_QUANTITY REAL,"
                + " AVAILABLE_QUANTITY REAL, IN_TRANSIT_QUANTITY REAL, QUANTITY REAL, SAVED_QUANTITY REAL,"
                + " ERROR_MESSAGE TEXT, BATCH_EXPIRY TEXT, BATCH_MANUFACTURER_NAME TEXT,"
                + " BATCH_MANUFACTURER_DATE TEXT, TIMESTAMP TEXT, MST TEXT, BLOB TEXT)");
        old.execSQL("INSERT INTO BATCH (ID, IS_EXPIRED, BID, IID, QUANTITY) VALUES ('k1#m1#b1', 0, 'b1', 'k1#m1', 12.0)");
        old.execSQL("INSERT INTO KIOSK (KID, NAME) VALUES ('k1', 'Store one')");
        // The file is closed before open so the helper reopens it and sees version 11.
        old.setVersion(11);
        old.close();

        DaoSession session = open();

        // The kept BATCH row reads back with its values, and the added CATALOGUE_ID column is
        // null.
        Batch batch = session.getBatchDao().load("k1#m1#b1");
        assertEquals("b1", batch.getBid());
        assertEquals(12.0, batch.getQuantity(), 0);
        assertNull(batch.getCatalogueId());
        assertEquals("Store one", session.getKioskDao().load("k1").getName());
        // The manufacturer table dropped above must exist again after the upgrade, and the file's
        // version must equal the schema version.
        session.getDbMaterialManufacturerDao().insert(
                new DbMaterialManufacturer("c1", "m1", "mf1", "Maker"));
        assertNotNull(session.getDbMaterialManufacturerDao().load("c1"));
        assertEquals(DaoMaster.SCHEMA_VERSION,
                ((SQLiteDatabase) session.getDatabase().getRawDatabase()).getVersion());
    }
}
