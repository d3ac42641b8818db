/*
 * Lets the table enums feed SqlHelper, which reads each constant's name and declaration.
 */
package com.cyvenor.data.aphone.core.db;

/**
 * One column of a table enum: name() is the column name, getDesc() its declaration.
 */
public interface TableColumn {

    ColumnDesc getDesc();

    String name();
}
