/*
 * Stand-in for SQLCipher's encrypted database class (net.sqlcipher.database), which is not on
 * Maven Central in a form that runs here. It names the database an upgrade listener is handed.
 */
package net.sqlcipher.database;

public class SQLiteDatabase {
}
