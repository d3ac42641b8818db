/*
 * Holds three log-file limits (size, file count and age) and converts them to bytes and back
 * through an Android Parcel. writeToParcel and the private Parcel constructor share one order of
 * three longs, and toBytes and fromBytes wrap that order. Every field starts at -1, which isValid
 * rejects.
 */
package com.rallerel.imgo.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日志的配置信息
 */
public class LogConfig implements Parcelable{
    /**
     * 日志文件上限
     */
    public long fileSize = -1L;

    /**
     * 文件数量上限
     */
    public long interval = -1L;

    /**
     * 日志天数上限
     */
    public long age = -1L;

    /**
     * 日志文件上限
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 文件数量上限
     */
    public long getInterval() {
        // Despite the name, this is the file-count limit that LogDefaults.maxFileCount returns.
        return interval;
    }

    /**
     * 日志天数上限
     */
    public long getAge() {
        return age;
    }

    private LogConfig(Parcel source) {
        this.fileSize = source.readLong();
        this.interval = source.readLong();
        this.age = source.readLong();
    }

    /**
     * size is the count of bytes taken from the start of bytes. The position must go back to 0
     * after unmarshall, or the read would begin past the data.
     */
    public static LogConfig fromBytes(byte[] bytes, int size){
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, size);
        p.setDataPosition(0);
        LogConfig mLogDispatchConfig = LogConfig.CREATOR.createFromParcel(p);
        p.recycle();
        return mLogDispatchConfig;
    }

    /**
     * Writes the three longs into a new Parcel and returns its raw bytes, which fromBytes reads
     * back.
     */
    public byte[] toBytes(){
        Parcel p = Parcel.obtain();
        p.setDataPosition(0);
        writeToParcel(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }

    public LogConfig() {
    }

    public static Creator<LogConfig> CREATOR = new Creator<LogConfig>() {
        public LogConfig createFromParcel(Parcel source) {
            return new LogConfig(source);
        }

        @Override
        public LogConfig[] newArray(int size) {
            return new LogConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileSize);
        dest.writeLong(interval);
        dest.writeLong(age);
    }

    /**
     * 当前的信息是否完整
     */
    public boolean isValid() {
        // Size and age must be positive, but a file count of 0 passes; a fresh config with all -1
        // fails.
        return (fileSize > 0 && interval >= 0 && age > 0);
    }
}
