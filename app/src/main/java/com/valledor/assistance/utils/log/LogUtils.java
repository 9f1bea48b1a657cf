/*
 * Static front for a single ILogger. Each static method first calls checkInit, which creates a
 * DefaultLogger with the default tag if none exists yet, then forwards the call. init(defaultTag)
 * only takes effect if it runs before any other call here, because the first init sets hasInit and
 * later init calls are ignored. Logging stays off until openLog(true) is called.
 */
package com.valledor.assistance.utils.log;

public class LogUtils {
    private volatile static LogUtils instance;
    private static ILogger logger;
    private volatile static boolean hasInit = false;

    /**
     * Double-checked locking; because instance is volatile, another thread cannot see a partly
     * constructed object.
     */
    public static LogUtils getInstance() {
        if (instance == null) {
            synchronized (LogUtils.class) {
                if (instance == null) {
                    instance = new LogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the singleton so that two racing first calls build exactly one
     * DefaultLogger, and therefore plant only one Timber tree.
     */
    public synchronized void init() {
        if (!hasInit) {
            logger = new DefaultLogger();
            hasInit = true;
        }
    }

    public synchronized void init(String defaultTag) {
        if (!hasInit) {
            logger = new DefaultLogger(defaultTag);
            hasInit = true;
        }
    }

    public static void openLog(boolean showLog) {
        checkInit();
        logger.showLog(showLog);
    }

    public static void showStackTrace(boolean showStackTrace) {
        checkInit();
        logger.showStackTrace(showStackTrace);
    }

    public static void d(String tag, String msg) {
        checkInit();
        logger.d(tag, msg);
    }

    public static void d(String msg) {
        checkInit();
        logger.d(msg);
    }

    public static void i(String tag, String msg) {
        checkInit();
        logger.i(tag, msg);
    }

    public static void i(String msg) {
        checkInit();
        logger.i(msg);
    }

    public static void w(String tag, String msg) {
        checkInit();
        logger.w(tag, msg);
    }

    public static void w(String msg) {
        checkInit();
        logger.w(msg);
    }

    public static void w(String tag, Throwable t) {
        checkInit();
        logger.w(tag, t);
    }

    public static void e(String tag, String msg) {
        checkInit();
        logger.e(tag, msg);
    }

    public static void e(String msg) {
        checkInit();
        logger.e(msg);
    }

    public static void e(String tag, Throwable t) {
        checkInit();
        logger.e(tag, t);
    }

    public static void e(Throwable t) {
        checkInit();
        logger.e(t);
    }

    public static String getDefaultTag() {
        checkInit();
        return logger.getDefaultTag();
    }

    /**
     * Reads hasInit without a lock as a fast path; the synchronized init repeats the check before
     * it creates anything.
     */
    private static void checkInit() {
        if (!hasInit) {
            getInstance().init();
        }
    }
}
