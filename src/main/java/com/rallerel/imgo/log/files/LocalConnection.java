/*
 * Serves one client of a local socket on its own thread, for peers running under this app's uid.
 * The loop reads a fixed-size header, then exactly header.length body bytes, and routes the packet
 * by its cmd to a request handler. The handler's frame is written back. Malformed headers get an
 * error frame with cmd 22 and end the connection. Other failures get cmd 23 and reading goes on.
 * When the loop ends for any reason, the finally block closes both streams and the socket.
 */
package com.rallerel.imgo.log.files;

import android.net.LocalSocket;
import android.os.Process;
import android.util.SparseArray;

import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.util2.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalConnection extends Thread {
    private LocalSocket socket = null;
    /**
     * Maps a command byte to its handler. Commands 10 and 13 share the report handler, and any cmd
     * not listed gets error 23.
     */
    private SparseArray<RequestHandler> handlers = null;

    public LocalConnection(LocalSocket socket) {
        this.socket = socket;

        handlers = new SparseArray<RequestHandler>();
        handlers.put(11, LogRequestHandler.getInstance());
        handlers.put(10, ReportRequestHandler.getInstance());
        handlers.put(13, ReportRequestHandler.getInstance());
        handlers.put(12, ConfigRequestHandler.getInstance());

        setName("ConnectionThread");
    }

    @Override
    public void run() {
        if (socket == null) {
            return;
        }
        AppLogger.debug("LocalConnection", "run start");
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // only this app's own processes are served
            if (socket.getPeerCredentials().getUid() != Process.myUid()) {
                return;
            }

            byte[] headerBytes = new byte[ProtocolStruct.headerSize()];

            while (true) {

                // receive the header before the log data
                int length = inputStream.read(headerBytes, 0, ProtocolStruct.headerSize());
                // A single read must deliver the whole header. A shorter read, or -1 at end of
                // stream, counts as a protocol error.
                if (length != ProtocolStruct.headerSize()) {
                    AppLogger.warn("LocalConnection", "received  client protocol exception, length = " + length);
                    sendError((byte) 22, outputStream);
                    break;
                }

                ProtocolStruct header = ProtocolStruct.parse(headerBytes);
                if (!header.isValid()) {
                    AppLogger.warn("LocalConnection", "received client protocol invalid");
                    sendError((byte) 22, outputStream); //protocol exception
                    break;
                }

                //header is valid, read the body data
                ProtocolPacket packet = null;
                if (header.length > 0) {
                    byte[] body = new byte[header.length];
                    length = 0;
                    int n;
                    // Keeps reading until the body is full or read returns 0 or -1. If the body
                    // comes up short, packet stays null and the request is answered with error 23.
                    while (length < header.length && (n = inputStream.read(body, length, header.length - length)) > 0) {
                        length += n;
                    }
                    if (length == header.length) {
                        packet = new ProtocolPacket(header, body);
                    }
                } else {
                    // A header with length zero carries no body, so the packet is built with null
                    // data.
                    packet = new ProtocolPacket(header, null);
                }

                boolean responseSuccess = false;
                if (packet != null) {
                    RequestHandler ret = handlers.get(packet.header.cmd);
                    if (ret != null) {
                        ProtocolFrame response = ret.handleRequest(packet);
                        // A reply counts as sent only when the handler returns a frame whose bytes
                        // are non-null. A null frame from the handler falls through to error 23.
                        if (response != null && response.toBytes() != null) {
                            outputStream.write(response.toBytes());
                            outputStream.flush();
                            responseSuccess = true;
                        }
                    }
                }

                // Reached for a short body, an unregistered cmd, or a handler with nothing to
                // send. The loop then waits for the next header.
                if (!responseSuccess) {
                    sendError((byte) 23, outputStream);
                }
            }

        } catch (Throwable e) {
            AppLogger.warn("LocalConnection", "connection exception and close this connection, e = " + e.getStackTrace());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
        }

        AppLogger.debug("LocalConnection", "loop end");
    }

    private void sendError(byte cmd, OutputStream outputStream) throws IOException {
        AppLogger.debug("LocalConnection", "responseError cmd = " + cmd);
        // Builds the error frame from the code as cmd, a length of zero and no body. An
        // IOException from writing propagates to run and ends the connection.
        ProtocolStruct header = new ProtocolStruct(cmd, 0);
        ProtocolFrame entity = new ProtocolFrame(header, null);
        if (entity != null && entity.toBytes() != null) {
            outputStream.write(entity.toBytes());
            outputStream.flush();
        }
    }

}
