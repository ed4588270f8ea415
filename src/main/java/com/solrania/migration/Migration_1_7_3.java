/*
 * Adds an INV_COUNTER integer column, defaulting to 0, to the INVENTORY table as the version 3
 * step.
 */
package com.solrania.migration;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import org.greenrobot.greendao.database.Database;

public class Migration_1_7_3 implements Migration {

    public Integer getVersion() {
        return 3;
    }

    public void runMigration(Context context, Database database) {
        alterInventoryTable(database);
    }

    public static void alterInventoryTable(Database db) {
        // Any SQLiteException, such as the duplicate-column error when INV_COUNTER already exists,
        // is swallowed, so this step returns normally either way.
        try {
            db.execSQL("ALTER TABLE " + "INVENTORY" + " ADD COLUMN " +
                    "INV_COUNTER" + " INTEGER default 0");
        } catch (SQLiteException ignored) {
        }
    }
}
