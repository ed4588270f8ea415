package com.solrania.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrania.migration.GetMigration;
import com.solrania.migration.Migration;
import com.solrania.model.dao.DaoMaster;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.SharedPref;

import org.greenrobot.greendao.database.Database;

import java.util.List;

/**
 * Opens the "dbSlo" database. Upgrades run migrations, and downgrades wipe all tables and
 * preferences.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public static final String TAG = DatabaseOpenHelper.class.getSimpleName();

    public static final String DB_NAME = "dbSlo";
    public Context context;

    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME);
        this.context = context;
    }

    /**
     * greenDAO's helper passes only create, upgrade and open on as a {@link Database}, so the
     * framework's downgrade call is handed to {@link #onDowngrade(Database, int, int)} here.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onDowngrade(wrap(db), oldVersion, newVersion);
    }

    public void onDowngrade(Database db, int oldVersion, int newVersion) {
        // Dropping and recreating the tables commits only if every step, including clearing
        // preferences, completes. After an exception the transaction ends uncommitted and an error
        // dialog is requested.
        db.beginTransaction();
        try {
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
            SharedPref.clear();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(context,
                    context.getString(R.string.error), context.getString(R.string.migration_error));
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        List<Migration> migrations = GetMigration.getMigrations();
        for (Migration migration : migrations) {
            // Every migration newer than oldVersion runs, in list order. newVersion is not
            // consulted.
            if(oldVersion < migration.getVersion()) {
                migration.runMigration(context, db);
            }
        }
        // Tables that no migration creates are added empty; existing tables and rows are kept.
        DaoMaster.createAllTables(db, true);
    }
}
