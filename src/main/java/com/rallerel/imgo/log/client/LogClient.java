/*
 * Sends log packets from any thread to the local log server over a local socket, using one
 * background sender. enqueue puts packets on a bounded deque. The worker thread, started by the
 * private constructor, connects to the socket name com.rallerel.imgo.log and takes one packet at a
 * time. It writes the packet, then reads a response header and optional body before taking the
 * next. The response command sets doWork's result code, and run uses that code to decide whether
 * to rebuild the socket before sending resumes.
 */
package com.rallerel.imgo.log.client;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.log.files.LocalLogServer;
import com.rallerel.imgo.util2.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 日志客户端的实现类，使用单例模式
 */
public class LogClient {

    private static LogClient instance = null;

    /**
     * Lazily creates the single client; because the constructor starts the worker thread, the
     * first call is what begins sending.
     */
    public static LogClient getInstance() {
        if (instance == null) {
            synchronized (LogClient.class) {
                if (instance == null) {
                    instance = new LogClient();
                }
            }
        }
        return instance;
    }

    /**
     * Holds at most 10000 packets and is the only state shared between enqueue callers and the
     * worker thread.
     */
    private LinkedBlockingDeque<ProtocolPacket> queue = null;
    private WorkThread workThread = null;


    private LogClient(){
        queue = new LinkedBlockingDeque<ProtocolPacket>(10000);
        workThread = new WorkThread();
        workThread.start();
    }


    /**
     * 将消息加入到队列里面，队列已满时丢弃最旧的消息
     * @param entity 要发送的消息
     * */
    public void enqueue(ProtocolPacket entity){
        // offer never blocks: on a full queue it returns false, so the head (the oldest packet) is
        // dropped and this one offered again; with 10000 queued, packet 10001 replaces the oldest
        // instead of waiting.
        if(!queue.offer(entity)){
            AppLogger.warn("LogClient", "offer to queue failed, remove old and retry");
            try{
                queue.poll();
                queue.offer(entity);
            }catch(IllegalMonitorStateException e){
                e.printStackTrace();
            }
        }
    }


    private class WorkThread extends Thread{
        private boolean stopped = false;
        private LocalSocket socket;


        public WorkThread(){
            super("LocalClient_WorkThread");
        }


        @Override
        public void run(){

            // Starts true so the first pass connects; a failed connection waits sleepTime (1 s)
            // and tries again, with no limit on attempts.
            boolean needConnect = true;
            long sleepTime = 1000; //1s
            while(true){
                if(needConnect && !connectServer()){
                    pause(sleepTime);
                    continue;
                }

                int errorCode = doWork();

                AppLogger.warn("LogClient", "doWork return errorCode + " + errorCode);
                // 101 (streams unavailable), 103 (exception while sending or reading) and 104
                // (short, invalid or rejected response) replace the socket; 102 (interrupted while
                // waiting for a packet) keeps the current one.
                switch (errorCode){
                    case 101:
                    case 103:
                    case 104:
                        needConnect = true;
                        break;

                    case 102:
                        needConnect = false;
                        break;

                    default:
                        needConnect = false;
                }

            }
        }

        /**
         * 睡眠...
         * */
        private void pause(long millis){
            try {
                AppLogger.debug("LogClient", "asleep time = " + millis);
                sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        /**
         * 每一次监测到消息时都需要做的事情
         * */
        private int doWork(){
            AppLogger.debug("LogClient", "doWork start");
            // 100 means keep going; any other value ends the loop below and is returned to run.
            int errorCode = 100;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            byte[] header = new byte[ProtocolStruct.headerSize()];

            try{
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

            }catch(Exception e){
                errorCode = 101;
            }

            // Exactly one packet is sent and one response read before the next take, which keeps
            // requests and responses paired on the stream.
            while(!stopped && errorCode == 100){

                ProtocolPacket packet = null;
                try {
                    // Blocks until a packet is available; the packet leaves the queue here and is
                    // not put back if sending it fails.
                    packet = queue.take();
                } catch (InterruptedException e) {
                    AppLogger.error("LogClient", "requestEntityQueue.take failed" + e.getStackTrace());
                    errorCode = 102;
                    break;
                }

                try{
                    //send each log entity
                    if(packet != null){
                        outputStream.write(packet.toBytes());
                        outputStream.flush();
                    }

                    // receive each protocol response
                    int length = inputStream.read(header, 0, ProtocolStruct.headerSize());
                    if(length != ProtocolStruct.headerSize()){
                        AppLogger.warn("LogClient", "received response protocol exception, protocol length = " + length);
                        errorCode = 104;
                        // continue re-tests the loop condition, which now fails because errorCode
                        // is no longer 100, so the loop exits.
                        continue;
                    }

                    ProtocolStruct data = ProtocolStruct.parse(header);
                    if(!data.isValid()){
                        AppLogger.warn("LogClient", "received response protocol invalid, and protocl = " + data.toString());
                        errorCode = 104;   //解析响应协议失败
                        continue;
                    }

                    //在此验证对应的響應協議
                    ProtocolFrame response = null;
                    if(data.length > 0){
                        byte[] resp = new byte[data.length];
                        length = 0;
                        int n;
                        // Reads until the declared length is filled or the stream ends: with
                        // data.length 100, reads of 60 and 40 reach 100 and build a frame; if the
                        // stream ends after 60, read returns -1, the loop stops and the result is
                        // 104.
                        while(length < data.length && (n = inputStream.read(resp, length, data.length - length)) > 0){
                            length += n;
                        }
                        if(length == data.length){
                            response = new ProtocolFrame(data, resp);
                        }else{
                            AppLogger.warn("LogClient", "received response body incomplete, length = " + length);
                            errorCode = 104;
                            continue;
                        }
                    }else{
                        response = new ProtocolFrame(data, null);
                        AppLogger.debug("LogClient", "received response data and cmd = " + response.header.cmd);
                    }

                    errorCode = checkResponse(response);

                }catch(Throwable e){
                    AppLogger.debug("LogClient", "handle response data and errorCode = " + errorCode);
                    e.printStackTrace();
                    errorCode = 103;  //解析流异常
                }

            }

            AppLogger.debug("LogClient", "one msg send complete and errorCode = " + errorCode);
            return errorCode;
        }


        /**
         * 对服务端的响应进行校验
         * */
        private int checkResponse(ProtocolFrame response){
            // A null response or header leaves 100; commands 20, 21 and 25 are accepted, and any
            // other, including the 22 and 23 error replies from LocalConnection, becomes 104 and
            // forces a reconnect.
            int errorCode = 100;

            if(response != null && response.header != null){
                switch (response.header.cmd){
                    case 20:
                    case 21:
                    case 25:
                        break;
                    case 22:
                    case 23:
                    case 24:
                    default:
                        errorCode = 104;
                }
            }

            return errorCode;
        }


        /**
         * 连接服务端，如果服务端没有启动，将自动启动服务端
         * */
        private boolean connectServer(){
            boolean ret = false;

            // Any previous socket is closed so each attempt starts with a new LocalSocket.
            if(socket != null){
                try{
                    socket.close();
                    socket  = null;
                }catch(IOException e){
                    e.printStackTrace();
                }
            }

            socket = new LocalSocket();
            try {
                socket.connect(new LocalSocketAddress("com.rallerel.imgo.log"));
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                //start local server
                if(LocalLogServer.getInstance().start()){
                    int index = 0;
                    int retryTime = 3;
                    while(index < retryTime){
                        try {
                            pause(100);
                            socket.connect(new LocalSocketAddress("com.rallerel.imgo.log"));
                            ret = true;
                            break;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AppLogger.warn("LogClient", "server exception and retry time = " + index);
                            AppLogger.warn("LogClient", "server start failed");
                            index ++;
                        }
                    }

                }


            }

            AppLogger.debug("LogClient", "checkServer ret = " + ret);
            return ret;
        }
    }


}
