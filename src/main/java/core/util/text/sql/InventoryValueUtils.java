package core.util.text.sql;

import org.greenrobot.greendao.database.Database;

/**
 * SQL helpers for the DAOs' createTable and dropTable: a statement is built from its parts and run.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Joins the statement's start, its optional IF [NOT] EXISTS clause and the rest, and runs it.
     *
     * @param start  the statement's start, e.g. "CREATE TABLE "
     * @param clause "IF NOT EXISTS ", "IF EXISTS " or ""
     * @param rest   the quoted table name and, for a create, the column list
     * @param db     the database to run it on
     */
    public static void executeSql(String start, String clause, String rest, Database db) {
        db.execSQL(start + clause + rest);
    }

    /**
     * Returns the start of a DROP statement, to be passed to {@link #executeSql}.
     *
     * @param prefix the statement's start, e.g. "DROP TABLE "
     * @return the same text
     */
    public static String dropPrefix(String prefix) {
        return prefix;
    }
}
