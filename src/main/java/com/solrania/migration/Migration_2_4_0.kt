/*
 * Upgrades the schema to version 12 while keeping the main tables: within one transaction it calls
 * SharedPref.clear(), recreates the three return tables, then adds TEXT columns to five existing
 * tables. Each helper wraps its own statements in try/catch, so a failed statement is swallowed
 * there and the remaining steps still run. Only an exception thrown outside those helpers reaches
 * the outer catch, which leaves the transaction unmarked so endTransaction rolls it back.
 */
package com.solrania.migration

import android.content.Context
import com.solrania.plus.R
import com.solrania.returns.model.ReturnDao
import com.solrania.returns.model.ReturnItemBatchDao
import com.solrania.returns.model.ReturnItemDao
import com.solrania.util.AlertDialogUtils
import com.solrania.util.SharedPref
import org.greenrobot.greendao.database.Database

class Migration_2_4_0 : Migration {

    override fun getVersion(): Int? {
        return 12
    }

    override fun runMigration(context: Context, db: Database) {
        db.beginTransaction()
        try {
            SharedPref.clear()
            createReturn(db)
            createReturnItem(db)
            createReturnItemBatch(db)
            alterBatch(db)
            alterMaterial(db)
            alterOrderAllocation(db)
            alterShipmentBatch(db)
            alterTransaction(db)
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

    /**
     * Each ALTER has its own try so that one failing, for example when SQLite rejects a duplicate
     * column name on a rerun, does not skip the other; existing rows get NULL in the new columns.
     */
    private fun alterBatch(db: Database) {
        try {
            db.execSQL("ALTER TABLE BATCH ADD COLUMN CATALOGUE_ID TEXT")
        } catch (e: Exception) {
        }
        try {
            db.execSQL("ALTER TABLE BATCH ADD COLUMN SERIAL_NO TEXT")
        } catch (e: Exception) {
        }
    }

    private fun alterMaterial(db: Database) {
        try {
            db.execSQL("ALTER TABLE MATERIAL ADD COLUMN SLNO_ENABLED TEXT")
        } catch (e: Exception) {
        }
    }

    private fun alterOrderAllocation(db: Database) {
        try {
            db.execSQL("ALTER TABLE ORDER_ALLOCATION ADD COLUMN CATALOGUE_ID TEXT")
        } catch (e: Exception) {
        }
    }

    private fun alterShipmentBatch(db: Database) {
        try {
            db.execSQL("ALTER TABLE SHIPMENT_BATCH ADD COLUMN CATALOGUE_ID TEXT")
        } catch (e: Exception) {
        }
    }

    private fun alterTransaction(db: Database) {
        try {
            // TRANSACTION is an SQL keyword, so the table name is quoted to be parsed as an
            // identifier.
            db.execSQL("ALTER TABLE \"TRANSACTION\" ADD COLUMN MSLNO TEXT")
        } catch (e: Exception) {
        }
    }

    /**
     * Drops before creating, so any existing return rows are lost and the table takes the current
     * generated layout.
     */
    private fun createReturn(db: Database) {
        try {
            ReturnDao.dropTable(db, true)
            ReturnDao.createTable(db, true)
        } catch (e: Exception) {
        }
    }

    private fun createReturnItem(db: Database) {
        try {
            ReturnItemDao.dropTable(db, true)
            ReturnItemDao.createTable(db, true)
        } catch (e: Exception) {
        }
    }

    private fun createReturnItemBatch(db: Database) {
        try {
            ReturnItemBatchDao.dropTable(db, true)
            ReturnItemBatchDao.createTable(db, true)
        } catch (e: Exception) {
        }
    }

    companion object {
        const val TAG = "Migration_2_4_0"
    }
}
