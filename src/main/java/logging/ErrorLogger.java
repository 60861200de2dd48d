/*
 * The static helpers turn a message or throwable into a priority, a tag and a text, and hand them
 * to logger, which passes them on to each tree in the order they were planted. An error's tag is
 * its exception's simple class name and its text is the stack trace, prefixed by a message when
 * one is given. Tree subclasses supply only the three-argument log; debug and log with a format
 * route through it.
 */
package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Logging facade: every message goes to the planted trees (App plants AntiquityLogTree). With no
 * tree planted nothing is written.
 */
public final class ErrorLogger {
    /**
     * A tree planted twice receives each message twice; there is no removal.
     */
    public static final ArrayList<Tree> trees = new ArrayList<>();

    /**
     * Forwards to every planted tree.
     */
    public static final Tree logger = new Tree() {
        @Override
        public void log(int priority, String tag, String message) {
            for (Tree tree : trees) {
                tree.log(priority, tag, message);
            }
        }
    };

    public abstract static class Tree {
        public abstract void log(int priority, String tag, String message);

        public void debug(String format, Object... args) {
            log(Log.DEBUG, "ErrorLogger", format(format, args));
        }

        public void log(String format, Object... args) {
            log(Log.INFO, "ErrorLogger", format(format, args));
        }
    }

    public static void plant(Tree tree) {
        trees.add(tree);
    }

    public static void log(Throwable t) {
        // For an IllegalStateException the tag is "IllegalStateException".
        logger.log(Log.ERROR, tagOf(t), Log.getStackTraceString(t));
    }

    public static void logError(Throwable t) {
        log(t);
    }

    /**
     * Nothing collects crash reports, so a report is logged like any error.
     */
    public static void report(Throwable t) {
        log(t);
    }

    public static void logWithMessage(Throwable t, String message) {
        logger.log(Log.ERROR, tagOf(t), message + "\n" + Log.getStackTraceString(t));
    }

    public static void reportWithMessage(Throwable t, String format, Object... args) {
        logWithMessage(t, format(format, args));
    }

    public static void logMessage(String message) {
        logger.log(Log.DEBUG, "ErrorLogger", message);
    }

    static String tagOf(Throwable t) {
        return t == null ? "ErrorLogger" : t.getClass().getSimpleName();
    }

    static String format(String format, Object... args) {
        // With no arguments the text passes through unformatted, so a lone "%" in a plain message
        // does not throw; Locale.US keeps numbers in ASCII digits.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
