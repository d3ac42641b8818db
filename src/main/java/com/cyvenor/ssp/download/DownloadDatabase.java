/*
 * Keeps one greenDAO session over the download-record database and hands out its DAO, with a
 * single object built on the first getInstance call. The constructor opens the database and builds
 * the session, and getFileDownloadInfoDao reads from that session, so it relies on construction
 * having finished.
 */
package com.cyvenor.ssp.download;

import android.content.Context;

import com.cyvenor.ssp.download.dao3.FileDownloadInfoDao;
import com.cyvenor.ssp.download.dao3.FileDownloadInfoDaoMaster;
import com.cyvenor.ssp.download.dao3.FileDownloadInfoDaoSession;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.database.Database;

public class DownloadDatabase {
    private DbOpenHelper helper;
    private FileDownloadInfoDaoSession daoSession;
    private Database database;
    private AtomicInteger refCount = new AtomicInteger();

    private static DownloadDatabase instance;

    public DownloadDatabase(Context context) {
        initDatabase(context);
    }

    private void initDatabase(Context context) {
        helper = new DbOpenHelper(context, "MgSspFileDownload", null);
        // refCount starts at zero in each new object, and initDatabase runs only from the
        // constructor, so this branch runs on every construction and daoSession is always set.
        if (refCount.incrementAndGet() == 1) {
            database = helper.getReadableDb();
            daoSession = new FileDownloadInfoDaoMaster(database).newSession();
        }
    }

    /**
     * Only the first caller's Context is used; later calls get the same object whatever Context
     * they pass.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(context);
                }
            }
        }
        return instance;
    }

    public FileDownloadInfoDao getFileDownloadInfoDao() {
        return daoSession.getFileDownloadInfoDao();
    }
}
