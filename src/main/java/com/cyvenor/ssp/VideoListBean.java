/*
 * Maps the JSON "data" key to DataBean, whose nested DownDefinition carries a definition, size and
 * pay.
 */
package com.cyvenor.ssp;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.rallerel.imgo.net.entity.JsonEntity;

import java.io.Serializable;

public class VideoListBean extends JsonEntity {
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        public static class DownDefinition implements Serializable {
            public int definition;
            public long size;
            public int pay;

            /**
             * Reads an int, a long and an int in that order, so the parcel must have been written
             * in the same order.
             */
            protected DownDefinition(Parcel in) {
                definition = in.readInt();
                size = in.readLong();
                pay = in.readInt();
            }
        }


    }
}
