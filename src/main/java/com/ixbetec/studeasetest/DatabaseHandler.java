/*
 * Stores notifications in a SQLite table keyed by userDate. checkNotification reports whether a
 * key is new and addNotification records it, which lets a caller show each key once by checking
 * before adding.
 */
package com.ixbetec.studeasetest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixbetec.studeasetest.model.Notification;

/** Keeps the notice-board notifications already shown, so that each is shown once. */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notifications.db";
    private static final String TABLE = "notifications";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userDate is the primary key, so the table holds at most one row per userDate.
        db.execSQL("CREATE TABLE " + TABLE + " (userDate TEXT PRIMARY KEY, notifText TEXT, notifDate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the stored rows, so notifications shown before would count as
        // new again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** True when the notification of that userDate is not stored yet. */
    public boolean checkNotification(String userDate) {
        // The userDate is bound as a parameter. moveToFirst fails only when no row matches, which
        // makes the result true.
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE userDate = ?", new String[]{userDate});
        try {
            return !c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void addNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("userDate", notification.getUserDate());
        values.put("notifText", notification.getNotifText());
        values.put("notifDate", notification.getNotifDate());
        // CONFLICT_IGNORE keeps the first row stored for a userDate and skips a repeat instead of
        // throwing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
