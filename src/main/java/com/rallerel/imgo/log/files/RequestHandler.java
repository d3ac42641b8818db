/*
 * Contract for handlers that turn a decoded protocol packet into a reply frame.
 */
package com.rallerel.imgo.log.files;

import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolPacket;

public interface RequestHandler {
    ProtocolFrame handleRequest(ProtocolPacket requestPacket);
}
