/*
 * Holds the SQLite type and key flags of one column and renders them as the text that follows the
 * column name in CREATE TABLE.
 */
package com.cyvenor.data.aphone.core.db;

/**
 * Declaration of one column: its SQLite type and key flags.
 */
public class ColumnDesc {

    public final String type;
    public final boolean primaryKey;
    public final boolean autoIncrement;

    public ColumnDesc(String type) {
        this(type, false, false);
    }

    public ColumnDesc(String type, boolean primaryKey, boolean autoIncrement) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
    }

    /**
     * The part after the column name in CREATE TABLE, for example "INT PRIMARY KEY".
     */
    public String toSql() {
        // new ColumnDesc("INTEGER", true, true) gives "INTEGER PRIMARY KEY AUTOINCREMENT". SQLite
        // accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
        return type + (primaryKey ? " PRIMARY KEY" : "") + (autoIncrement ? " AUTOINCREMENT" : "");
    }
}
