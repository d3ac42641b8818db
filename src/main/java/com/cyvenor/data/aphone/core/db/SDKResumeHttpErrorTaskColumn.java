/*
 * Declares, in order, the columns of the table named TABLE; each constant carries the ColumnDesc
 * that getDesc returns to TableColumn users. The constants match SDKResumeHttpTaskColumn one for
 * one and in the same order.
 */
package com.cyvenor.data.aphone.core.db;

import android.support.annotation.NonNull;

public enum SDKResumeHttpErrorTaskColumn implements TableColumn {

    id(new ColumnDesc("INT", true, false)), // database entry id
    eventId(new ColumnDesc("INT")),
    bid(new ColumnDesc("TEXT")),
    url(new ColumnDesc("TEXT")),
    params(new ColumnDesc("TEXT")),
    method(new ColumnDesc("TEXT")),
    status(new ColumnDesc("INT")),
    create_time(new ColumnDesc("TEXT"));

    final ColumnDesc columnDesc;

    SDKResumeHttpErrorTaskColumn(@NonNull ColumnDesc columnDesc) {
        this.columnDesc = columnDesc;
    }

    @NonNull
    @Override
    public ColumnDesc getDesc() {
        return columnDesc;
    }

    /**
     * TABLE and VERSION sit beside the columns so the table's name and number are read from the
     * enum itself.
     */
    public static final String TABLE = "mgtv_upload_failure_data_reporter";
    public static final int VERSION = 1;
}
