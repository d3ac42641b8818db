/*
 * Declares the columns of the table named TABLE. It repeats every SDKResumeHttpTraceTaskColumn
 * constant in the same order and adds upCount, idx, sum, log_path and zip_path before create_time.
 * Each constant carries the ColumnDesc that getDesc returns.
 */
package com.cyvenor.data.aphone.core.db;

import android.support.annotation.NonNull;

public enum SDKResumeHttpTraceTaskZipColumn implements TableColumn {

    id(new ColumnDesc("INT", true, false)), // database entry id
    taskId(new ColumnDesc("TEXT")),
    logs(new ColumnDesc("TEXT")),
    reportUrl(new ColumnDesc("TEXT")),
    netStatus(new ColumnDesc("INT")),    //网络环境
    localLog(new ColumnDesc("INT")),
    status(new ColumnDesc("INT")),
    upCount(new ColumnDesc("INT")),  //上传重试次数
    idx(new ColumnDesc("INT")),      //压缩log的idx
    sum(new ColumnDesc("INT")),      //一共多少log
    log_path(new ColumnDesc("TEXT")),//压缩log的txt path
    zip_path(new ColumnDesc("TEXT")),//压缩log的zip path
    create_time(new ColumnDesc("TEXT"));

    final ColumnDesc columnDesc;

    SDKResumeHttpTraceTaskZipColumn(@NonNull ColumnDesc columnDesc) {
        this.columnDesc = columnDesc;
    }

    @NonNull
    @Override
    public ColumnDesc getDesc() {
        return columnDesc;
    }

    /**
     * Shares VERSION 4 with SDKResumeHttpTraceTaskColumn, while TABLE differs.
     */
    public static final String TABLE = "mgtv_data_trace_zip_reporter";
    public static final int VERSION = 4;
}
