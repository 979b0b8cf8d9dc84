/*
 * The static helpers build parameterized statements against mDatabase: the value is bound as a
 * parameter, while the column name goes straight into the SQL.
 */
package com.gallelio.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the reader's database (bookmark and highlight tables) and keeps it in mDatabase for the
 * static helpers. Every construction opens it again, closing the previous connection.
 */
public class DbAdapter {
    private static final String DATABASE_NAME = "reader.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until the first DbAdapter is built. Every helper dereferences it, so a call before that
     * throws.
     */
    public static SQLiteDatabase mDatabase;

    public DbAdapter(Context context) {
        if (mDatabase != null) {
            mDatabase.close();
        }
        // The application context keeps the helper from holding on to an activity.
        mDatabase = new DbHelper(context.getApplicationContext()).getWritableDatabase();
    }

    public static boolean insert(String table, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on error, so false means nothing was written.
        return mDatabase.insert(table, null, values) != -1;
    }

    public static boolean update(String table, String key, String value, ContentValues values) {
        // Returns true when at least one row matched. key is a column name, and value is bound as
        // a parameter.
        return mDatabase.update(table, values, key + " = ?", new String[]{value}) > 0;
    }

    public static boolean deleteById(String table, String key, String value) {
        return mDatabase.delete(table, key + " = ?", new String[]{value}) > 0;
    }

    public static Cursor getAllByKey(String table, String[] columns, String key, String value) {
        // The caller must close the returned cursor.
        return mDatabase.query(table, columns, key + " = ?", new String[]{value}, null, null, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(BookmarkTable.SQL_CREATE);
            db.execSQL(HighLightTable.SQL_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
