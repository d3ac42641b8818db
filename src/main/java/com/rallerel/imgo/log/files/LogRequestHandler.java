/*
 * Stores log records received over the local protocol in rotating text files, writes a network
 * diagnosis report, and packs recent output into a zip. handleRequest decodes each packet body to
 * a LogData, appends it through writeLog and always answers with a frame of type 0x14 that carries
 * OK. Files live under LogDefaults.sConfigPath in the logfile, diagnofile and zip subdirectories.
 * Log files are named N_log.txt and at most two are kept, with the newest last in logFiles.
 * Writing, rotation and zip packing all synchronize on the same lock object.
 */
package com.rallerel.imgo.log.files;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.log.LogDefaults;
import com.rallerel.imgo.log.LogDispatcher;
import com.rallerel.imgo.log.LogUtil;
import com.rallerel.imgo.log.NetUtil;
import com.rallerel.imgo.log.PingManager;
import com.rallerel.imgo.log.PingTask;
import com.rallerel.imgo.log.TraceRouteManager;
import com.rallerel.imgo.log.entity.LogData;
import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.util2.AppInfo;
import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 一体化存储管理
 * 包含log、diagnosis
 */
public class LogRequestHandler implements RequestHandler {
    // 当前存在的日志文件列表
    private ArrayList<File> logFiles;
    // 当前写入的诊断文件
    private File diagnoFile;
    // 日志文件序号
    private int fileNumber = 1;
    // 当前写入流
    private RandomAccessFile logWriter;
    /**
     * Opened anew on each writeDiagnosis call through openDiagnoWriter, which recreates
     * net_diagno.log, so it only ever holds the latest report.
     */
    private RandomAccessFile diagnoWriter;
    // 计数器，控制每N条log，就对文件大小做一次检查
    private int writeCount;
    /**
     * Counts diagnosis writes between size checks, in the same way writeCount does for log
     * records.
     */
    private int diagnoCount;
    // 写锁
    private Object lock = new Object();
    private static LogRequestHandler instance;

    /**
     * The constructor runs initLogFiles, so the first call touches the file system and opens the
     * current log file for appending.
     */
    public static LogRequestHandler getInstance() {
        AppLogger.debug("LogRequestHandler", "getInstance");
        if (instance == null) {
            synchronized (LogRequestHandler.class) {
                AppLogger.debug("LogRequestHandler", "getInstance11");
                if (instance == null) {
                    AppLogger.debug("LogRequestHandler", "getInstance22");
                    instance = new LogRequestHandler();
                }
            }
        }
        return instance;
    }

    private LogRequestHandler() {
        initLogFiles();
    }

    /**
     * Any failure while decoding or writing is printed and swallowed. The client still gets the OK
     * frame, so it cannot tell whether the record was stored.
     */
    @Override
    public ProtocolFrame handleRequest(ProtocolPacket packet) {
        try {
            AppLogger.debug("LogRequestHandler", "handleRequest");
            if (packet != null) {
                // When fromBytes returns null, nothing is written and OK is still returned.
                LogData model = LogData.fromBytes(packet.body);
                if (model != null) {
                    writeLog(model);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 这里Server对Client进行OK的response
        byte[] body = "OK".getBytes();
        // The header carries the type byte 0x14 and the body length, which is 2 for "OK".
        return new ProtocolFrame(new ProtocolStruct((byte) 0x14, body.length), body);
    }

    /**
     * 初始化日志文件列表
     */
    private void initLogFiles() {
        AppLogger.debug("LogRequestHandler", "init");
        // Assigned before the path check so that logFiles is never null. With no config path, the
        // method returns here, and neither the writer nor the diagnosis directory is set up.
        logFiles = new ArrayList<File>();
        String fileDirPath = getLogDir();
        if (TextUtils.isEmpty(fileDirPath)) {
            return;
        }
        File dir = new File(fileDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (!dir.isDirectory()) {
            // A plain file that occupies the log path is deleted and replaced by a directory.
            dir.delete();
            dir = new File(fileDirPath);
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                // Only names ending in _log.txt are tracked; any other file in the directory is
                // ignored and never rotated away.
                if (!TextUtils.isEmpty(files[i].getName()) && files[i].getName().endsWith("_log.txt")) {
                    logFiles.add(files[i]);
                }
            }
        }
        if (logFiles.size() > 1) {
            // Sorts by numeric prefix in ascending order, so the newest file is last. Equal
            // numbers compare as -1. The comparator also sets fileNumber to one more than the
            // larger number of each pair it compares, so it ends up based on the last pair
            // compared. Example: with 3_log.txt and 5_log.txt there is one comparison, and
            // fileNumber becomes 6.
            Collections.sort(logFiles, new Comparator<File>() {
                private int compareFiles(File file1, File file2) {
                    try {
                        // The text before _log.txt is parsed as the number, so 12_log.txt gives
                        // 12. A non-numeric prefix throws, the pair is ordered as 1, and
                        // fileNumber is left unchanged.
                        int fileNumber1 = Integer.valueOf(file1.getName().substring(0, file1.getName().indexOf("_log.txt")));
                        int fileNumber2 = Integer.valueOf(file2.getName().substring(0, file2.getName().indexOf("_log.txt")));
                        AppLogger.debug("LogRequestHandler", "initLogFile compare, fileNumber1 = " + fileNumber1 + ", fileNumber2 = " + fileNumber2);
                        if (fileNumber1 > fileNumber2) {
                            fileNumber = fileNumber1 + 1;
                            return 1;
                        } else {
                            fileNumber = fileNumber2 + 1;
                            return -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 1;
                }

                @Override
                public int compare(File file1, File file2) {
                    return compareFiles(file1, file2);
                }
            });
        } else if (logFiles.size() == 1) {
            try {
                // With a single file such as 7_log.txt, the next file created will be 8_log.txt.
                fileNumber = Integer.valueOf(logFiles.get(0).getName().substring(0, logFiles.get(0).getName().indexOf("_log.txt"))) + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reuses the newest file for appending, or creates a new one if there are none or the
        // newest is over the size limit.
        openLogWriter();

        //诊断文件目录创建
        File diagnoFile = new File(getDiagnoDir());
        if(!diagnoFile.exists()){
            diagnoFile.mkdirs();
        }
    }

    /**
     * 是可以用的Log文件，打开到 logWriter
     */
    private void openLogWriter() {
        // logWriter stays null when no writable file can be obtained; writeLog calls this method
        // again on its next record in that case.
        File file;
        if (logFiles.size() > 0) {
            file = logFiles.get(logFiles.size() - 1);
            if (isFileTooLarge(file)) {
                file = createLogFile();
            }
        } else {
            file = createLogFile();
        }
        if (file != null && file.canWrite()) {
            try {
                logWriter = new RandomAccessFile(file, "rw");
                // Seeking to the end makes new records append instead of overwriting existing
                // content.
                logWriter.seek(logWriter.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开诊断相关的IO
     */
    private void openDiagnoWriter(){
        // createDiagnoFile deletes and recreates net_diagno.log, so each call starts an empty
        // report file. The earlier writer reference is replaced here.
        diagnoFile = createDiagnoFile();
        diagnoWriter = null;
        if(diagnoFile != null && diagnoFile.canWrite()){
            try {
                diagnoWriter = new RandomAccessFile(diagnoFile,"rw");
                diagnoWriter.seek(diagnoWriter.length());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步写入前端log信息
     */
    private void writeLog(LogData model) {
        AppLogger.debug("LogRequestHandler", "writeBusinessLog:" + lock);
        synchronized (lock) {
            // Reopens the writer lazily after packLogFiles or clearLogs has set it to null. If it
            // is still null, the record is dropped.
            if (logWriter == null) {
                openLogWriter();
                if (logWriter == null) {
                    return;
                }
            }
            try {
                // Because of the post-increment, the check runs when the count before incrementing
                // exceeds minInterval. With a minInterval of 100, the 102nd write is checked, and
                // counting then restarts from 0.
                if (writeCount++ > LogDefaults.minInterval()) {
                    AppLogger.debug("LogRequestHandler", "start check log file size");
                    if (isFileFull(logWriter)) {
                        AppLogger.debug("LogRequestHandler", "log file full");
                        // 关闭以前的输出流，创建新的输出流
                        logWriter.close();
                        // createLogFile also registers the new file, which can delete the oldest
                        // tracked file so that only two remain. If it returns null, logWriter
                        // becomes null, this record is skipped, and the next call reopens a file.
                        logWriter = openAppendFile(createLogFile());
                    }
                    writeCount = 0;
                }
                if (logWriter != null) {
                    AppLogger.debug("LogRequestHandler", "start write：" + model.toString());
                    // Each record is written as its toString bytes in the platform default
                    // charset, followed by CRLF.
                    logWriter.write(model.toString().getBytes());
                    logWriter.writeBytes("\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 诊断信息写入
     */
    public void writeDiagnosis(){
        // Built before the lock is taken, so writeLog is not blocked while the DNS, ping and
        // traceroute probes run. Exceptions from building the report propagate to the caller.
        final String diagnoData = buildDiagnoInfo();

        AppLogger.debug("LogRequestHandler", "diagnoData = "+diagnoData);

        if (TextUtils.isEmpty(diagnoData)) {
            return;
        }
        synchronized (lock) {
            // Each call recreates net_diagno.log, so the file holds only this report plus nothing
            // older.
            openDiagnoWriter();
            if (diagnoWriter == null) {
                return;
            }
            try {
                // Uses the same post-increment check as writeLog; a full file is replaced by a
                // fresh net_diagno.log from createDiagnoFile.
                if (diagnoCount++ > LogDefaults.minInterval()) {
                    AppLogger.debug("LogRequestHandler", "start check Diagno file size");
                    // 检查文件大小，超过大小，需要新建文件
                    if (isFileFull(diagnoWriter)) {
                        AppLogger.debug("LogRequestHandler", "diagno file full");
                        // 关闭以前的输出流，创建新的输出流
                        diagnoWriter.close();
                        diagnoWriter = openAppendFile(createDiagnoFile());
                    }
                    diagnoCount = 0;
                }
                if (diagnoWriter != null) {
                    diagnoWriter.write(diagnoData.getBytes());
                    diagnoWriter.writeBytes("\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 诊断信息
     */
    private String buildDiagnoInfo(){
        // This buffer is appended to both here and from the ping and traceroute listener callbacks
        // below, so their output lands inline in the report.
        StringBuffer diagnoStr = new StringBuffer();

        Context context =  BaseApplication.getContext();
        //设备信息
        diagnoStr.append("设备信息:------").append("\r\n")
                .append("[").append("设备型号--").append(AppInfo.getDeviceModel()).append("\r\n")
                .append("CPU型号--").append(AppInfo.getCpuModel()).append("\r\n")
                .append("内存--").append(AppInfo.getMemorySize()).append("\r\n")
                .append("存储空间--").append(AppInfo.getStorageSize()).append("\r\n")
                .append("设备类型--").append("android").append("\r\n")
                .append("客户端版本--").append(AppInfo.getVersionName()).append("\r\n")
                .append("手机系统版本--").append(AppInfo.getOsVersion()).append("\r\n")
                .append("芯片厂商类型--").append(AppInfo.getChipVendor()).append("\r\n")
                .append("MAC地址--").append(AppInfo.getMacAddress()).append("]").append("\r\n");
        diagnoStr.append("用户信息:------").append("\r\n")
                .append("[").append("Uuid--").append(AppInfo.getUuid()).append("\r\n")
                .append("]").append("\r\n");

        //网络信息
        diagnoStr.append("网络诊断开始:------").append("\r\n")
                .append("[")
                .append("本地网络信息--").append("\r\n")
                .append("网络连接状态--").append(NetUtil.isNetworkAvailable(context)).append("\r\n")
                .append("网络类型--").append(NetUtil.getNetworkType(context)).append("\r\n")
                .append("本地IP--").append(NetUtil.getLocalIp(context)).append("\r\n")
                .append("Wifi网关--").append(NetUtil.getGatewayIp(context)).append("\r\n");

        // With no configured hosts, the report ends after the local network section and has no
        // closing marker.
        if(LogDefaults.HOSTS == null || LogDefaults.HOSTS.length == 0) {
            diagnoStr.append("无法获得当前域名！");
            return diagnoStr.toString();
        }

        for (final String domain : LogDefaults.HOSTS) {
            if (!TextUtils.isEmpty(domain)) {
                Map<String, Object> domainInfo = NetUtil.resolveDomain(domain);
                // resolveDomain must supply these keys. A missing parseDomainOk or useTime entry
                // fails on unboxing with a NullPointerException, which leaves writeDiagnosis.
                boolean parseDomainOk = (boolean) domainInfo.get("parseDomainOk");
                List<String> iplist = (List<String>) domainInfo.get("domainIpList");
                long workTime = (long) domainInfo.get("useTime");
                InetAddress[] addressList = (InetAddress[]) domainInfo.get("inetAddressList");

                diagnoStr.append("诊断域名--").append("\r\n").append(domain).append("...").append("\r\n")
                        .append("域名对应IP--").append(NetUtil.join(iplist)).append("\r\n")
                        .append("域名解析时间--").append(workTime + "ms").append("\r\n")
                        .append("TCP连接测试--").append("\r\n");

                // When the network is unavailable, the loop stops at the current host, so later
                // hosts get no entry.
                if (!NetUtil.isNetworkAvailable(context)) {
                    diagnoStr.append("当前主机未联网,请检查网络！");
                    break;
                } else {
                    //ping命令测试
                    final PingManager manager = PingManager.getInstance();
                    // The shared PingManager is given this host's addresses and a listener before
                    // ping runs, and its output streams into the report.
                    manager.addressList = addressList;
                    manager.ipList = iplist;
                    manager.setListener(new PingManager.PingManagerListener() {
                        @Override
                        public void onPingStart(String ip) {
                            diagnoStr.append("\r\n");
                        }

                        @Override
                        public void onPingOutput(String line) {
                            diagnoStr.append(line);
                        }
                    });
                    boolean ping = manager.ping();

                    diagnoStr.append("ping测试--").append("\r\n");
                    // The extra PingTask run happens only when the manager ping succeeded and the
                    // domain resolved successfully.
                    if (ping && parseDomainOk) {
                        PingTask pingTask = new PingTask(new PingTask.PingTaskListener() {
                            @Override
                            public void onPingTaskLine(String line) {
                                diagnoStr.append(line).append("\r\n");
                            }
                        }, 4);
                        pingTask.execute(domain, false);
                    }
                    //traceroute测试
                    diagnoStr.append("TraceRoute诊断--").append("\r\n");
                    // The traceroute singleton's listener is replaced for each host, so its lines
                    // go into this report.
                    TraceRouteManager traceRouteManager = TraceRouteManager.getInstance();
                    traceRouteManager.setListener(new TraceRouteManager.TraceRouteListener() {
                        @Override
                        public void onTraceRouteLine(String line) {
                            diagnoStr.append(line);
                        }

                        @Override
                        public void onTraceRouteLineEnd() {
                            diagnoStr.append("\r\n");
                        }
                    });
                    traceRouteManager.traceRoute(domain);
                }
            }
        }

        diagnoStr.append("网络诊断结束]");
        return diagnoStr.toString();
    }

    /**
     * 创建新的日志文件
     */
    private File createLogFile() {
        String fileDirPath = getLogDir();
        if (TextUtils.isEmpty(fileDirPath)) {
            return null;
        }
        new File(fileDirPath).mkdirs();
        // fileNumber is post-incremented, so with fileNumber 8 this creates 8_log.txt and the next
        // file will be 9_log.txt. An existing file with that name is deleted and recreated empty.
        File newFile = new File(fileDirPath + "/" + (fileNumber++) + "_log.txt");
        if (newFile.exists()) {
            newFile.delete();
        }
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            newFile = null;
            e.printStackTrace();
        }
        if (newFile != null) {
            // Only files that were actually created are tracked, and registering one can delete
            // older files.
            registerLogFile(newFile);
        }
        return newFile;
    }

    /**
     * 创建新的诊断文件
     */
    private File createDiagnoFile(){
        String fileDiagnoPath = getDiagnoDir();

        if (TextUtils.isEmpty(fileDiagnoPath)) {
            return null;
        }

        new File(fileDiagnoPath).mkdirs();
        // Because the name is fixed, there is only one diagnosis file, and it is replaced on every
        // call.
        File newDiagnoFile = new File(fileDiagnoPath + File.separator + "net_diagno.log");
        if(newDiagnoFile.exists()){
            newDiagnoFile.delete();
        }
        try {
            newDiagnoFile.createNewFile();
        } catch (IOException e) {
            newDiagnoFile = null;
            e.printStackTrace();
        }

        return newDiagnoFile;
    }

    /**
     * 打开现有的日志文件
     */
    private RandomAccessFile openAppendFile(File file) {
        RandomAccessFile writer = null;
        // Returns null when the file is null, not writable, or fails to open; callers treat null
        // as having no writer.
        if (file != null && file.canWrite()) {
            try {
                writer = new RandomAccessFile(file, "rw");
                writer.seek(writer.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return writer;
    }

    /**
     * 新的日志文件在最后
     */
    private void registerLogFile(File file) {
        // Keeps the two newest files. Adding a third removes and deletes the first entry, which is
        // the oldest after the sort. Example: [5, 6] plus 7 becomes [6, 7], and 5_log.txt is
        // deleted from disk.
        logFiles.add(file);
        AppLogger.debug("LogRequestHandler", "add new file, " + file.getName());
        while (logFiles.size() > 2) {
            File oldFile = logFiles.remove(0);
            if (oldFile != null) {
                AppLogger.debug("LogRequestHandler", "remove old file, old file = " + oldFile.getName());
                oldFile.delete();
            }
        }
    }

    /**
     * A null writer or a failed length query counts as full, which forces rotation.
     */
    private boolean isFileFull(RandomAccessFile file) {
        if (file != null) {
            try {
                return file.length() > LogDefaults.maxFileSize();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * A null file counts as too large, so openLogWriter creates a new one instead.
     */
    private boolean isFileTooLarge(File file) {
        if (file != null) {
            return file.length() > LogDefaults.maxFileSize();
        }
        return true;
    }

    private String getLogDir() {
        String fileDirPath = null;
        // Returns null when no config path is set, and createLogFile then creates nothing.
        String targetDir = LogDefaults.sConfigPath;
        if (!TextUtils.isEmpty(targetDir)) {
            fileDirPath = targetDir + "/logfile/";
        }
        LogUtil.v("LogRequestHandler", "getLogFileDirPath:" + fileDirPath, true);
        return fileDirPath;
    }

    private String getDiagnoDir(){
        String fileDiagnoPath = null;
        String targetDir = LogDefaults.sConfigPath;
        if (!TextUtils.isEmpty(targetDir)) {
            fileDiagnoPath = targetDir + "/diagnofile/";
        }
        return fileDiagnoPath;
    }

    private String getZipDir(){
        String filePrefix = null;
        String targetDir = LogDefaults.sConfigPath;
        if (!TextUtils.isEmpty(targetDir)) {
            filePrefix = targetDir + "/zip/";
        }
        return filePrefix;
    }

    /**
     * Returns the zip file, or null when no free name was found. If an error occurs partway, it is
     * only printed and the zip keeps whatever entries were written.
     */
    public File packLogFiles() {
        File zipFile = createZipFile();
        if (zipFile != null) {
            ZipOutputStream zipStream = null;
            FileInputStream fis = null;
            try {
                zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
                zipStream.setComment(zipFile.getName());
                int count;//循环标记
                // 这里先进行文件关闭，在进行拷贝文件操作
                synchronized (lock) {
                    // Writers are closed under the lock so no record is appended while the files
                    // are copied. writeLog reopens its file lazily afterwards.
                    if (logWriter != null) {
                        logWriter.close();
                        logWriter = null;
                    }
                    if(diagnoWriter != null){
                        diagnoWriter.close();
                        diagnoWriter = null;
                    }
                    // Walks back from the newest file over at most two files, so [6, 7] adds
                    // 7_log.txt and then 6_log.txt. Empty files are skipped.
                    for (int i = logFiles.size() - 1; i >= 0 && i >= logFiles.size() - 2; i--) {
                        File file = logFiles.get(i);
                        if (file != null && file.length() != 0 && !TextUtils.isEmpty(file.getName())) {
                            fis = new FileInputStream(file);
                            ZipEntry zipEntry = new ZipEntry(zipFile.getName() + File.separator + file.getName());
                            zipStream.putNextEntry(zipEntry);
                            // Copies one byte per read call.
                            while ((count = fis.read()) != -1) {
                                zipStream.write(count);
                            }
                            fis.close();
                        }
                    }

                    // The diagnosis file is added only when platform is 1 and only if
                    // writeDiagnosis has run in this process, since diagnoFile is set there.
                    if (com.rallerel.imgo.util.AppInfo.getInstance().platform == 1) {
                        if(diagnoFile != null && !TextUtils.isEmpty(diagnoFile.getName())) {
                            fis = new FileInputStream(diagnoFile);
                            ZipEntry zipEntry = new ZipEntry(zipFile.getName() + File.separator + diagnoFile.getName());
                            zipStream.putNextEntry(zipEntry);
                            while ((count = fis.read()) != -1) {
                                zipStream.write(count);
                            }
                            fis.close();
                        }
                    }

                    // LogDispatcher.sTag is used as a file path, and its content is stored as
                    // p2p.txt. If the file is missing, the exception is printed and the zip is
                    // closed with the earlier entries.
                    fis = new FileInputStream(LogDispatcher.sTag);
                    ZipEntry zipEntry = new ZipEntry(zipFile.getName() + File.separator + "p2p.txt");
                    zipStream.putNextEntry(zipEntry);
                    while ((count = fis.read()) != -1) {
                        zipStream.write(count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the ZipOutputStream finishes the archive. The last stream opened, the
                // p2p copy, is closed here.
                try {
                    if (zipStream != null) {
                        zipStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return zipFile;
    }

    private File createZipFile() {
        String filePrefix = getZipDir();
        if (!TextUtils.isEmpty(filePrefix)) {
            File f = new File(filePrefix);
            if (f.exists()) {
                if (!f.isDirectory()) {
                    f.delete();
                    f.mkdirs();
                }
            } else {
                f.mkdirs();
            }
        }
        File newFile = null;
        // Makes up to five attempts at a name made of a timestamp with seconds plus a number from
        // 0 to 1003. Returns null if every candidate exists. The file is not created here;
        // FileOutputStream creates it in packLogFiles.
        for (int i = 0; i < 5; i++) {
            String dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-").format(new Date(System.currentTimeMillis()));
            String fileName = dateFormat + (int) (i + (Math.random() * 1000)) + ".zip";
            newFile = new File(filePrefix + "/" + fileName);
            if (!newFile.exists()) {
                return newFile;
            }
            newFile = null;
        }
        return newFile;
    }

    /**
     * Resets the file list and counter and deletes both directories and the sTag path. logWriter
     * is only dropped, so the next writeLog creates 0_log.txt because fileNumber restarts at 0.
     */
    public void clearLogs() {
        logFiles.clear();
        fileNumber = 0;
        logWriter = null;
        FileUtils.delete(LogRequestHandler.getInstance().getLogDir());
        FileUtils.delete(LogRequestHandler.getInstance().getDiagnoDir());
        FileUtils.deleteRecursively(LogDispatcher.sTag);
    }
}
