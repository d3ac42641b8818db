/*
 * Pairs a seven-byte ProtocolStruct header with an optional body and flattens them into one array,
 * header first.
 */
package com.rallerel.imgo.log.entity;

public class ProtocolFrame {
    public ProtocolStruct header;
    public byte[] body;
    
    public ProtocolFrame(ProtocolStruct header, byte[] body) {
        this.body = body;
        this.header = header;
    }
    
    /**
     * A null body yields only the header bytes; otherwise the result is header length plus body
     * length, e.g. 7 + 20 = 27 bytes.
     */
    public byte[] toBytes() {
        byte[] result = null;
        byte[] headerBytes = header.toBytes();
        if (body != null) {
            result = new byte[body.length + headerBytes.length];
            int index = 0;
            for (byte b : headerBytes) {
                result[index ++] = b;
            }
            for (byte b : body) {
                result[index ++] = b;
            }
        } else {
            result = new byte[headerBytes.length];
            int index = 0;
            for (byte b : headerBytes) {
                result[index ++] = b;
            }
        }
        
        return result;
    }
}
