// Stand-in for SQLCipher's SQLiteDatabaseHook: called around the (here absent) keying of each opened database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
