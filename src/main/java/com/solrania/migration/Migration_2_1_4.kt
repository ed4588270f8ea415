/*
 * Performs the version 9 step by wiping data: SharedPref.clear() runs, then every greenDAO table
 * is dropped and recreated empty, all in a single transaction.
 */
package com.solrania.migration

import android.content.Context
import com.solrania.model.dao.DaoMaster
import com.solrania.plus.R
import com.solrania.util.AlertDialogUtils
import com.solrania.util.SharedPref
import org.greenrobot.greendao.database.Database

class Migration_2_1_4 : Migration {
    override fun getVersion(): Int? {
        return 9
    }

    override fun runMigration(context: Context, db: Database) {
        db.beginTransaction()
        try {
            SharedPref.clear()
            // Passing true makes greenDAO drop with IF EXISTS, so a table absent from this install
            // does not throw.
            DaoMaster.dropAllTables(db, true)
            DaoMaster.createAllTables(db, true)
            db.setTransactionSuccessful()
        } catch (error: Exception) {
            AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(
                    context,
                    context.getString(R.string.error),
                    context.getString(R.string.migration_error)
            )
        } finally {
            db.endTransaction()
        }
    }
}
