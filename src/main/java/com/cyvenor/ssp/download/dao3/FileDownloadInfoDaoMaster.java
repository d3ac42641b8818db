/*
 * Sets up the greenDAO schema at version 1 with a single DAO. The constructor registers
 * FileDownloadInfoDao so that its configuration lands in daoConfigMap, and each newSession call
 * builds a FileDownloadInfoDaoSession from that map. The nested OpenHelper creates the table when
 * the database file is first made.
 */
package com.cyvenor.ssp.download.dao3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class FileDownloadInfoDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FileDownloadInfoDao.createTable(db, ifNotExists);
    }

    public FileDownloadInfoDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileDownloadInfoDao.class);
    }

    public FileDownloadInfoDaoSession newSession() {
        // Uses a session-wide identity scope, so within one session the same row id loads as the
        // same object.
        return new FileDownloadInfoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public FileDownloadInfoDaoSession newSession(IdentityScopeType type) {
        return new FileDownloadInfoDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so table creation here fails rather than quietly skipping if the table
            // already exists.
            createAllTables(db, false);
        }
    }
}
