/*
 * A single-method callback; implementers get the new play status as an int.
 */
package com.cyvenor.thirdsdk.playcore;

/**
 * Receives every play status PlayData is set to (see PlayData.setPlayStatus).
 */
public interface PlayStatusChangeListener {
    void onPlayStatusChange(int playStatus);
}
