package com.rallerel.imgo.log;

import com.rallerel.imgo.log.client.LogClient;
import com.rallerel.imgo.log.entity.LogData;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.workflow.WorkFlowLog;
import com.rallerel.imgo.util2.AppLogger;

/**
 * 访问Log的接口
 */
public class LogDispatcher {
    public static boolean sEnabled = false;

    public static boolean sDebug = false;

    /**
     * 是否强制开启Log
     */
    public static boolean sForce = false;

    public static String sTag;

    private static boolean isLogEnabled(){
        return sForce || sDebug;
    }

    /**
     * Always logs locally first. The packet is queued only if sEnabled is set and either sForce or
     * sDebug is set.
     */
    public static void dispatch(WorkFlowLog workFlowLog){
        AppLogger.log(workFlowLog.getTag(),workFlowLog.toString());

        if(!sEnabled){
            return;
        }

        if(!isLogEnabled()){
            return;
        }

        ProtocolPacket logEntry = toEntry(workFlowLog);
        LogClient.getInstance().enqueue(logEntry);
    }


    private static ProtocolPacket toEntry(WorkFlowLog workFlowLog){
        LogData dockerLog = new LogData(workFlowLog);
        // The header and body both come from the same LogData.
        return new ProtocolPacket(dockerLog.buildHeader(),dockerLog.toBytes());
    }
}
