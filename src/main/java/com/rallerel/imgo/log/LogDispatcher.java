package com.rallerel.imgo.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.rallerel.imgo.log.client.LogClient;
import com.rallerel.imgo.log.entity.LogData;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.workflow.WorkFlowLog;
import com.rallerel.imgo.log.workflow.WorkFlowLogger;
import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.util2.AppLogger;

import java.io.File;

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

    /**
     * Switches the workflow log on where the SDK starts: the files go under
     * <files dir>/imgo_log, and lines are queued when force is set or the host app is
     * debuggable.
     */
    public static void init(Context context, boolean force) {
        File dir = new File(context.getFilesDir(), "imgo_log");
        dir.mkdirs();
        LogDefaults.sConfigPath = dir.getAbsolutePath();
        // The p2p log that packLogFiles adds to the upload as p2p.txt
        sTag = new File(dir, "p2p.txt").getAbsolutePath();
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        sForce = force;
        sEnabled = true;
        // The upload carries the network diagnosis only on platform 1, the phone SDK
        AppInfo.getInstance().platform = 1;
        WorkFlowLogger.setEnabled(true);
    }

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
