/*
 * Declares the columns EventDao uses for event rows, binding inserts at ordinal()+1 and reading by
 * name(). Reordering constants therefore shifts bind positions, and renaming them changes the SQL
 * column names.
 */
package com.cyvenor.data.aphone.core.db;

import android.support.annotation.NonNull;

public enum SDKResumeHttpTaskColumn implements TableColumn {

    id(new ColumnDesc("INT", true, false)), // database entry id
    eventId(new ColumnDesc("INT")),
    bid(new ColumnDesc("TEXT")),
    url(new ColumnDesc("TEXT")),
    params(new ColumnDesc("TEXT")),
    method(new ColumnDesc("TEXT")),
    status(new ColumnDesc("INT")),
    create_time(new ColumnDesc("TEXT"));

    final ColumnDesc columnDesc;

    SDKResumeHttpTaskColumn(@NonNull ColumnDesc columnDesc) {
        this.columnDesc = columnDesc;
    }

    @NonNull
    @Override
    public ColumnDesc getDesc() {
        return columnDesc;
    }

    public static final String TABLE = "mgtv_data_reporter";
    public static final int VERSION = 1;
}
