/*
 * Sends app log messages to Timber at debug, info, warn and error levels, with an optional suffix
 * that describes the calling thread and stack frame. Both switches are static, so calling showLog
 * or showStackTrace on any instance changes every instance. They start from the ILogger defaults,
 * which keep logging off until showLog(true) is called. Each level method checks the log switch,
 * resolves the tag, then passes the message and getExtInfo() to Timber as format arguments.
 */
package com.valledor.assistance.utils.log;

import android.text.TextUtils;

import timber.log.Timber;

public class DefaultLogger implements ILogger {

    /**
     * Shared by all instances, so toggling it on one logger enables or silences every logger.
     */
    private static boolean isShowLog = IS_SHOW_LOG;
    private static boolean isShowStackTrace = IS_SHOW_STACK_TRACE;
    private final String defaultTag;

    public DefaultLogger() {
        this(DEFAULT_TAG);
    }

    public DefaultLogger(String defaultTag) {
        this.defaultTag = defaultTag;

        // Each construction plants another DebugTree in Timber's global forest, so every extra
        // instance makes each message print once more; LogUtils builds only one.
        Timber.plant(new Timber.DebugTree());
    }

    @Override
    public void showLog(boolean showLog) {
        isShowLog = showLog;
    }

    @Override
    public void showStackTrace(boolean showStackTrace) {
        isShowStackTrace = showStackTrace;
    }

    @Override
    public void d(String tag, String msg) {
        if (isShowLog) {
            // A null or empty tag falls back to the default tag. The message is an argument to
            // "%s%s", not the format itself, so a '%' inside msg prints literally instead of being
            // read as a format specifier.
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).d("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void d(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).d("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).i("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void i(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).i("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).w("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void w(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).w("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void w(String tag, Throwable t) {
        if (isShowLog) {
            // With a throwable there is no caller message: the format carries only the suffix,
            // which is empty while stack-trace output is off, and Timber adds the throwable's
            // stack trace.
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).w(t, "%s", getExtInfo());
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).e("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void e(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).e("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void e(String tag, Throwable t) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).e(t, "%s", getExtInfo());
        }
    }

    @Override
    public void e(Throwable t) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).e(t, "%s", getExtInfo());
        }
    }

    @Override
    public String getDefaultTag() {
        return defaultTag;
    }

    /**
     * Returns "" when stack-trace output is off, so the level methods append nothing; otherwise it
     * builds a suffix such as "[ThreadId=1 & ThreadName=main & FileName=Foo.java & ClassName=Foo &
     * MethodName=bar & LineNumber=42 ] ".
     */
    private static String getExtInfo() {
        StringBuilder sb = new StringBuilder();
        if (isShowStackTrace) {
            // 打印堆栈信息
            // Index 3 skips getStackTrace, getExtInfo and the logging method itself, landing on
            // whoever called this logger. Routing calls through LogUtils adds a frame, so the
            // reported caller is the LogUtils method.
            int stackOffset = 3;
            StackTraceElement element = Thread.currentThread().getStackTrace()[stackOffset];
            String threadName = Thread.currentThread().getName();
            long threadId = Thread.currentThread().getId();
            String fileName = element.getFileName();
            String className = element.getClassName();
            String methodName = element.getMethodName();
            int lineNumber = element.getLineNumber();
            sb.append("[");
            sb.append("ThreadId=").append(threadId).append(" & ");
            sb.append("ThreadName=").append(threadName).append(" & ");
            sb.append("FileName=").append(fileName).append(" & ");
            sb.append("ClassName=").append(className).append(" & ");
            sb.append("MethodName=").append(methodName).append(" & ");
            sb.append("LineNumber=").append(lineNumber);
            sb.append(" ] ");
        }
        return sb.toString();
    }
}
