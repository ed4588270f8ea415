/*
 * Builds the list of migrations, sorted so their getVersion numbers ascend and the lowest version
 * comes first.
 */
package com.solrania.migration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetMigration {

    public static List<Migration> getMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new Migration_2_4_0());
        Collections.sort(migrations, new Comparator<Migration>() {
            @Override
            public int compare(Migration o1, Migration o2) {
                // Integer.compareTo unboxes both values, so a migration whose getVersion returns
                // null makes the sort throw NullPointerException.
                return o1.getVersion().compareTo(o2.getVersion());
            }
        });
        return migrations;
    }
}
