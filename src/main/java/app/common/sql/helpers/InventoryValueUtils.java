package app.common.sql.helpers;

import org.greenrobot.greendao.database.Database;

/**
 * SQL helpers for the DAOs' createTable and dropTable: a statement is built from its parts and run.
 */
public final class InventoryValueUtils {

    private InventoryValueUtils() {
    }

    /**
     * Joins the statement's start, its optional IF NOT EXISTS clause and the rest, and runs it.
     *
     * @param start  the statement's start, e.g. "CREATE TABLE "
     * @param clause "IF NOT EXISTS " or ""
     * @param rest   the quoted table name and the column list
     * @param db     the database to run it on
     */
    public static void execSql(String start, String clause, String rest, Database db) {
        db.execSQL(start + clause + rest);
    }

    /**
     * Starts a statement, to be finished by {@link #finishSql}.
     *
     * @param start the statement's start, e.g. "DROP TABLE "
     * @return a builder holding the start
     */
    public static StringBuilder startSql(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends the optional IF EXISTS clause and the rest to a started statement, and runs it.
     *
     * @param builder the started statement
     * @param clause  "IF EXISTS " or ""
     * @param rest    the quoted table name
     * @param db      the database to run it on
     */
    public static void finishSql(StringBuilder builder, String clause, String rest, Database db) {
        db.execSQL(builder.append(clause).append(rest).toString());
    }
}
