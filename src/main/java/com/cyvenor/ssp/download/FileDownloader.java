/*
 * Downloads files over HTTP with OkHttp into the app's external Downloads folder, saving progress
 * rows through greenDAO so a download can resume with a byte Range request. A single instance,
 * built by the first getInstance call, loads the saved rows into tasks keyed by file id and moves
 * finished rows into activeDownloads, so a repeated URL is reported complete. enqueueDownload and
 * resumeDownload each start a DownloadThread, which queues an async call; its callback streams the
 * body to disk, saves the status and reports to a DownloadListener2. pauseDownload and
 * cancelDownload stop a download by setting the thread's paused flag.
 */
package com.cyvenor.ssp.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.ssp.download.dao3.FileDownloadInfo;
import com.cyvenor.ssp.download.dao3.FileDownloadInfoDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    private static volatile FileDownloader instance;

    /**
     * onComplete can also be called directly from enqueueDownload on the caller's thread when the
     * URL is already finished; the other calls come from the download thread or from OkHttp's
     * callback thread.
     */
    public interface DownloadListener2 {
        void onProgress(String uuid, FileDownloadInfo fileInfo, int percent); // percent [0,100]

        void onError(String uuid, FileDownloadInfo fileInfo, String errMsg);

        void onComplete(String uuid, FileDownloadInfo fileInfo);

        void onPaused(String uuid, FileDownloadInfo fileInfo);
    }

    /**
     * One client is shared by every download; a stalled connect ends in onFailure, and a stalled
     * body read throws inside onResponse after 30 seconds.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 目前的下载任务
     */
    private Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();


    /**
     * The field is static so that the static updateStatus and the nested DownloadThread can reach
     * the database; the constructor sets it.
     */
    private static Context appContext;

    /**
     * 已经下载完成的，不能重复下载
     */
    private Map<String, ActiveDownload> activeDownloads = new HashMap<>();

    private FileDownloadInfoDao dao;

    /**
     * getExternalFilesDir can return null when external storage is unavailable, so enqueueDownload
     * repeats the lookup.
     */
    private File downloadDir;    // 默认的下载目录

    /**
     * 强制全量下载
     */
    private static boolean forceFullRequest;

    /**
     * 从数据库读取下载任务
     */
    private FileDownloader(Context context) {
        // The Context kept here is used for every later database lookup.
        appContext = context;
        downloadDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        loadTasks();
    }

    private void loadTasks() {
        try {
            long l = System.currentTimeMillis();
            dao = DownloadDatabase.getInstance(appContext).getFileDownloadInfoDao();
            List<FileDownloadInfo> downloadInfoList = dao.queryBuilder()
                    .orderAsc(FileDownloadInfoDao.Properties.operateTime)
                    .list();
            // Each row becomes a task keyed by fileId, oldest operateTime first, including rows
            // that the inner pass below deletes, so tasks can still hold expired or finished
            // entries.
            for (FileDownloadInfo downloadInfo : downloadInfoList) {
                DownloadTask t = new DownloadTask();
                t.setInfo(downloadInfo);
                tasks.put(downloadInfo.fileId, t);
                if (null != downloadInfoList && downloadInfoList.size() > 0) {
                    // Rows older than 7 days lose both their file and their database row; newer
                    // rows with completeSize >= totalSize leave the database and are kept only in
                    // activeDownloads. A row with both sizes still 0, as enqueueDownload creates
                    // it, also passes that test.
                    for (FileDownloadInfo info : downloadInfoList
                    ) {
                        if (null != info) {
                            // Example: a row last touched 8 days ago gives 691,200,000 ms, which
                            // is above the 604,800,000 ms limit, so it is deleted.
                            if (l - info.operateTime > 7 * 24 * 60 * 60 * 1000) {
                                // reset, delete
                                deleteRecursively(info.filePath);
                                dao.delete(info);
                            } else {
                                if (info.completeSize >= info.totalSize) {
                                    dao.delete(info);
                                    ActiveDownload a = new ActiveDownload(info);
                                    activeDownloads.put(info.fileId, a);
                                }
                            }
                        }
                    }
                }
            }
            DownloadLog.d("FileDownloader", "init FileDownload List : Count = " + downloadInfoList.size());
        } catch (Exception e) {
            // Any failure is only printed; dao may then stay null and both maps may be partly
            // filled.
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the volatile field builds a single instance, and only the first
     * caller's Context is used.
     */
    public static FileDownloader getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts a fresh download of url from byte 0 and returns its id, or returns null when a
     * finished copy exists. A non-empty preDownloadId becomes the id and first cancels an
     * unfinished task with the same URL; otherwise the id is the current time in milliseconds, so
     * two calls in the same millisecond get equal ids and the later task replaces the earlier one
     * in tasks.
     */
    public String enqueueDownload(@Nullable String preDownloadId, @NonNull String url, DownloadListener2 listener) {
        // 是否需要传递uuid
        if (downloadDir == null) {
            // If storage is still unavailable, downloadDir stays null and the next line throws
            // NullPointerException to the caller.
            downloadDir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        String dir = downloadDir.getAbsolutePath();

        String uuid;
        if (TextUtils.isEmpty(preDownloadId)) {
            uuid = Long.toString(System.currentTimeMillis());
        } else {
            uuid = preDownloadId;
            // 已经有了，停止存在旧的，开始下载
            removeExisting(url);
        }

        // 已经下载完成的不需要重新下载
        ActiveDownload old = findActiveByUrl(url);
        if (null != old) {
            // The early return happens only for a finished record whose file is still on disk; the
            // listener gets the stored record's fileId rather than a new uuid, and no thread
            // starts.
            if (old.getInfo() != null && old.getInfo().isDownloadComplete() && !TextUtils.isEmpty(old.getInfo().filePath) && new File(old.getInfo().filePath).exists()) {
                if (listener != null) {
                    listener.onComplete(old.getInfo().fileId, old.getInfo());
                }
                return null;
            }
        }

        DownloadTask t = new DownloadTask();
        FileDownloadInfo downloadInfo = new FileDownloadInfo();
        downloadInfo.fileId = uuid;
        downloadInfo.fileUrl = url;

        // The path is dir, then a separator unless dir already ends with one, then the name
        // derived from the URL.
        downloadInfo.filePath = (TextUtils.isEmpty(dir) ? downloadDir.getAbsolutePath() : dir)
                + (dir.endsWith(File.separator) ? "" : File.separator) + fileNameFromUrl(url);
        downloadInfo.fileName = fileNameFromUrl(url);

        // Zero sizes make the thread ask for the whole file with Range bytes=0-.
        downloadInfo.completeSize = 0L;
        downloadInfo.totalSize = 0L;
        // loadTasks sorts by operateTime and compares it against the 7-day limit.
        downloadInfo.operateTime = System.currentTimeMillis();
        t.setInfo(downloadInfo);
        DownloadThread task = new DownloadThread(downloadInfo, listener);
        t.setThread(task);
        // The task is stored before its thread starts, so pause and cancel can find it by id or
        // URL straight away.
        tasks.put(uuid, t);
        task.start();
        return uuid;
    }

    /**
     * Starts a new thread for an existing record and reuses the task stored under its fileId if
     * there is one; that task keeps its own info while the thread works on the info passed in. The
     * thread continues from completeSize when the partial file still exists, and the task then
     * points only at the new thread.
     */
    public String resumeDownload(@NonNull FileDownloadInfo info, DownloadListener2 listener) {
        DownloadLog.w("FileDownloader", " APKDOWNLOAD click resumeDownload uuid:" + info.fileId + " URL:" + info.fileUrl);
        DownloadTask task = tasks.get(info.fileId);
        if (null == task) {
            task = new DownloadTask();
            task.setInfo(info);
            tasks.put(info.fileId, task);
        }

        DownloadThread thread = new DownloadThread(info, listener);
        task.setThread(thread);
        thread.start();
        return info.fileId;
    }

    /**
     * Returns false only when no task has this fileId. Otherwise it sets the thread's paused flag
     * so the read loop stops at its next chunk, then saves status 4 on the passed record.
     */
    public boolean pauseDownload(FileDownloadInfo info) {
        DownloadLog.w("FileDownloader", " APKDOWNLOAD click pauseDownload uuid:" + info.fileId + " URL:" + info.fileUrl);
        DownloadTask task = tasks.get(info.fileId);
        if (null == task) {
            return false;
        }

        DownloadThread thread = task.getThread();
        if (null != thread) {
            try {
                thread.setPaused(true);
                thread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            info.status = 4;
            DownloadDatabase.getInstance(appContext).getFileDownloadInfoDao().update(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stops at the first task met in map order, not insertion order, whose URL matches. If that
     * task is unfinished, its thread is flagged, its row and partial file are deleted when a
     * thread is attached, and it leaves tasks with true; a finished match or no match gives false.
     */
    public boolean cancelDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
        Map.Entry<String, DownloadTask> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (null != entry) {
                DownloadTask task = entry.getValue();
                if (null != task) {
                    FileDownloadInfo info = task.getInfo();
                    if (null != info) {
                        // 非空
                        if (!TextUtils.equals(url, info.fileUrl)) {
                            continue;
                        }

                        if (!info.isDownloadComplete()) {
                            DownloadThread thread = task.getThread();
                            if (null != thread) {
                                try {
                                    thread.setPaused(true);
                                    thread.interrupt();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    DownloadDatabase.getInstance(appContext).getFileDownloadInfoDao().delete(info);
                                    File file = new File(info.filePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // ConcurrentHashMap's iterator supports remove, so the entry can go
                            // during the walk.
                            iterator.remove();
                            return true;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the record of a task with an equal URL, including finished rows kept by loadTasks;
     * with several tasks for one URL, which one comes back depends on map order.
     */
    @Nullable
    public FileDownloadInfo findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
        Map.Entry<String, DownloadTask> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (null != entry) {
                DownloadTask task = entry.getValue();
                if (null != task) {
                    FileDownloadInfo info = task.getInfo();
                    if (null != info) {
                        // 非空
                        if (TextUtils.equals(url, info.fileUrl)) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据UUID查找下载文件信息
     */
    @Nullable
    public FileDownloadInfo findByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // The match is on info.fileId rather than a map key, but every shown put uses fileId as
        // the key, so the two agree.
        Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
        Map.Entry<String, DownloadTask> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (null != entry) {
                DownloadTask task = entry.getValue();
                if (null != task) {
                    FileDownloadInfo info = task.getInfo();
                    if (null != info) {
                        // 非空
                        if (TextUtils.equals(uuid, info.fileId)) {
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * cancelDownload leaves a finished task with this URL in place, and its result is ignored
     * here.
     */
    private void removeExisting(String url) {
        cancelDownload(url);
    }

    /**
     * 状态: 1 下载中, 2 完成, 3 失败, 4 暂停
     */
    private static void updateStatus(FileDownloadInfo info, int status) {
        // The whole record is written, with its current sizes, not only status; any exception is
        // printed and ignored, including on OkHttp's callback thread.
        try {
            info.status = status;
            DownloadDatabase.getInstance(appContext).getFileDownloadInfoDao().update(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String fileNameFromUrl(@NonNull String url) {
        String name = "";
        if (url.contains("/")) {
            int s = url.lastIndexOf("/");
            name = url.substring(s + 1);
        }

        // 做耐错处理，必须以apk结尾
        if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(".apk")) {
            int index = name.lastIndexOf(".");
            name = name.substring(0, index) + ".apk";
        }
        return name;
    }

    /**
     * run only builds and queues the OkHttp call, so the thread ends almost at once and the body
     * is read by the callback on OkHttp's thread. paused, downloadedBytes and raf are shared
     * between that callback and any caller of setPaused.
     */
    public static final class DownloadThread extends Thread {

        private boolean paused = false;
        private long downloadedBytes = 0;
        private RandomAccessFile raf = null;

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @NonNull
        private FileDownloadInfo info;
        private DownloadListener2 listener;

        public DownloadThread(@NonNull FileDownloadInfo info, DownloadListener2 listener) {
            super("acme_fileDownld");
            this.info = info;
            this.listener = listener;
            paused = false;
        }

        @Override
        public void run() {
            download();
        }

        private void download() {

            try {
                // Unless a full request is forced, the record is inserted when the DAO's hasKey
                // reports no key for it.
                if (!forceFullRequest) {
                    if (!DownloadDatabase.getInstance(appContext).getFileDownloadInfoDao().hasKey(info)) {
                        // 如果已经被清理掉了...那就没有了
                        DownloadDatabase.getInstance(appContext).getFileDownloadInfoDao().insert(info);
                    }
                }

                // The resume point is the saved completeSize, reset to 0 when it is negative or
                // above totalSize; for example 5,000 of 12,000 resumes at 5,000.
                downloadedBytes = info.completeSize;
                if (downloadedBytes < 0 || downloadedBytes > info.totalSize) {
                    downloadedBytes = 0;
                }
                // Without the partial file on disk the whole file is requested.
                if (!new File(info.filePath).exists()) {
                    downloadedBytes = 0;
                }

                DownloadLog.i("FileDownloader", " APKDOWNLOAD THREAD mDownloadInfo=" + info.toString());

                Request req;
                // forceFullRequest is static, so clearing it means only the next thread to reach
                // this point skips the Range header.
                if (forceFullRequest) {
                    req = new Request.Builder().url(info.fileUrl)
                            .build();
                    forceFullRequest = false;
                } else {
                    // With 5,000 bytes saved the header is bytes=5000-; a server that honours it
                    // answers 206 with only the remaining bytes.
                    req = new Request.Builder().url(info.fileUrl)
                            .header("RANGE", "bytes=" + downloadedBytes + "-")
                            .build();
                }
                httpClient.connectTimeoutMillis();
                // enqueue returns straight away, so exceptions thrown in these callbacks never
                // reach the catch at the end of download.
                httpClient.newCall(req).enqueue(new Callback() {
                    // Both timestamps start at 0, so the first chunk always reports progress and
                    // saves the status.
                    private long lastProgressTime = 0;
                    private long lastStatusTime = 0;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 非主线程，请注意数据库操作
                        e.printStackTrace();
                        // Connection failures and connect timeouts come here: status 3 is saved
                        // and onError gets the exception message.
                        updateStatus(info, 3);
                        if (listener != null) {
                            listener.onError(info.fileId, info, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        try {
                            // Only 200 and 206 are accepted; any other code, such as 416 for a
                            // range past the end, saves status 3 and passes the code to onError.
                            if (response.code() == 200 || response.code() == 206) {    //返回的http code
                                int len;
                                byte[] buf = new byte[4096];
                                is = response.body().byteStream();

                                long fileLen = response.body().contentLength();    //文件长度
                                // A 200 answer carries the whole file, so it is written from 0.
                                if (response.code() == 200) {
                                    downloadedBytes = 0;
                                }

                                // A 206 body holds only the remainder, so the bytes already saved
                                // are added: 7,000 remaining plus 5,000 saved gives 12,000. OkHttp
                                // reports -1 for an unknown length, which makes totalSize one less
                                // than downloadedBytes.
                                info.totalSize = fileLen + downloadedBytes;
                                long totalLen = info.totalSize;
                                File fileName = new File(info.filePath);
                                if (!fileName.exists()) {
                                    if (!fileName.createNewFile()) {
                                        updateStatus(info, 3);
                                        if (listener != null) {
                                            listener.onError(info.fileId, info, "CreateFileFailed");
                                        }
                                        return;
                                    }
                                    // A newly created file is empty, so writing starts at offset
                                    // 0.
                                    downloadedBytes = 0;
                                }
                                // rw mode keeps existing bytes, so seeking to downloadedBytes
                                // appends the remainder after the saved part, or writes from the
                                // start when it is 0.
                                raf = new RandomAccessFile(fileName, "rw");
                                raf.seek(downloadedBytes);

                                while ((len = is.read(buf)) != -1) {    //读流
                                    // The flag is checked before each write of up to 4,096 bytes,
                                    // so a pause saves status 4 with completeSize as of the
                                    // previous chunk, and the finally block closes both streams.
                                    if (paused) {
                                        updateStatus(info, 4);
                                        if (listener != null) {
                                            listener.onPaused(info.fileId, info);
                                        }
                                        return;
                                    }
                                    raf.write(buf, 0, len);    //写buf字节，从第0位开始，到len位

                                    downloadedBytes += len;
                                    // completeSize is capped at totalSize, so a body longer than
                                    // announced never records more than the total.
                                    info.completeSize = downloadedBytes < totalLen ? downloadedBytes : totalLen;
                                    // percent is truncated, not rounded: 1,500 of 4,000 bytes
                                    // gives 0.375, so 37.
                                    float progress = downloadedBytes * 1.0f / (float) totalLen;
                                    int percent = (int) (progress * 100);

                                    long currentTime = System.currentTimeMillis();
                                    // The listener hears at most once a second and the database is
                                    // written at most every 3 seconds, so the saved completeSize
                                    // can trail the file by up to about 3 seconds of data.
                                    if (currentTime - lastProgressTime >= 1000) {
                                        lastProgressTime = currentTime;
                                        info.status = 1;
                                        if (listener != null) {
                                            listener.onProgress(info.fileId, info, percent);
                                        }
                                    }

                                    if (currentTime - lastStatusTime >= 3000) {
                                        lastStatusTime = currentTime;
                                        updateStatus(info, 1);
                                    }
                                }    //写文件
                                // Reached when the stream ends without an exception; status 2 is
                                // saved with the final completeSize.
                                updateStatus(info, 2);
                                if (listener != null) {
                                    listener.onComplete(info.fileId, info);
                                }
                            } else {
                                updateStatus(info, 3);
                                if (listener != null) {
                                    listener.onError(info.fileId, info, "code:" + response.code());
                                }
                            }
                        } catch (Exception e) {
                            // Read, write or file errors mid-stream save status 3 along with the
                            // current completeSize, so the bytes already written count toward a
                            // later resume.
                            e.printStackTrace();
                            updateStatus(info, 3);
                            if (listener != null) {
                                listener.onError(info.fileId, info, e.getMessage());
                            }
                        } finally {
                            // The finally block runs on every exit, including the pause and
                            // file-creation returns; a failing close escapes onResponse as an
                            // IOException.
                            if (is != null) {
                                is.close();
                            }

                            if (raf != null) {
                                raf.close();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                // Only failures while preparing the call land here, such as a database error or a
                // URL that Request.Builder rejects.
                e.printStackTrace();
                updateStatus(info, 3);
                if (listener != null) {
                    listener.onError(info.fileId, info, e.getMessage());
                }
            }
        }
    }


    /**
     * Looks only at the finished records that loadTasks collected at startup, so downloads
     * finished since then are not found. Any Throwable during the scan of the plain HashMap gives
     * null.
     */
    @Nullable
    public ActiveDownload findActiveByUrl(String url) {
        if (TextUtils.isEmpty(url) || null == activeDownloads) {
            return null;
        }
        try {// 如果是已经下载完成的
            Iterator<Map.Entry<String, ActiveDownload>> iterator = activeDownloads.entrySet().iterator();
            Map.Entry<String, ActiveDownload> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (null != entry) {
                    ActiveDownload task = entry.getValue();
                    if (null != task) {
                        FileDownloadInfo info = task.getInfo();
                        if (null != info) {
                            // 非空
                            if (TextUtils.equals(url, info.fileUrl)) {
                                return task;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }

        return null;
    }

    /**
     * A missing or empty path counts as already deleted and returns true. A directory is emptied
     * depth-first and then removed, and the result is only that final delete, so a child that
     * could not be removed makes it false.
     */
    public boolean deleteRecursively(String path) {
        if (TextUtils.isEmpty(path) || path.length() == 0) {
            return true;
        }
        File rootFile = new File(path);
        if (!rootFile.exists()) {
            return true;
        }
        if (rootFile.isFile()) {
            return rootFile.delete();
        }
        // Something that exists but is neither a file nor a directory is left alone and reported
        // as false.
        if (!rootFile.isDirectory()) {
            return false;
        }
        File[] files = rootFile.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteRecursively(file.getAbsolutePath());
            }
        }
        return rootFile.delete();
    }
}
