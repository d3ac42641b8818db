/*
 * Holds one log entry and carries it through an Android Parcel: writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, and toBytes and fromBytes wrap that
 * as a marshalled byte array. buildHeader sizes a protocol header from those bytes, and toString
 * prints either tag and message or a timestamped, level-marked line, depending on brief.
 */
package com.rallerel.imgo.log.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallerel.imgo.log.workflow.WorkFlowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogData implements Parcelable {
    
    private byte level;
    private String tag;
    private String message;
    private long timestamp;
    private boolean brief;

    /**
     * Entries built from a workflow log are always brief, and timestamp is left at its default of
     * zero.
     */
    public LogData(WorkFlowLog w) {
        this.level = w.level;
        this.tag = w.getHeader();
        this.message = w.getExtras();
        this.brief = true;
    }

    private LogData(Parcel in) {
        level = in.readByte();
        timestamp = in.readLong();
        tag = in.readString();
        message = in.readString();
        brief = in.readByte() != 0;
    }
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(level);
        dest.writeLong(timestamp);
        dest.writeString(tag);
        dest.writeString(message);
        dest.writeByte((byte) (brief ? 1 : 0));
    }

    
    /**
     * Writes into a pooled Parcel from position 0 and copies the marshalled bytes out before
     * recycling it, so the returned array outlives the Parcel.
     */
    public byte[] toBytes() {
        Parcel p = Parcel.obtain();
        p.setDataPosition(0);
        writeToParcel(p, 1);
        byte[] result = p.marshall();
        p.recycle();
        return result;
    }

    public ProtocolStruct buildHeader() {
        // Uses command 11 and runs a full marshal just to measure the length; lengths over 32767
        // wrap negative in the header's short field.
        return new ProtocolStruct((byte) 11, toBytes().length);
    }

    public static LogData fromBytes(byte[] data) {
        Parcel p = Parcel.obtain();
        // unmarshall leaves the position at the end of the data, so it is rewound before the
        // fields are read.
        p.unmarshall(data, 0, data.length);
        p.setDataPosition(0);
        LogData r = CREATOR.createFromParcel(p);
        p.recycle();
        return r;
    }
    
    public static Parcelable.Creator<LogData> CREATOR = new Parcelable.Creator<LogData>() {

        @Override
        public LogData[] newArray(int size) {
            return new LogData[size];
        }

        @Override
        public LogData createFromParcel(Parcel source) {
            return new LogData(source);
        }
    };
    
    
    private CharSequence formatTime() {
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timestamp));
    }
    
    private String levelName() {
        String levelStr = "D";
        switch (level) {
        case 1:
            levelStr = "D";
            break;
        case 2:
            levelStr = "I";
            break;
        case 3:
            levelStr = "E";
            break;
            default: break;
        }
        return levelStr;
    }
    
    public String toString() {
        if (this.brief) {
            return new StringBuilder().append(tag).append(" ").append(message).toString();
        } else {
            // For example, level 2, tag net and message ok give "[01-02 03:04:05.678: Inet]  ok",
            // with no space between level letter and tag.
            return new StringBuilder().append("[").append(formatTime()).append(": ")
                    .append(levelName())
                    .append(tag)
                    .append("]  ")
                    .append(message)
                    .toString();
        }
    }

}
