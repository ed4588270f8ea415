/*
 * Repeats the full reset as the version 7 step: it clears preferences, then drops and recreates
 * every greenDAO table in one transaction, and sends any failure to an error dialog.
 */
package com.solrania.migration;

import android.content.Context;

import com.solrania.model.dao.DaoMaster;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.SharedPref;

import org.greenrobot.greendao.database.Database;

public class Migration_2_0_2 implements Migration {

    public Integer getVersion() {
        return 7;
    }

    public void runMigration(Context context, Database database) {
        database.beginTransaction();
        try {
            SharedPref.clear();
            // The true flag adds IF EXISTS, so a table absent from the current database does not
            // abort the reset before createAllTables runs.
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
