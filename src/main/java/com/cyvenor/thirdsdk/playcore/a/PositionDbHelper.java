/*
 * Opens the SQLite file for playback positions and defines its single VIDEO_POSITION table.
 * onCreate builds the table on first open. onUpgrade walks every version step from the old version
 * to the new one and adds the duration column at step 3.
 */
package com.cyvenor.thirdsdk.playcore.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PositionDbHelper extends SQLiteOpenHelper {

    public PositionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Holding the application context keeps this long-lived helper from referencing a
        // shorter-lived context.
        super(context.getApplicationContext(), name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the statement run against a file that already has the table; vid
        // autoincrements, although BreakPointDao sets vid explicitly.
        db.execSQL("CREATE TABLE IF NOT EXISTS VIDEO_POSITION (" +
                "vid INTEGER PRIMARY KEY autoincrement," + // 视频id
                "uid TEXT," + // 视频标识
                "url TEXT," + // url
                "pos INTEGER," + // 当前断点位置
                "vdate INTEGER," +
                "duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both ends are included, so an upgrade from 2 to 3 or from 3 to 4 runs step 3; a failing
        // ALTER, such as when the column already exists, is printed and skipped.
        for (int i = oldVersion; i <= newVersion; i++) {
            switch (i) {
                case 3:
                    try {
                        db.execSQL("ALTER TABLE VIDEO_POSITION ADD COLUMN duration INTEGER");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
