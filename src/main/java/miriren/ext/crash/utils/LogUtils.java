/*
 * Offers static logging helpers whose one-argument forms fill in the shared TAG; the overloads
 * taking a Throwable pass tag, message and exception on to Log.e.
 */
package miriren.ext.crash.utils;

import android.util.Log;

public class LogUtils
{
    /**
     * Compile-time switch read by the Throwable overload of e.
     */
    private static final boolean isLog = true;
    /** 通用TAG */
    private static final String TAG = "chivo.carsh";

    public static void d(String log)
    {
        d(TAG, log);
    }
    public static void d(String tag, String log)
    {
    }

    public static void e(String log)
    {
        e(TAG, log);
    }
    public static void e(String tag, String log)
    {
    }
    public static int e(String msg, Throwable ex)
    {
        return e(TAG, msg, ex);
    }
    /**
     * Returns the value from Log.e, or -1 when isLog is false and nothing is written.
     */
    public static int e(String tag, String msg, Throwable ex)
    {
        int resule = -1;
        if (isLog)
        {
            resule = Log.e(tag, msg, ex);
        }
        return resule;
    }

    public static void i(String log)
    {
        i(TAG, log);
    }
    public static void i(String tag, String log)
    {
    }

    public static void v(String log)
    {
        v(TAG, log);
    }
    public static void v(String tag, String log)
    {
    }

    public static void w(String log)
    {
        w(TAG, log);
    }
    public static void w(String tag, String log)
    {
    }

}
