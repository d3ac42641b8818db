/*
 * Holds player tuning settings as nullable strings and carries them between Android components as
 * a Parcelable; the class also implements JsonInterface. writeToParcel and the Parcel constructor
 * handle the nineteen fields in one fixed order, and CREATOR calls that constructor. A field added
 * to one of them must therefore be added to the other at the same position. PlayerConfigApplier
 * later parses the numeric fields to int before handing them to the player.
 */
package com.cyvenor.thirdsdk.datareport.playerconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

public class VideoPlayerConfig implements Parcelable, JsonInterface {
    /**
     * These int codes correspond to the string values stored in is_soft, so is_soft must be
     * parsed, or the code turned into a string, before the two can be compared.
     */
    public static final int HARDWARE = 0;// 走硬播
    public static final int SOFTWARE = 1;// 走软播

    /**
     * Unlike HARDWARE and SOFTWARE, these constants are already in the string form that
     * render_type stores.
     */
    public static final String TEXTUREVIEW = "1";
    public static final String SURFACEVIEW = "0";

    public static final String TYPE_IMGO = "2";

    // 走哪个播放器内核
    public String mp_type;
    public String is_soft;// HARDWARE = 0;SOFTWARE = 1;
    public String render_type;// SURFACEVIEW = 0;TEXTUREVIEW = 1;
    public String accurate_seek;
    public String open_timeout;
    public String rw_timeout;
    public String addrinfo_type;
    public String addrinfo_timeout;
    public String buffer_timeout;
    public String ts_not_skip;
    public String load_retry_time;
    public String datasource_async;
    public String weak_net_speed;
    public String decodetype;
    public String dns_family_type;
    public String http_persistent;
    public String http_multiple;
    public String m3u8_gzip;
    public String player_support;

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values without names, so this write order must match the read order in the
        // Parcel constructor. If two lines were swapped, open_timeout's value would silently land
        // in rw_timeout.
        dest.writeString(this.mp_type);
        dest.writeString(this.is_soft);
        dest.writeString(this.render_type);
        dest.writeString(this.accurate_seek);
        dest.writeString(this.open_timeout);
        dest.writeString(this.rw_timeout);
        dest.writeString(this.addrinfo_type);
        dest.writeString(this.addrinfo_timeout);
        dest.writeString(this.buffer_timeout);
        dest.writeString(this.ts_not_skip);
        dest.writeString(this.load_retry_time);
        dest.writeString(this.datasource_async);
        dest.writeString(this.weak_net_speed);
        dest.writeString(this.decodetype);
        dest.writeString(this.dns_family_type);
        dest.writeString(this.http_persistent);
        dest.writeString(this.http_multiple);
        dest.writeString(this.m3u8_gzip);
        dest.writeString(this.player_support);
    }

    /**
     * Leaves every field null; PlayerConfigApplier then falls back to -1 for numeric fields it
     * cannot parse.
     */
    public VideoPlayerConfig() {}

    /**
     * Reads the fields back in exactly the sequence writeToParcel wrote them. writeString and
     * readString round-trip null, so a field that was unset stays null.
     */
    protected VideoPlayerConfig(Parcel in) {
        this.mp_type = in.readString();
        this.is_soft = in.readString();
        this.render_type = in.readString();
        this.accurate_seek = in.readString();
        this.open_timeout = in.readString();
        this.rw_timeout = in.readString();
        this.addrinfo_type = in.readString();
        this.addrinfo_timeout = in.readString();
        this.buffer_timeout = in.readString();
        this.ts_not_skip = in.readString();
        this.load_retry_time = in.readString();
        this.datasource_async = in.readString();
        this.weak_net_speed = in.readString();
        this.decodetype = in.readString();
        this.dns_family_type = in.readString();
        this.http_persistent = in.readString();
        this.http_multiple = in.readString();
        this.m3u8_gzip = in.readString();
        this.player_support = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances. newArray only allocates an
     * array of nulls.
     */
    public static final Creator<VideoPlayerConfig> CREATOR = new Creator<VideoPlayerConfig>() {
        @Override
        public VideoPlayerConfig createFromParcel(Parcel parcel) {
            return new VideoPlayerConfig(parcel);
        }

        @Override
        public VideoPlayerConfig[] newArray(int size) {
            return new VideoPlayerConfig[size];
        }
    };
}
