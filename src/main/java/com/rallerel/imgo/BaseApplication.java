/*
 * getContext returns null until setContext has received a non-null context.
 */
package com.rallerel.imgo;

import android.content.Context;

/**
 * Holds the host application's context for the parts of the SDK that have none at hand.
 */
public class BaseApplication {

    private static Context context;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // The application context is kept in preference, so the static field does not hold an
            // Activity; a null argument leaves the previous value in place.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
