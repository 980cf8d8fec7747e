package cons.sql;

/**
 * The application's configuration database, held by GaldatiaApplication (getAppConfig /
 * setAppConfig). Its operations come with the screens that use them.
 */
public class SqlExecutor {
}
