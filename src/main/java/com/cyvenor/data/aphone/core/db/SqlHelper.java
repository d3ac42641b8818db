/*
 * Keeps the single ReporterOpenHelper of the process and builds CREATE, INSERT and DELETE
 * statements from a table name and its enum's TableColumn values. Each constant's name() is used
 * as the column name. Insert statements list every column in enum order, so callers bind values by
 * position.
 */
package com.cyvenor.data.aphone.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * The shared open helper and the SQL built from the table enums.
 */
public class SqlHelper {

    /**
     * Created by the first getOpenHelper call.
     */
    private static ReporterOpenHelper openHelper;

    /**
     * The first call's context decides the helper, and later contexts are ignored. The result is
     * typed as SQLiteOpenHelper, so callers cast to ReporterOpenHelper to use runAsync.
     */
    public static synchronized SQLiteOpenHelper getOpenHelper(Context context) {
        if (openHelper == null) {
            openHelper = new ReporterOpenHelper(context.getApplicationContext());
        }
        return openHelper;
    }

    static String buildCreateStatement(String table, TableColumn[] columns) {
        // For table T with id as INTEGER PRIMARY KEY AUTOINCREMENT and url as TEXT, this gives
        // "CREATE TABLE IF NOT EXISTS T (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].name()).append(' ').append(columns[i].getDesc().toSql());
        }
        return sql.append(')').toString();
    }

    /**
     * INSERT of every column in enum order, so column n binds at index n + 1. conflict is an
     * optional clause such as "OR REPLACE".
     */
    public static SQLiteStatement buildInsertStatement(SQLiteDatabase db, String table, TableColumn[] columns, String conflict) {
        // With conflict "OR REPLACE" and columns id and url, this gives "INSERT OR REPLACE INTO T
        // (id, url) VALUES (?, ?)". An autoincrement column is listed too; binding null to an
        // INTEGER PRIMARY KEY lets SQLite assign the next id.
        StringBuilder sql = new StringBuilder("INSERT ");
        if (conflict != null) {
            sql.append(conflict).append(' ');
        }
        sql.append("INTO ").append(table).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
                values.append(", ");
            }
            sql.append(columns[i].name());
            values.append('?');
        }
        sql.append(") VALUES (").append(values).append(')');
        return db.compileStatement(sql.toString());
    }

    public static SQLiteStatement buildDeleteStatement(SQLiteDatabase db, String table) {
        // There is no WHERE clause, so executing the statement empties the whole table.
        return db.compileStatement("DELETE FROM " + table);
    }
}
