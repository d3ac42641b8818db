/*
 * Stores and reads reporting records in SQLite tables whose columns come from the column enums,
 * with every method static and synchronized on the class. Writes cast the helper from
 * SqlHelper.getOpenHelper to ReporterOpenHelper and hand runTransaction a TransactionCallback,
 * together with the caller's async flag; execute does the SQL and returns true to commit. Reads
 * open the readable database themselves and copy each cursor row into an EventBean or
 * OffLineHbBean by column name. A failed open yields an empty list.
 */
package com.cyvenor.data.aphone.core.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.cyvenor.data.aphone.core.bean.EventBean;
import com.cyvenor.data.aphone.core.bean.OffLineHbBean;
import com.cyvenor.data.aphone.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EventDao {

    /**
     * Writes the events into tableName as one transaction. With appendMode false the table is
     * emptied first inside that same transaction, so afterwards it holds exactly these events; an
     * empty list then just clears the table.
     */
    public static synchronized void saveEvents(final Context context, final List<EventBean> events, final String tableName, final boolean appendMode, boolean async) {
        ReporterOpenHelper reporterOpenHelper = (ReporterOpenHelper) SqlHelper.getOpenHelper(context);
        reporterOpenHelper.runTransaction(new TransactionCallback() {
            @Override
            public boolean shouldSkip(SQLiteDatabase database) {
                return false;
            }

            @Override
            public boolean execute(SQLiteDatabase database) {
                // Runs in the same transaction as the inserts below, so if that transaction is
                // rolled back the old rows remain as well.
                if (!appendMode) database.execSQL("delete from " + tableName);
                // One compiled insert over all SDKResumeHttpTaskColumn values is reused for each
                // event. Positions are ordinal()+1 because SQLite parameters count from 1: url,
                // with ordinal 3, binds at position 4. This relies on buildInsertStatement listing
                // columns in enum order, and id at position 1 is never bound, so it stays NULL.
                final SQLiteStatement insertStatement = SqlHelper.buildInsertStatement(database, tableName, SDKResumeHttpTaskColumn.values(), null);
                for (EventBean bean : events) {
                    // bindString throws on null, so each bean's url, eventId, bid, params, method
                    // and create_time must be set.
                    insertStatement.bindString(SDKResumeHttpTaskColumn.url.ordinal() + 1, bean.url);
                    insertStatement.bindString(SDKResumeHttpTaskColumn.eventId.ordinal() + 1, bean.eventId);
                    insertStatement.bindString(SDKResumeHttpTaskColumn.bid.ordinal() + 1, bean.bid);
                    insertStatement.bindString(SDKResumeHttpTaskColumn.params.ordinal() + 1, bean.params);
                    insertStatement.bindString(SDKResumeHttpTaskColumn.method.ordinal() + 1, bean.method);
                    insertStatement.bindLong(SDKResumeHttpTaskColumn.status.ordinal() + 1, bean.status);
                    insertStatement.bindString(SDKResumeHttpTaskColumn.create_time.ordinal() + 1, bean.create_time);
                    insertStatement.executeInsert();
                }
                // Returning true lets the transaction be marked successful, so the delete and
                // inserts commit together.
                return true;
            }
        }, async);
    }

    /**
     * Returns rows for one event ordered by create_time, keeping only those after
     * date('now','start of day','-3 day'), which is the date three days before today with no time
     * part. The compare is textual, so create_time must be stored as year-month-day text. A value
     * holding only that bound date is not greater and is excluded, while the same date followed by
     * a time is included.
     */
    public static synchronized List<EventBean> queryEvents(Context context, String tableName, String pingbackId, String bid) {
        List<EventBean> events = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            // A failure to open is only printed; db stays null and the next line returns the empty
            // list.
            db = SqlHelper.getOpenHelper(context).getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == db) return events;
        Cursor cursor = null;
        if (!StringUtils.isEmpty(pingbackId)) {
            // A non-empty pingbackId is matched against the eventId column.
            cursor = db.query(tableName, null, " eventId = ? and create_time > date(?,?,?) ", new String[]{pingbackId, "now", "start of day", "-3 day"}, null, null, " create_time ", null);
        } else {
            // Otherwise the bid argument is matched against the bid column.
            cursor = db.query(tableName, null, " bid = ? and create_time > date(?,?,?)  ", new String[]{bid, "now", "start of day", "-3 day"}, null, null, " create_time ", null);
        }
        // Fields are copied by the enum's column names, so the table must have columns with
        // exactly those names.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    EventBean eventBean = new EventBean();
                    eventBean.url = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.url.name()));
                    eventBean.eventId = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.eventId.name()));
                    eventBean.bid = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.bid.name()));
                    eventBean.params = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.params.name()));
                    eventBean.method = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.method.name()));
                    eventBean.status = cursor.getInt(cursor.getColumnIndex(SDKResumeHttpTaskColumn.status.name()));
                    eventBean.create_time = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.create_time.name()));
                    events.add(eventBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Returns one row per eventId among rows after the same three-day bound as queryEvents, sorted
     * by bid descending. The other columns of each group come from whichever row SQLite picks, not
     * necessarily the newest.
     */
    public static synchronized List<EventBean> queryRecentEvents(Context context, String tableName) {
        List<EventBean> events = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = SqlHelper.getOpenHelper(context).getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == db) return events;
        // bid is compared as text, so for bids "9" and "10" descending order puts "9" first,
        // because '9' is greater than '1'.
        Cursor cursor = db.query(tableName, null, " create_time > date(?,?,?)", new String[]{"now", "start of day", "-3 day"}, SDKResumeHttpTaskColumn.eventId.name(), null, SDKResumeHttpTaskColumn.bid.name() + "  DESC ", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    EventBean eventBean = new EventBean();
                    eventBean.url = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.url.name()));
                    eventBean.eventId = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.eventId.name()));
                    eventBean.bid = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.bid.name()));
                    eventBean.params = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.params.name()));
                    eventBean.method = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.method.name()));
                    eventBean.status = cursor.getInt(cursor.getColumnIndex(SDKResumeHttpTaskColumn.status.name()));
                    eventBean.create_time = cursor.getString(cursor.getColumnIndex(SDKResumeHttpTaskColumn.create_time.name()));
                    events.add(eventBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Returns OffLineHbBean rows ordered by create_time: all rows matching both suuid and eventId
     * when both are non-empty, otherwise the first 200 of the whole table. No date window applies
     * here. Any exception, including a failed open, is swallowed and the rows collected so far are
     * returned.
     */
    public static synchronized List<OffLineHbBean> queryOffLineHbEvents(Context context, String tableName, final String suuid, final String eventId) {
        List<OffLineHbBean> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = SqlHelper.getOpenHelper(context).getReadableDatabase();
            if (db == null) return list;
            if (!StringUtils.isEmpty(suuid) && !StringUtils.isEmpty(eventId)) {
                cursor = db.query(tableName, null, " suuid = ? and eventId = ? ", new String[]{suuid, eventId}, null, null, " create_time ", null);
            } else {
                // If only one of suuid and eventId is given, it is ignored rather than used as a
                // filter.
                cursor = db.query(tableName, null, null, null, null, null, " create_time ", "200");
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OffLineHbBean bean = new OffLineHbBean();
                        bean.url = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.url.name()));
                        bean.eventId = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.eventId.name()));
                        bean.bid = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.bid.name()));
                        bean.params = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.params.name()));
                        bean.method = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.method.name()));
                        bean.status = cursor.getInt(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.status.name()));
                        bean.suuid = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.suuid.name()));
                        bean.create_time = cursor.getString(cursor.getColumnIndex(SDKResumeHttpOflHbTaskColumn.create_time.name()));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {

        } finally {
            // Covers a cursor left open by an exception; on the normal path it was closed above,
            // and isClosed prevents a second close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Deletes one stored row equal to the event, for example after its upload succeeded.
     */
    public static synchronized void deleteEvent(Context context, final String tableName, final EventBean event, boolean async) {
        ReporterOpenHelper reporterOpenHelper = (ReporterOpenHelper) SqlHelper.getOpenHelper(context);
        reporterOpenHelper.runTransaction(new TransactionCallback() {
            @Override
            public boolean shouldSkip(SQLiteDatabase database) {
                return false;
            }

            @Override
            public boolean execute(SQLiteDatabase database) {
                // The subquery picks at most one rowid matching eventId, bid, params and
                // create_time. If identical rows are stored, one call removes a single copy, and
                // no match deletes nothing; url, method and status are not compared. The four
                // values are bound as strings, so none may be null.
                database.delete(tableName, " rowid = (select rowid from " + tableName + " where eventId = ? and bid = ? and params = ? and create_time = ? limit 1) ",
                        new String[]{event.eventId, event.bid, event.params, event.create_time});
                return true;
            }
        }, async);
    }

    /**
     * Logs tableName under the big_data_sdk tag, then runs the statement
     * SqlHelper.buildDeleteStatement makes for it inside a helper transaction.
     */
    public static synchronized void deleteTable(Context context, final String tableName, boolean async) {
        Log.d("big_data_sdk", "bds database delete() tableName: " + tableName);
        ReporterOpenHelper reporterOpenHelper = (ReporterOpenHelper) SqlHelper.getOpenHelper(context);
        reporterOpenHelper.runTransaction(new TransactionCallback() {
            @Override
            public boolean shouldSkip(SQLiteDatabase database) {
                return false;
            }

            // executeUpdateDelete exists from API level 11, which this annotation declares to
            // lint.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean execute(SQLiteDatabase database) {
                final SQLiteStatement deleteStatement = SqlHelper.buildDeleteStatement(database, tableName);
                deleteStatement.executeUpdateDelete();
                return true;
            }
        }, async);
    }

}
