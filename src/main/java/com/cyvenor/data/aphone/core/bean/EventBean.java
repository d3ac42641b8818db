/*
 * Plain holder for a stored event record, with public fields and no behavior beyond the
 * JsonInterface marker.
 */
package com.cyvenor.data.aphone.core.bean;

import com.cyvenor.json.JsonInterface;

public class EventBean implements JsonInterface {
    public String eventId;
    public String bid;
    public String url;
    public int status;
    public String create_time;
    public String method;
    public String params;
}
