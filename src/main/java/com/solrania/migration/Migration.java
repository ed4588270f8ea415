/*
 * Contract for one schema step: a numeric version used for ordering, and the work applied to the
 * database.
 */
package com.solrania.migration;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public interface Migration {

    Integer getVersion();

    void runMigration(Context context, Database database);
}
