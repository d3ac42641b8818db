/*
 * Receives the calls LogUtil forwards when a printer is installed: one method per level, plus an
 * error form that also takes a Throwable.
 */
package com.rallerel.imgo.log;

public interface LogPrinter {
     void v(String tag, Object obj, boolean deep);

     void i(String tag, Object obj, boolean deep);

     void w(String tag, Object obj, boolean deep);

     void e(String tag, Object obj, boolean deep);

     void e(String tag, Object obj, Throwable thr, boolean deep);
}
