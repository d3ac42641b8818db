/*
 * Holds Android SDK-level checks, evaluated once at class load, so callers can test for Q or R
 * without repeating the comparison.
 */
package mgtv.analytics;

import android.os.Build;

public final class BuildFlags {
    /**
     * Flag indicating device is at API level Q or above.
     */
    public static final boolean IS_Q_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Flag indicating device is at API level R or above.
     */
    public static final boolean IS_R_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
}
