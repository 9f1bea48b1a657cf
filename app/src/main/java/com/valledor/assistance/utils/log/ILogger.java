/*
 * Declares the logging contract that DefaultLogger implements, and the defaults it starts from:
 * the tag "RemoteAssistance::", logging off and the stack-trace suffix off, so nothing prints
 * until showLog(true).
 */
package com.valledor.assistance.utils.log;

public interface ILogger {

    String DEFAULT_TAG = "RemoteAssistance::";
    boolean IS_SHOW_LOG = false;
    boolean IS_SHOW_STACK_TRACE = false;

    void showLog(boolean showLog);

    void showStackTrace(boolean showStackTrace);

    void d(String tag, String msg);

    void d(String msg);

    void i(String tag, String msg);

    void i(String msg);

    void w(String tag, String msg);

    void w(String msg);

    void w(String tag, Throwable t);

    void e(String tag, String msg);

    void e(String msg);

    void e(String tag, Throwable t);

    void e(Throwable t);

    String getDefaultTag();
}
