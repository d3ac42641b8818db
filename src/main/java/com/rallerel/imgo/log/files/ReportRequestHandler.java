/*
 * Uploads packed log archives as multipart POSTs to the report endpoint and keeps failed uploads
 * on disk for later retry. handleRequest dispatches protocol commands: command 10 decodes report
 * parameters and starts an upload on a short-lived HandlerThread, and command 13 rescans saved
 * failures at most once per interval. An upload counts as done only when the HTTP status is 2xx
 * and the JSON err_code check passes; otherwise the parameters are serialized into a .report file
 * under the config directory. retryFailedReports reads each such file, deletes it, and then either
 * reposts with an incremented retry count or drops it once the count exceeds the limit.
 */
package com.rallerel.imgo.log.files;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.rallerel.imgo.util.AppInfo;
import com.rallerel.imgo.log.LogDefaults;
import com.rallerel.imgo.log.entity.ProtocolFrame;
import com.rallerel.imgo.log.entity.ProtocolPacket;
import com.rallerel.imgo.log.entity.ProtocolStruct;
import com.rallerel.imgo.log.entity.ReportParamsData;
import com.rallerel.imgo.net.ImgoHttpParams;
import com.rallerel.imgo.net.ServerUrls;
import com.rallerel.imgo.util2.AppLogger;
import com.rallerel.imgo.util2.FileMimeUtils;
import com.rallerel.imgo.util2.ThreadManager;
import com.cyvenor.task.http.HttpClientUtil;
import com.cyvenor.task.http.MultiParts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ReportRequestHandler implements RequestHandler {

    /**
     * Lazily created single instance, set inside the double-checked lock in getInstance.
     */
    private static ReportRequestHandler instance;
    /**
     * Wall-clock millis of the last accepted failed-report scan. It starts at 0, so the first
     * check measures elapsed minutes from the epoch.
     */
    private long lastCheckTime;

    private ReportRequestHandler() {
    }

    public static ReportRequestHandler getInstance() {
        if (instance == null) {
            synchronized (ReportRequestHandler.class) {
                if (instance == null) {
                    instance = new ReportRequestHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs one upload on the report thread. It packs the logs into a zip and posts it, with one
     * immediate retry. On success it deletes the zip and clears the logs; otherwise it persists
     * the parameters for a later retry pass.
     */
    private class UploadTask implements Runnable {

        private final ReportParamsData reportParams;

        UploadTask(ReportParamsData reportParams) {
            this.reportParams = reportParams;
        }

        @Override
        public void run() {
            // This does nothing when startReport passed no reportParams.
            if(reportParams != null){
                try {
                    // Platform 1 additionally writes a diagnosis before the logs are packed.
                    if (AppInfo.getInstance().platform == 1) {
                        LogRequestHandler.getInstance().writeDiagnosis();
                    }
                    File logFile = LogRequestHandler.getInstance().packLogFiles();
                    if (logFile != null && logFile.exists()) {
                        // 重试机制
                        reportParams.setFilePath(logFile.getAbsolutePath());
                        // postReport reads the zip path just set on the parameters. A saved
                        // .report keeps that same path, so a later retry uploads the same archive
                        // and deleteReportFile removes it.
                        Response response = postReport(reportParams);
                        // A null response (thrown error or no file path) counts as failure, just
                        // like a non-2xx status. Only one extra attempt is made here; further
                        // retries go through the saved report file.
                        if (response == null || response.code() < 200 || response.code() >= 300) {
                            AppLogger.info("ReportRequestHandler", "request report failed and immediately retry once");
                            //立即重试一次
                            response = postReport(reportParams);
                        }
                        if (response != null && (response.code() >= 200 && response.code() < 300)) {
                            // A 2xx status alone is not enough: the body's err_code decides. Only
                            // then are the zip and the local logs removed, and the logs are kept
                            // on every failure path.
                            if (isResponseOk(response)) {
                                AppLogger.info("ReportRequestHandler", "request report success and delete zip file");
                                deleteReportFile(reportParams);
                                // 上报成功才删除日志
                                LogRequestHandler.getInstance().clearLogs();
                            } else {
                                onReportFailed(reportParams);
                            }
                        } else {
                            AppLogger.info("ReportRequestHandler", "request report failed and return http code = " + (response == null ? -1 : response.code()));
                            onReportFailed(reportParams);
                        }
                    } else {
                        // No archive means nothing is saved for retry either; the run simply ends.
                        AppLogger.info("ReportRequestHandler", "request report log zip File is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public ProtocolFrame handleRequest(ProtocolPacket requestPacket) {
        try {
            if (requestPacket != null && requestPacket.header != null) {
                AppLogger.info("ReportRequestHandler", "handleRequest start, request cmd = " + requestPacket.header.cmd);
                if (requestPacket.header.cmd == 13) {
                    checkFailedRequests();
                } else if (requestPacket.header.cmd == 10) {
                    ReportParamsData arg = ReportParamsData.fromBytes(requestPacket.body);
                    startReport(arg);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        byte[] body = "OK".getBytes();
        ProtocolStruct so = new ProtocolStruct((byte) 20, body.length);
        ProtocolFrame msg = new ProtocolFrame(so, body);
        return msg;
    }

    /**
     * Each call starts its own HandlerThread, so concurrent reports run on separate threads. The
     * quit runnable is posted after the upload task, and the looper handles messages in order, so
     * the thread stops only after the upload has returned.
     */
    public void startReport(ReportParamsData arg) {
        final HandlerThread mUploadThread = new HandlerThread("reportThread");
        mUploadThread.start();
        Handler reportHandler = new Handler(mUploadThread.getLooper());
        reportHandler.post(new UploadTask(arg));
        reportHandler.post(new Runnable() {
            @Override
            public void run() {
                mUploadThread.quit();
            }
        });
    }

    /**
     * Sends a synchronous multipart POST of the parameter parts plus the file at getFilePath() as
     * part "appLog". It returns null when arg is null, when the path is empty, or when anything
     * throws. It must run off the main thread because execute() blocks.
     */
    private Response postReport(ReportParamsData arg) {
        Response response = null;
        if (arg != null) {
            if (!TextUtils.isEmpty(arg.getFilePath())) {
                try {
                    MultiParts parts = arg.getParts();
                    File f = new File(arg.getFilePath());
                    final boolean e = f.exists();
                    final boolean r = f.canRead();
                    // A missing or unreadable file is not an error: the request is still sent with
                    // the other parts only.
                    if (e && r) {
                        parts.put("appLog", f.getName(),
                                FileMimeUtils.getMimeType(f),
                                f);
                    }
                    new ImgoHttpParams("post").setMultiParts(parts);
                    // Timeouts are set on a builder derived from the shared client, so the 300000
                    // ms (5-minute) connect and read limits apply only to this upload.
                    OkHttpClient.Builder httpClientBuilder = HttpClientUtil.getHttpClient().newBuilder();
                    MultipartBody.Builder multiPartBuilder;
                    Request.Builder requestBuilder = new Request.Builder().url(reportUrl);
                    httpClientBuilder.connectTimeout(300000L, TimeUnit.MILLISECONDS).
                            readTimeout(300000L, TimeUnit.MILLISECONDS);
                    multiPartBuilder = new MultipartBody.Builder(parts.getBoundary());
                    parts.writeTo(multiPartBuilder);
                    requestBuilder.post(multiPartBuilder.build());
                    response = httpClientBuilder.build().newCall(requestBuilder.build()).execute();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * 服务器返回值 err_code 为 200 或大于等于 400 时返回 true，此时删除日志
     * 其他返回值不删除日志
     */
    private boolean isResponseOk(Response response) {
        boolean isResponseOk = false;
        try {
            if (response != null) {
                // The body can be read only once, so callers must not read it before this check.
                // An empty body, non-JSON text or a missing err_code all yield false.
                String res = response.body().string();
                AppLogger.info("ReportRequestHandler", "repost response = " + res);
                if (!TextUtils.isEmpty(res)) {
                    JSONObject o = new JSONObject(res);
                    int errCode = o.getInt("err_code");
                    // For example, err_code 200 or 500 gives true, while 0, 201 or 399 gives false
                    // and the report is kept for retry.
                    if (errCode == 200 || errCode >= 400) {
                        isResponseOk = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isResponseOk;
    }

    /**
     * Failure handling only persists the parameters; the zip named in them stays on disk for the
     * retry pass.
     */
    private void onReportFailed(ReportParamsData arg) {
        AppLogger.info("ReportRequestHandler", "ReportRequestHandler failed");
        saveReportToFile(arg);
    }

    private String getReportDir() {
        // This is null when LogDefaults.sConfigPath is empty.
        String retryDir = null;
        String configDir = LogDefaults.sConfigPath;
        if (!TextUtils.isEmpty(configDir)) {
            retryDir = configDir + "/report/";
        }
        return retryDir;
    }

    /**
     * First makes sure the report directory exists, replacing a plain file of that name with a
     * directory. It then tries up to five names of the form MM-dd-HH-mm-ss-n.report, where n is
     * the attempt index plus a random 0..999. It returns null if all five names exist. If
     * createNewFile throws, the returned File may not exist, which saveReportToFile checks.
     */
    private File createReportFile() {
        final String fileDir = getReportDir();
        if (!TextUtils.isEmpty(fileDir)) {
            File dir = new File(fileDir);
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();
                }
            } else {
                dir.mkdirs();
            }
        }
        File file = null;
        int i = 0;
        int max = 5;
        while (i < max) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm-ss-");
            Date curNow = new Date(System.currentTimeMillis());
            // For example, on the third attempt (i = 2) with Math.random() 0.4567, n = 2 + 456 =
            // 458.
            String date = formatter.format(curNow) + (i + (int) (1000 * Math.random()));
            String path = date + ".report";
            file = new File(fileDir + "/" + path);
            if (file.exists()) {
                file = null;
                i++;
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return file;
    }

    /**
     * Serializes the parameters with toBytes into a fresh .report file, which readReportFile
     * decodes back with fromBytes. A null arg or a file that could not be created means nothing is
     * saved.
     */
    private void saveReportToFile(ReportParamsData arg) {
        if (arg == null) {
            return;
        }
        File file = createReportFile();
        if (file != null && file.exists() && file.canWrite()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(arg.toBytes());
                // The stream is closed and nulled inside try, so finally closes it again only when
                // the write failed.
                fos.close();
                fos = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Computed once at class initialization from the base URL, so later changes to the base URL
     * are not seen.
     */
    private final static String reportUrl = ServerUrls.getSupportBaseUrl() + "/mobile/report";

    /**
     * Throttled entry point for retries. The timestamp is updated before the scan is queued, so
     * further calls within the interval do nothing even while a scan is still running.
     */
    public void checkFailedRequests() {
        AppLogger.info("ReportRequestHandler", "checkFailedRequestQueue");
        if (isCheckIntervalExceeded()) {
            AppLogger.info("ReportRequestHandler", "checkFailedRequestQueue OverCheckInterval");
            lastCheckTime = System.currentTimeMillis();
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    retryFailedReports();
                }
            });
        }
    }

    /**
     * Scans the report directory on a ThreadManager thread. Each decoded .report file is deleted
     * before reposting, so a failed retry is written back through onReportFailed as a new file
     * with the incremented count.
     */
    private void retryFailedReports() {
        AppLogger.info("ReportRequestHandler", "startCheck");
        String reportDir = getReportDir();
        if (TextUtils.isEmpty(reportDir)) {
            return;
        }
        File reportFileDir = new File(reportDir);
        if (reportFileDir.exists() && reportFileDir.isDirectory()) {
            File[] reportFiles = reportFileDir.listFiles();
            for (int i = 0; i < reportFiles.length; i++) {
                ReportParamsData arg = readReportFile(reportFiles[i]);
                if (arg != null) {
                    reportFiles[i].delete();
                    // Example with maxFileCount() 3: a stored count of 3 is posted as 4 and, on
                    // failure, saved as 4. The next pass sees 4 > 3, deletes the zip and drops the
                    // report.
                    if (arg.getRetryCount() > LogDefaults.maxFileCount()) {
                        AppLogger.warn("ReportRequestHandler", "over retry time, retry=" + arg.getRetryCount());
                        deleteReportFile(arg);
                    } else {
                        arg.setRetryCount(arg.getRetryCount() + 1);
                        Response response = postReport(arg);
                        if (response != null && (response.code() >= 200 && response.code() < 300)) {
                            // Unlike the first upload, a successful retry removes only the zip and
                            // does not clear the local logs.
                            if (isResponseOk(response)) {
                                AppLogger.info("ReportRequestHandler", "retry success, delete zip file");
                                deleteReportFile(arg);
                            } else {
                                onReportFailed(arg);
                            }
                        } else {
                            AppLogger.info("ReportRequestHandler", "request report failed and return http code = " + (response == null ? -1 : response.code()));
                            onReportFailed(arg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the zip archive named by the parameters' file path, not the .report file that held
     * them.
     */
    private void deleteReportFile(ReportParamsData arg) {
        if (arg != null) {
            if (!TextUtils.isEmpty(arg.getFilePath())) {
                File file = new File(arg.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Only readable files ending in .report are decoded; anything else yields null and is left in
     * the directory by retryFailedReports. The buffer is sized from file.length() and filled with
     * a single read.
     */
    private ReportParamsData readReportFile(File file) {
        ReportParamsData arg = null;
        if (file != null && file.exists() && file.canRead() && file.getName().endsWith(".report")) {
            FileInputStream fis = null;
            byte[] bytes = new byte[(int) file.length()];
            try {
                fis = new FileInputStream(file);
                fis.read(bytes);
                arg = ReportParamsData.fromBytes(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return arg;
    }

    /**
     * Elapsed time is cut to whole minutes before comparing, e.g. 150000 ms gives 2. So with
     * maxAge() 2 this stays false until at least 180000 ms have passed.
     */
    private boolean isCheckIntervalExceeded() {
        return (System.currentTimeMillis() - lastCheckTime) / (60L * 1000L) > LogDefaults.maxAge();
    }
}
