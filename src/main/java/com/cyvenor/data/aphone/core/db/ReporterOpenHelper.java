/*
 * Opens data_reporter.db and creates its five tables from the column enums through SqlHelper.
 * Database work runs either on the caller's thread or in the queue of one shared worker thread.
 * The worker runs one task at a time in the order tasks were submitted. So a task given to
 * runAsync runs after every async transaction queued before it, and DataCollector relies on this
 * to read rows only after their inserts.
 */
package com.cyvenor.data.aphone.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The report database with its five tables. Async work runs in order on one worker thread.
 */
public class ReporterOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "data_reporter.db";
    /**
     * Raising this number makes SQLite call onUpgrade on devices that hold an older database.
     */
    public static final int DB_VERSION = 4;

    /**
     * Static, so every helper instance shares one queue and one thread.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /**
     * Package-private: instances come from SqlHelper.getOpenHelper.
     */
    ReporterOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Every statement is CREATE TABLE IF NOT EXISTS. An upgrade therefore adds missing tables, and
     * a table already stored keeps its rows and the columns it was created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // tables of later versions are added, existing ones kept
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(SqlHelper.buildCreateStatement(SDKResumeHttpTaskColumn.TABLE, SDKResumeHttpTaskColumn.values()));
        db.execSQL(SqlHelper.buildCreateStatement(SDKResumeHttpErrorTaskColumn.TABLE, SDKResumeHttpErrorTaskColumn.values()));
        db.execSQL(SqlHelper.buildCreateStatement(SDKResumeHttpOflHbTaskColumn.TABLE, SDKResumeHttpOflHbTaskColumn.values()));
        db.execSQL(SqlHelper.buildCreateStatement(SDKResumeHttpTraceTaskColumn.TABLE, SDKResumeHttpTraceTaskColumn.values()));
        db.execSQL(SqlHelper.buildCreateStatement(SDKResumeHttpTraceTaskZipColumn.TABLE, SDKResumeHttpTraceTaskZipColumn.values()));
    }

    /**
     * Runs the callback in a transaction, here or later on the worker thread.
     */
    public void runTransaction(TransactionCallback callback, boolean async) {
        // The database is opened on the calling thread even for async work, so a first open, with
        // its onCreate or onUpgrade, happens there.
        TransactionRunnable runnable = new TransactionRunnable(getWritableDatabase(), callback);
        if (async) {
            // Queued behind earlier async work; the call returns before the callback runs.
            WORKER.execute(runnable);
        } else {
            // Runs on the caller's thread, outside the worker's order, so it may run before async
            // work queued earlier.
            runnable.run();
        }
    }

    /**
     * Runs the task on the worker thread after the async transactions queued before it.
     */
    public void runAsync(Runnable task) {
        WORKER.execute(task);
    }
}
