/*
 * Declares, in order, the columns of the table named TABLE, each constant holding the ColumnDesc
 * that getDesc returns to TableColumn users, with VERSION kept alongside.
 */
package com.cyvenor.data.aphone.core.db;

import android.support.annotation.NonNull;

public enum SDKResumeHttpTraceTaskColumn implements TableColumn {

    id(new ColumnDesc("INT", true, false)), // database entry id
    taskId(new ColumnDesc("TEXT")),
    logs(new ColumnDesc("TEXT")),
    reportUrl(new ColumnDesc("TEXT")),
    netStatus(new ColumnDesc("INT")),    //网络环境
    localLog(new ColumnDesc("INT")),
    status(new ColumnDesc("INT")),
    create_time(new ColumnDesc("TEXT"));

    final ColumnDesc columnDesc;

    SDKResumeHttpTraceTaskColumn(@NonNull ColumnDesc columnDesc) {
        this.columnDesc = columnDesc;
    }

    @NonNull
    @Override
    public ColumnDesc getDesc() {
        return columnDesc;
    }

    public static final String TABLE = "mgtv_data_trace_reporter";
    public static final int VERSION = 4;
}
