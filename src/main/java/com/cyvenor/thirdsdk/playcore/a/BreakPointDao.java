/*
 * Stores and looks up playback positions in the VIDEO_POSITION table of a SQLite file opened
 * through PositionDbHelper. The helper and database handle are static, so they are opened once
 * when the class loads and all instances share them. save picks the next vid itself, findByUid
 * returns the first matching row, and update and deleteByVid address rows by vid. Each of these
 * four methods catches exceptions, prints them and falls back to 0, null or no change.
 */
package com.cyvenor.thirdsdk.playcore.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util2.AppLogger;

public class BreakPointDao {

    /**
     * Created at class load with version 1; the one handle obtained below serves both reads and
     * writes.
     */
    private static final PositionDbHelper helper = new PositionDbHelper(BaseApplication.getContext(), "mgplayinfo.db", null, 1);
    private static final SQLiteDatabase database = helper.getReadableDatabase();

    public BreakPointDao(Context context) {
    }

    public int save(BreakPoint breakPoint) {
        // 0 is the failure value, returned here and on any exception.
        if (database == null) {
            return 0;
        }

        Cursor cursor = null;
        try {
            // The new vid is the largest stored vid plus one and overwrites any vid the caller
            // set; e.g. with rows 3 and 7 stored, the record gets 8. If the query yields no row,
            // the caller's vid is kept.
            cursor = database.rawQuery("select max(vid) from VIDEO_POSITION", new String[0]);
            if (cursor != null && cursor.moveToNext()) {
                breakPoint.setVid(cursor.getInt(0) + 1);
            }

            // Values bind to the six placeholders strictly by array position; vdate goes through
            // getVdate, so an unset timestamp is stored as the current time.
            database.execSQL("insert into VIDEO_POSITION (vid, uid, url, pos, vdate, duration) values(?,?,?,?,?,?)", new Object[]{breakPoint.getVid(), breakPoint.getUrl(), breakPoint.getUid(), breakPoint.getPos(), breakPoint.getVdate(), breakPoint.getDuration()});

            AppLogger.log("BreakPointDao", "-----------saved BreakPoint : " + breakPoint.getVid());
            // The returned key is what update and deleteByVid need later.
            return breakPoint.getVid();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void update(BreakPoint breakPoint) {
        if (database == null) {
            return;
        }

        try {
            // Rows are matched by vid only, so the record must carry the key returned by save; if
            // no row has that vid, nothing changes and no error is raised.
            database.execSQL("update VIDEO_POSITION set uid=?,url=?,pos=?,vdate=?,duration=? where vid=?", new Object[]{breakPoint.getUrl(), breakPoint.getUid(), breakPoint.getPos(), breakPoint.getVdate(), breakPoint.getDuration(), breakPoint.getVid()});

            AppLogger.log("BreakPointDao", "-----------update breakpoint:" + breakPoint.getPos());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BreakPoint findByUid(String uid) {
        BreakPoint position = null;
        if (database == null) {
            return position;
        }
        Cursor cursor = null;
        try {
            // Columns are read by position from select *, so this depends on the column order
            // created in PositionDbHelper; if several rows share the uid, only the first is used.
            cursor = database.rawQuery("select * from VIDEO_POSITION where uid=?", new String[]{uid});

            if (cursor.moveToNext()) {
                position = new BreakPoint();
                position.setVid(cursor.getInt(0));
                position.setUrl(cursor.getString(1));
                position.setUid(cursor.getString(2));
                position.setPos(cursor.getInt(3));
                position.setVdate(cursor.getLong(4));
                position.setDuration(cursor.getInt(5));
            }

            if (position != null) {
                AppLogger.log("BreakPointDao", "-----------find breakpoint : " + position.getPos());
            } else {
                AppLogger.log("BreakPointDao", "-----------find breakpoint : null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null covers no matching row, no database and a failed query.
        return position;
    }

    public void deleteByVid(int vid) {
        if (database == null) {
            return;
        }

        try {
            // Deleting a vid that is not present is not an error.
            database.execSQL("delete from VIDEO_POSITION where vid=?", new Object[]{vid});

            AppLogger.log("BreakPointDao", "-----------remove breakpoint : " + vid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }

}
