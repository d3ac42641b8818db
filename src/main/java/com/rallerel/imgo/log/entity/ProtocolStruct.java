/*
 * Describes a seven-byte frame header: byte 0 is the command, bytes 1 to 2 the body length, bytes
 * 3 to 6 an end marker that toBytes always writes as -1. parse reads that layout back, and isValid
 * accepts it only when the length is non-negative and the marker is -1.
 */
package com.rallerel.imgo.log.entity;

import com.rallerel.imgo.log.ByteArrayUtil;

public class ProtocolStruct {
    public short length;
    public byte cmd;
    public int eof;

    public ProtocolStruct(byte cmd, int length) {
        // Narrowed to short; for example 40000 becomes -25536, which isValid then rejects.
        this.length = (short)length;
        this.cmd = cmd;
        this.eof = -1;
    }

    public static ProtocolStruct parse(byte[] data) {
        // Expects at least headerSize() bytes in data, since it reads up to index 6.
        ProtocolStruct result = new ProtocolStruct(data[0], ByteArrayUtil.readShort(data, 1));
        result.eof = ByteArrayUtil.readInt(data, 3);
        return result;
    }

    public byte[] toBytes() {
        byte[] result = new byte[ProtocolStruct.headerSize()];
        result[0] = this.cmd;
        ByteArrayUtil.writeShort(result, this.length, 1);
        ByteArrayUtil.writeInt(result, -1, 3);
        return result;
    }

    public boolean isValid() {
        boolean valied = true;
        if (this.length < 0) {
            valied = false;
        } else if (this.eof != -1) {
            valied = false;
        }
        return valied;
    }

    public static int headerSize() {
        return 7;
    }

    public String toString() {
        return "ProtocolStruct [length=" + length + ", cmd=" + cmd + ", eof=" + eof + "]";
    }
}
