/*
 * Static pass-throughs to android.util.Log at debug, info and warn levels, with tag and message
 * unchanged.
 */
package unnamed;

import android.util.Log;

/**
 * 日志输出
 */
public final class LogWriter
{
    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static void info(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message)
    {
        Log.w(tag, message);
    }
}
