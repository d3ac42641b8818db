/*
 * Declares the columns that EventDao.queryOffLineHbEvents reads by constant name, so renaming a
 * constant changes the column it looks up. It repeats SDKResumeHttpTaskColumn's constants and adds
 * suuid before create_time.
 */
package com.cyvenor.data.aphone.core.db;

import android.support.annotation.NonNull;

public enum SDKResumeHttpOflHbTaskColumn implements TableColumn {

    id(new ColumnDesc("INT", true, false)), // database entry id
    eventId(new ColumnDesc("INT")),
    bid(new ColumnDesc("TEXT")),
    url(new ColumnDesc("TEXT")),
    params(new ColumnDesc("TEXT")),
    method(new ColumnDesc("TEXT")),
    status(new ColumnDesc("INT")),
    /**
     * EventDao filters on this together with eventId, and only when both are non-empty.
     */
    suuid(new ColumnDesc("TEXT")),
    create_time(new ColumnDesc("TEXT"));

    final ColumnDesc columnDesc;

    SDKResumeHttpOflHbTaskColumn(@NonNull ColumnDesc columnDesc) {
        this.columnDesc = columnDesc;
    }

    @NonNull
    @Override
    public ColumnDesc getDesc() {
        return columnDesc;
    }

    public static final String TABLE = "mgtv_data_oflhb_reporter";
    public static final int VERSION = 3;
}
