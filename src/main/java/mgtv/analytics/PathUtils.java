/*
 * Builds paths under the app's private files directory; the trailing separator lets callers append
 * a file name directly.
 */
package mgtv.analytics;

import android.content.Context;

import java.io.File;

final class PathUtils {

    /** The app's files dir, ending with a separator. */
    static String getDataDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
