// Stand-in for the native media player SDK: a playlist handed to the player in memory.
package com.rallerel.media.player;

public class MgtvByteBufferPlayerDataSource {

    private final byte[] data;

    public MgtvByteBufferPlayerDataSource(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
