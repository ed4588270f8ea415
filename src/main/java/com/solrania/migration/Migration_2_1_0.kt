/*
 * Resets the database for version 8: within one transaction it calls SharedPref.clear(), drops
 * every greenDAO table and recreates them empty, discarding all stored rows.
 */
package com.solrania.migration

import android.content.Context
import com.solrania.model.dao.DaoMaster
import com.solrania.plus.R
import com.solrania.util.AlertDialogUtils
import com.solrania.util.SharedPref
import org.greenrobot.greendao.database.Database

class Migration_2_1_0 : Migration {
  override fun getVersion(): Int? {
    return 8
  }

  override fun runMigration(context: Context, db: Database) {
    db.beginTransaction()
    try {
      SharedPref.clear()
      DaoMaster.dropAllTables(db, true)
      DaoMaster.createAllTables(db, true)
      db.setTransactionSuccessful()
    } catch (error: Exception) {
      // Reached when any step throws; setTransactionSuccessful was skipped, so endTransaction
      // below rolls the drops and creates back.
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
