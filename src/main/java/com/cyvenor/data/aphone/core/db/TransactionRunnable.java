/*
 * Runs a TransactionCallback against one database as a Runnable: unless shouldSkip returns true,
 * execute runs inside a transaction that commits only when it returns true.
 */
package com.cyvenor.data.aphone.core.db;

import android.database.sqlite.SQLiteDatabase;

class TransactionRunnable implements Runnable {

    private SQLiteDatabase db;
    private TransactionCallback callback;

    TransactionRunnable(SQLiteDatabase db, TransactionCallback callback) {
        this.db = db;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.shouldSkip(db)) {
            return;
        }

        db.beginTransaction();
        try {
            if (callback.execute(db)) {
                db.setTransactionSuccessful();
            }
        } finally {
            try {
                // endTransaction rolls back unless marked successful, including when execute
                // throws. Errors from it are swallowed, while one from execute still propagates.
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }
}
