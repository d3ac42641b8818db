package com.cyvenor.ssp.utils;

import android.app.Activity;
import android.content.Context;

import com.rallerel.imgo.util2.AppJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class SspUtils {

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity findActivity(Context context) {
        return AppJumpUtils.getActivity(context);
    }

    /**
     * A copy to iterate over while the original may change; empty for null.
     */
    public static <T> List<T> copyList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
