/*
 * Opens the download-record database through the generated greenDAO helper, keeping its create and
 * upgrade steps unchanged and only adding a debug log line each time either one runs.
 */
package com.cyvenor.ssp.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenor.ssp.download.dao3.FileDownloadInfoDaoMaster;

import org.greenrobot.greendao.database.Database;

public final class DbOpenHelper extends FileDownloadInfoDaoMaster.OpenHelper {
    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        DownloadLog.d("DbOpenHelpler", ">>>>>>>>>> onCreate() - version : 1");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The superclass call runs first, so the log line is written only after the upgrade has
        // gone through without throwing.
        super.onUpgrade(db, oldVersion, newVersion);
        DownloadLog.d("DbOpenHelpler", ">>>>>>>>>> onUpgrade() from version " + oldVersion + " to " + newVersion);
    }
}
