/*
 * Builds an EventBean from an event id and a parameter map, gives bid, url and method fallbacks,
 * and passes it to EventDao for storage. Nothing is stored when free external storage is 100 MB or
 * less. Storage errors are caught and printed, so callers never see them.
 */
package com.cyvenor.data.aphone.core.util;

import android.content.Context;

import com.cyvenor.data.aphone.core.bean.EventBean;
import com.cyvenor.data.aphone.core.db.EventDao;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class EventReporter {

    public static void reportEvent(String eventId, String bid, Map<String, String> params, String url, String method, String dao, Context mContext) {

        if (DeviceInfo.getSdcardAvailableMb() > 100) {

            EventBean event = new EventBean();
            event.create_time = DateUtils.formatDateTime(System.currentTimeMillis());
            event.eventId = eventId;

            // Uses the bid argument if it is non-empty, otherwise the params "bid" entry.
            // String.valueOf turns a missing entry into "null", which becomes "". params must be
            // non-null.
            bid = !StringUtils.isEmpty(bid) ? bid : String.valueOf(params.get("bid")).toString().equals("null") ? "" : String.valueOf(params.get("bid")).toString();
            event.bid = bid;

            url = !StringUtils.isEmpty(url) ? url : "https://report.example/dispatcher.do";
            event.url = url;

            method = !StringUtils.isEmpty(method) ? method : "POST";
            event.method = method;

            JSONObject value = new JSONObject(params);
            String jsonString = value.toString();
            event.params = jsonString;

            saveEvent(mContext, event, dao);
        }

    }


    public static void saveEvent(Context mContext, EventBean event, String dao) {
        try {
            EventDao.saveEvents(mContext, Collections.singletonList(event), dao, true, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
