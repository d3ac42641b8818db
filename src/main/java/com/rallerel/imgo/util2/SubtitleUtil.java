/*
 * Answers the subtitle support check with a constant true and tests nothing at runtime.
 */
package com.rallerel.imgo.util2;

public class SubtitleUtil {

    public static boolean isSubtitleSupported() {
        return true;
    }
}
