/*
 * Resets local storage as the version 4 step: in one transaction it drops and recreates every
 * greenDAO table, then clears shared preferences, and sends any failure to an error dialog. The
 * private helpers hold table-level scripts that take Android's SQLiteDatabase rather than the
 * greenDAO Database that runMigration receives. Some add columns with ALTER TABLE. Others rename a
 * table to a TEMP_ name, copy each row by column position into a ContentValues under the new
 * column names, and insert it into a table of the original name. Every helper swallows its
 * exceptions, so a failed statement ends that helper without a sign.
 */
package com.solrania.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrania.model.dao.DaoMaster;
import com.solrania.model.dao.InventoryDao;
import com.solrania.model.dao.KioskDao;
import com.solrania.model.dao.RefreshStatusDao;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.SharedPref;


import org.greenrobot.greendao.database.Database;

public class Migration_1_8_0 implements Migration {
    public static final String TAG = "Migration180";

    /**
     * This is the ordering key for GetMigration's sort; across the migrations here the values run
     * 3, 4, 5, 6, 7.
     */
    public Integer getVersion() {
        return 4;
    }

    /**
     * Drop, create and clear all run inside one transaction, so the table rebuild either commits
     * as a whole or rolls back as a whole.
     */
    public void runMigration(Context context, Database database) {
        database.beginTransaction();
        try {
            // The true flag makes greenDAO emit DROP TABLE IF EXISTS, so a table missing from an
            // older schema does not abort the reset; the true passed to createAllTables likewise
            // adds IF NOT EXISTS.
            DaoMaster.dropAllTables(database, true);
            DaoMaster.createAllTables(database, true);
            // Shared preferences live outside the SQLite transaction, so clearing them is not
            // undone by a rollback.
            SharedPref.clear();
            // If this line is not reached, endTransaction rolls back and the dropped tables come
            // back with their data.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is not rethrown; the caller returns normally, and the only signal is a
            // call to AlertDialogUtils with the error and migration_error strings.
            AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(context, context.getString(R.string.error), context.getString(R.string.migration_error));
        } finally {
            // Runs on every path and commits only when setTransactionSuccessful was called first.
            database.endTransaction();
        }
    }

    /**
     * Adds four columns to KIOSK, named by KioskDao's column names. All four statements share one
     * try, so once one fails (for example, a column that already exists) the rest are skipped.
     */
    private void kioskScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE KIOSK ADD COLUMN '" + KioskDao.Properties.Make_me_manager.columnName + "' INTEGER");
            database.execSQL("ALTER TABLE KIOSK ADD COLUMN '" + KioskDao.Properties.Is_new.columnName + "' INTEGER");
            database.execSQL("ALTER TABLE KIOSK ADD COLUMN '" + KioskDao.Properties.Is_submitted.columnName + "' INTEGER");
            database.execSQL("ALTER TABLE KIOSK ADD COLUMN '" + KioskDao.Properties.Error.columnName + "' TEXT");
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds InventoryDao's Smid column as TEXT; any error, such as the column already existing, is
     * ignored.
     */
    private void inventoryScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE INVENTORY ADD COLUMN '" + InventoryDao.Properties.Smid.columnName + "' TEXT");
        } catch (Exception ignored) {
        }
    }

    /**
     * IF EXISTS keeps the drop from failing when ORDER_ALLOCATION was never created.
     */
    private void orderAllocationScript(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS ORDER_ALLOCATION");
        } catch (Exception ignored) {
        }

    }

    /**
     * The rename must succeed before the Like column can go onto REFRESH_STATUS; both statements
     * share one try, so a failed rename also skips the ADD COLUMN.
     */
    private void refreshStatusScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE ORDER_REFRESH_STATUS RENAME TO REFRESH_STATUS");
            database.execSQL("ALTER TABLE REFRESH_STATUS ADD COLUMN '" + RefreshStatusDao.Properties.Like.columnName + "' INTEGER");

        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the old KIOSK_LINK aside as TEMP_KIOSK_LINK and copies its rows back by column
     * position, so the positions assume the old table's column order. Inserts land only if a
     * KIOSK_LINK table exists again after the rename.
     */
    private void kioskLinkScript(SQLiteDatabase database) {
        // Declared outside the try so the finally block can close it even when the rename or the
        // query throws.
        Cursor cursor = null;
        try {
            database.execSQL("ALTER TABLE KIOSK_LINK RENAME TO TEMP_KIOSK_LINK");
            cursor = database.rawQuery("SELECT * FROM TEMP_KIOSK_LINK", new String[0]);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("ID", cursor.getString(0));
                    values.put("KID", cursor.getString(1));
                    values.put("LKID", cursor.getString(2));
                    values.put("TYPE", cursor.getString(3));
                    try {
                        // Text that Double.valueOf cannot parse, such as "abc", throws
                        // NumberFormatException. A SQL NULL gives getString null, and
                        // Double.valueOf(null) throws NullPointerException. Both cases are caught
                        // below and store null.
                        values.put("CREDIT_LIMIT", Double.valueOf(cursor.getString(5)));
                    } catch (Exception e) {
                        values.put("CREDIT_LIMIT", (Double) null);
                    }
                    values.put("ROUTE_TAG", cursor.getString(5));
                    // Columns with no source in the old table get explicit nulls; the casts select
                    // the matching ContentValues.put overload, which a bare null would make
                    // ambiguous.
                    values.put("PAYABLE", (Double) null);
                    values.put("TAX_PERCENT", (String) null);
                    // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so
                    // such a row is skipped and the loop goes on.
                    database.insert("KIOSK_LINK", null, values);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same rename-and-copy pattern for ORDER, which is backquoted because ORDER is an SQL keyword;
     * try-with-resources closes the cursor here.
     */
    private void orderScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE `ORDER` RENAME TO TEMP_ORDER");
            try (Cursor cursor = database.rawQuery("SELECT * FROM TEMP_ORDER", new String[0])) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("OID", cursor.getString(0));
                        values.put("IS_TRANSFER", cursor.getInt(1));
                        values.put("KID", cursor.getString(2));
                        values.put("KNM", cursor.getString(3));
                        values.put("KCTY", cursor.getString(4));
                        values.put("VENDOR_ID", cursor.getString(5));
                        values.put("VNM", cursor.getString(6));
                        values.put("VCTY", cursor.getString(7));
                        values.put("IS_NEW", cursor.getInt(8));
                        try {
                            // Q takes the double at position 10 truncated toward zero by intValue,
                            // so 3.9 becomes 3; if reading throws, Q is stored as null.
                            values.put("Q", Double.valueOf(cursor.getDouble(10)).intValue());
                        } catch (Exception e) {
                            values.put("Q", (Integer) null);
                        }
                        values.put("CREDIT_LIMIT", Double.valueOf(cursor.getDouble(10)));
                        values.put("ORDER_STATUS", cursor.getString(11));
                        values.put("OSTT", cursor.getLong(12));
                        values.put("CURRENCY", cursor.getString(13));
                        values.put("TOTAL_PRICE", Double.valueOf(cursor.getDouble(14)));
                        values.put("TIMESTAMP", cursor.getString(15));
                        values.put("TP", Double.valueOf(cursor.getDouble(16)));
                        values.put("PAID_AMOUNT", Double.valueOf(cursor.getDouble(17)));
                        values.put("UPDATED_TIME", cursor.getString(18));
                        values.put("CBID", cursor.getString(19));
                        values.put("CBN", cursor.getString(20));
                        values.put("UBID", cursor.getString(21));
                        values.put("UBN", cursor.getString(22));
                        values.put("UPDATED_BY", cursor.getString(23));
                        values.put("RSNCO", cursor.getString(24));
                        values.put("RSNPF", cursor.getString(25));
                        values.put("RBD", cursor.getString(26));
                        values.put("RID", cursor.getString(27));
                        values.put("ETA", cursor.getString(28));
                        values.put("OSHT", cursor.getString(29));
                        values.put("BLOB", cursor.getString(30));
                        values.put("CREATION_TYPE", cursor.getString(31));
                        values.put("TM", cursor.getString(32));
                        // The six columns from PAYABLE to CREATOR_KID have no counterpart in the
                        // old row and start as null.
                        values.put("PAYABLE", (Double) null);
                        values.put("ERROR", (String) null);
                        values.put("VTV", (Integer) null);
                        values.put("VTC", (Integer) null);
                        values.put("IS_SUBMITTED", (Integer) null);
                        values.put("CREATOR_KID", (String) null);
                        // The backquoted name goes as-is into the INSERT INTO statement that
                        // insert builds, so the keyword stays quoted there too.
                        database.insert("`ORDER`", null, values);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies USER rows through TEMP_USER, mapping positions 0 to 17 onto columns in order and
     * writing null to the six columns the new schema adds.
     */
    private void userScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE USER RENAME TO TEMP_USER");
            try (Cursor cursor = database.rawQuery("SELECT * FROM TEMP_USER", new String[0])) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("UID", cursor.getString(0));
                        values.put("FIRST_NAME", cursor.getString(1));
                        values.put("LAST_NAME", cursor.getString(2));
                        values.put("MOBILE", cursor.getString(3));
                        values.put("EMAIL", cursor.getString(4));
                        values.put("TIME_ZONE", cursor.getString(5));
                        values.put("LANDLINE", cursor.getString(6));
                        values.put("LANGUAGE_CODE", cursor.getString(7));
                        values.put("COUNTRY_CODE", cursor.getString(8));
                        values.put("ROLE", cursor.getString(9));
                        values.put("STATE", cursor.getString(10));
                        values.put("CITY", cursor.getString(11));
                        values.put("DISTRICT", cursor.getString(12));
                        values.put("PINCODE", cursor.getString(13));
                        values.put("TALUK", cursor.getString(14));
                        values.put("STREET_ADDRESS", cursor.getString(15));
                        values.put("IS_DIRTY", cursor.getInt(16));
                        values.put("CHANGED_FIELD_BLOB", cursor.getString(17));
                        values.put("IS_NEW", (Integer) null);
                        values.put("PASSWORD", (String) null);
                        values.put("IS_MANUAL_USER", (Integer) null);
                        values.put("IS_SMS_USER", (Integer) null);
                        values.put("IS_SUBMITTED", (Integer) null);
                        values.put("ERROR", (String) null);
                        database.insert("USER", null, values);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies SYNC rows through TEMP_SYNC with all sixteen positions, 0 to 15, mapped in order; no
     * new columns are filled.
     */
    private void syncScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE SYNC RENAME TO TEMP_SYNC");
            try (Cursor cursor = database.rawQuery("SELECT * FROM TEMP_SYNC", new String[0])) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("ID", cursor.getString(0));
                        values.put("KIOSK_NAME", cursor.getString(1));
                        values.put("KIOSK_ID", cursor.getString(2));
                        values.put("PART_ID", cursor.getInt(3));
                        values.put("SMS_TRIES", cursor.getInt(4));
                        values.put("LKID", cursor.getString(5));
                        values.put("METHOD", cursor.getInt(6));
                        values.put("PAYLOAD", cursor.getInt(7));
                        values.put("BLOB", cursor.getString(8));
                        values.put("URL", cursor.getString(9));
                        values.put("HEADER", cursor.getInt(10));
                        values.put("STATUS", cursor.getInt(11));
                        values.put("NOTIFICATION_TYPE", cursor.getInt(12));
                        values.put("NOTIFICATION_SUBTYPE", cursor.getInt(13));
                        // TIMESTAMP is read with getLong, so values beyond the int range keep
                        // their full width.
                        values.put("TIMESTAMP", cursor.getLong(14));
                        values.put("PRIORITY", cursor.getInt(15));
                        database.insert("SYNC", null, values);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies MATERIAL rows through TEMP_MATERIAL. MID comes from position 0 and CMID through
     * MAX_TEMPERATURE from positions 2 to 13, while MANUFACTURERS starts null.
     */
    private void materialScript(SQLiteDatabase database) {
        try {
            database.execSQL("ALTER TABLE MATERIAL RENAME TO TEMP_MATERIAL");
            try (Cursor cursor = database.rawQuery("SELECT * FROM TEMP_MATERIAL", new String[0])) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("MID", cursor.getString(0));
                        values.put("CMID", cursor.getString(2));
                        values.put("NAME", cursor.getString(3));
                        // The prices are read with getDouble, so they are stored as floating-point
                        // values whatever their old storage class was.
                        values.put("MANUFACTURER_PRICE", cursor.getDouble(4));
                        values.put("RETAILER_PRICE", cursor.getDouble(5));
                        values.put("TAG", cursor.getString(6));
                        // These flag and temperature fields are copied as strings, and the new
                        // table's SQLite column affinity decides how each one is finally stored.
                        values.put("BATCH_ENABLED", cursor.getString(7));
                        values.put("IS_TEMPERATURE_SENSITIVE", cursor.getString(8));
                        values.put("TEMPERATURE", cursor.getString(9));
                        values.put("MESSAGE", cursor.getString(10));
                        values.put("EHUC", cursor.getString(11));
                        values.put("MIN_TEMPERATURE", cursor.getString(12));
                        values.put("MAX_TEMPERATURE", cursor.getString(13));
                        values.put("MANUFACTURERS", (String) null);
                        database.insert("MATERIAL", null, values);
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

}
