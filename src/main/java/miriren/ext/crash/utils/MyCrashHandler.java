/*
 * Catches uncaught exceptions for the whole process, writes a crash report to app-private storage
 * and restarts a chosen activity. getInstance builds the single instance, whose constructor saves
 * the previous default handler and installs itself. On a crash, handleException gathers version
 * and Build fields into the shared Properties map, and saveCrashInfoToFile adds the stack trace
 * and stores the map as a .cr file. uncaughtException then launches the activity named by
 * mainActivity with the exception text and kills the process. sendPreviousReportsToServer walks
 * the saved .cr files in name order and deletes each.
 */
package miriren.ext.crash.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler
{
    public static final String TAG = "CrashHandler";

    public static final boolean DEBUG = true;

    /**
     * Suffix that marks report files; getCrashReportFiles lists only names ending in it, so the
     * writer and the reader must agree on it.
     */
    public static final String CRASH_REPORTER_EXTENSION = ".cr";

    // 错误信息
    private static final String VERSION_NAME = "versionName";

    private static final String VERSION_CODE = "versionCode";

    private static final String STACK_TRACE = "STACK_TRACE";

    // 异常交给 MainActivity 处理
    private String mainActivity = "";

    private static MyCrashHandler mCrashHandler;

    private Context mContext;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    // 异常信息
    private Properties mDeviceCrashInfo = new Properties();

    /**
     * Installing itself here makes the handler active as soon as getInstance first returns; the
     * earlier default is kept for the fallback in uncaughtException.
     */
    private MyCrashHandler(Context context, String mainActivity)
    {
        mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.mainActivity = mainActivity;
    }

    /**
     * 获取所有异常信息的文件
     *
     * @param context
     * @return
     */
    private String[] getCrashReportFiles(Context context)
    {
        // FilenameFilter 文件过滤器
        File filesDir = context.getFilesDir();
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // 过滤器过滤file
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

    /**
     * Only the first call's context and class name are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static MyCrashHandler getInstance(Context context, String mainActivity)
    {
        if (mCrashHandler == null)
        {
            synchronized (MyCrashHandler.class)
            {
                if (mCrashHandler == null)
                {
                    mCrashHandler = new MyCrashHandler(context, mainActivity);
                }
            }
        }
        return mCrashHandler;
    }

    /**
     * 处理异常
     *
     * @param throwable
     * @return
     */
    private boolean handleException(Throwable throwable)
    {
        // Returns true on every path it completes, a null throwable included, so uncaughtException
        // goes on to the restart branch instead of the saved default handler.
        if (throwable == null)
        {
            return true;
        }
        // 收集设备参数信息
        collectCrashDeviceInfo(mContext);
        // 保存错误报告文件
        saveCrashInfoToFile(throwable);
        return true;
    }

    private void postReport(File f)
    {

    }

    /**
     * 把错误报告文件保存到文件中
     *
     * @param throwable
     * @return
     */
    private String saveCrashInfoToFile(Throwable throwable)
    {
        // 保存错误信息
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // printStackTrace writes the full trace; the loop below then appends each cause's own
        // trace, nearest cause first.
        throwable.printStackTrace(printWriter);
        // 如果还有异常则
        Throwable cause = throwable.getCause();
        while (cause != null)
        {
            // 把本次异常栈以下的异常信息再次写入同一个文件
            cause.printStackTrace(printWriter);
            // 把本次异常的异常信息赋值为父级异常
            cause = cause.getCause();
        }

        // 整个异常栈
        String result = info.toString();

        printWriter.close();

        // The map is a field, so the trace joins the version and Build entries collected just
        // before, and the same map is reused if another crash is written.
        mDeviceCrashInfo.put(STACK_TRACE, "" + result);

        String fileName = "";
        try
        {
            long timeMillis = System.currentTimeMillis();
            String message = throwable.getCause() != null ? throwable.getCause().getMessage()
                    : throwable.getMessage();
            // Example: a cause message Unable to open /data/x/file.txt is cut to its first 30
            // characters and its separators replaced, giving crash[Unable to open
            // _data_x_file.tx]-<millis>.cr; a null message becomes the text null.
            if (message != null && message.length() > 30)
            {
                message = message.substring(0, 30);
            }
            // 生成本次错误文件的名称信息
            // A path separator in the message, e.g. a file path, becomes '_' so the name stays one file.
            fileName = "crash[" + String.valueOf(message).replace(File.separatorChar, '_') + "]-" + timeMillis + CRASH_REPORTER_EXTENSION;

            FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

            // Properties.store writes a comment line, a timestamp line and then every entry as a
            // key=value line.
            mDeviceCrashInfo.store(fos, "");
            fos.flush();
            fos.close();

            // 把生成的错误报告文件名返回
            LogUtils.i(TAG, "---saveCrashInfoToFile()--->保存成功 :"+throwable.getMessage());
            return fileName;
        }
        catch (Exception e)
        {
            LogUtils.e(TAG,  "an error occured while writing report file..." + fileName, e);
        }
        return null;
    }

    /**
     * 处理本地保存的错误报告文件，处理后删除
     */
    private void sendCrashReportsToServer(Context context)
    {
        // The TreeSet orders names lexically; since every name starts with crash[ followed by the
        // message, the order follows the message text rather than the time.
        String[] crFiles = getCrashReportFiles(context);
        if (crFiles != null && crFiles.length > 0)
        {
            TreeSet<String> sortedFiles = new TreeSet<String>();
            sortedFiles.addAll(Arrays.asList(crFiles));
            for (String fileName : sortedFiles)
            {
                File cr = new File(context.getFilesDir(), fileName);
                postReport(cr);
                // 轮流删除
                cr.delete();
            }
        }
    }

    /**
     * 收集应用版本和设备信息
     */
    public void collectCrashDeviceInfo(Context context)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // A missing package is ignored, leaving any version keys from an earlier call in the
            // map.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null)
            {
                // A null versionName is stored as not set because Properties rejects null values.
                mDeviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set"
                        : pi.versionName+"");

                mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);

                LogUtils.i( "---collectCrashDeviceInfo()--->name   " +
                        pi.versionName);
                LogUtils.i( "---collectCrashDeviceInfo()--->code   " +
                        pi.versionCode);

            }
        } catch (PackageManager.NameNotFoundException e)
        {
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        // Build's fields are static, so get(null) reads them; a field that fails is skipped on its
        // own and the rest are still recorded.
        for (Field field : fields)
        {
            try
            {
                field.setAccessible(true);
                mDeviceCrashInfo.put(field.getName(), "" + field.get(null));

                LogUtils.i( "---collectCrashDeviceInfo()--->设备信息   " +
                        field.getName() + " : "
                        + field.get(null));

                if (DEBUG)
                {
                    LogUtils.d( TAG, field.getName() + " : "
                            + field.get(null));
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 在程序启动时候, 可以调用该函数来发送以前没有发送的报告
     */
    public void sendPreviousReportsToServer()
    {
        sendCrashReportsToServer(mContext);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        if (!handleException(throwable) && mDefaultHandler != null)
        {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, throwable);
            return;
        }
        else
        {
            // 重新启动主界面并关闭当前程序
            try
            {
                // If the class named by mainActivity cannot be found, the trace is printed and
                // control drops to the three-second wait, kill and exit with status 10 below.
                Class cls=Class.forName(mainActivity);
                Intent intent = new Intent();
                intent.setClass(mContext,cls);
                if (throwable != null)
                {
                    intent.putExtra("exception", throwable.getLocalizedMessage());
                }
                else
                {
                    intent.putExtra("exception","有异常");
                }
                // NEW_TASK lets an activity start from a non-activity context, and CLEAR_TASK
                // drops the task's old activities so the target starts fresh.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
                Process.killProcess(Process.myPid());
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            Thread.sleep(3000);
        }
        catch (InterruptedException e)
        {
        }
        //杀死该应用进程
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
