/*
 * Work that ReporterOpenHelper.runTransaction wraps in a TransactionRunnable with the writable
 * database, run either at once or on the worker thread.
 */
package com.cyvenor.data.aphone.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work run by TransactionRunnable: shouldSkip true leaves the database untouched, execute true
 * commits.
 */
public interface TransactionCallback {

    boolean shouldSkip(SQLiteDatabase database);

    boolean execute(SQLiteDatabase database);
}
