package com.cyvenor.ssp.bean;

import com.cyvenor.json.JsonInterface;

/**
 * The ad slot of a list item: the ad space id to request, and whether the ad was closed or had
 * nothing to show, after which the slot is not requested again.
 */
public class AdBean implements JsonInterface {
    public String aid;
    public transient boolean isClosed;
}
