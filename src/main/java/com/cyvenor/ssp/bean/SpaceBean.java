/*
 * Space response holding code, message and space configuration in data.
 */
package com.cyvenor.ssp.bean;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.ssp.bean.config.SspSpaceConfig;

public class SpaceBean implements JsonInterface {
    public int code;
    public String msg;
    public SspSpaceConfig data;
}
