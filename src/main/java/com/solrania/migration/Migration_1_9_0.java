/*
 * Wipes local data as the version 5 step: it clears shared preferences, then drops and recreates
 * every greenDAO table inside one transaction, and sends any failure to an error dialog.
 */
package com.solrania.migration;

import android.content.Context;

import com.solrania.model.dao.DaoMaster;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.SharedPref;

import org.greenrobot.greendao.database.Database;

public class Migration_1_9_0 implements Migration {
    public static final String TAG = "Migration190";

    public Integer getVersion() {
        return 5;
    }

    public void runMigration(Context context, Database database) {
        database.beginTransaction();
        try {
            // Preferences are cleared first and outside the transaction, so they stay cleared even
            // if the table rebuild later rolls back.
            SharedPref.clear();
            DaoMaster.dropAllTables(database, true);
            DaoMaster.createAllTables(database, true);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(context, context.getString(R.string.error), context.getString(R.string.migration_error));
        } finally {
            database.endTransaction();
        }
    }

}
