package crash;

import app.core.Registrable;
import logging.ErrorLogger;

/**
 * Reports an uncaught exception through ErrorLogger before the previous handler takes it.
 */
public final class CrashReportPlugin implements Registrable, Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler next;

    public CrashReportPlugin() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A plugin installed earlier is replaced, not chained.
        next = current instanceof CrashReportPlugin ? ((CrashReportPlugin) current).next : current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLogger.report(throwable);
        if (next != null) next.uncaughtException(thread, throwable);
    }

    @Override
    public final void dispose() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) Thread.setDefaultUncaughtExceptionHandler(next);
    }
}
