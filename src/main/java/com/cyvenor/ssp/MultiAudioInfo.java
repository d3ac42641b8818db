/*
 * Holds an audio track's clip id, name and international name.
 */
package com.cyvenor.ssp;

import com.cyvenor.json.JsonInterface;

public class MultiAudioInfo implements JsonInterface {
    public String clipId;
    public String name;
    public String intlName;
}
