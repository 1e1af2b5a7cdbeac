/*
 * Process-wide crash logger. init records the previous default uncaught-exception handler and
 * installs the singleton in its place. On a crash it gathers version name and code into deviceInfo
 * and writes them, with the stack traces, to a crash-<millis>.log file in the log directory. It
 * then finishes every activity in the application's activityStack and kills the process; a null
 * throwable goes to the previous handler when one exists.
 */
package cn.fenvovan.light.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import cn.fenvovan.light.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /** CrashHandler实例 */
    private static CrashHandler instance = new CrashHandler();
    /** 日志保存目录 */
    private File logDir;
    private MyApplication app;
    //用来存储版本信息
    private Map deviceInfo = new HashMap();

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(MyApplication application) {
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        //设置log保存路径
        logDir = FileUtils.getLogDir(application);
        this.app = application;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. With no previous handler, even
        // that case falls through to finishing activities and killing the process.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
            return;
        }
        if (app != null && app.activityStack != null && app.activityStack.size()>0){
            // Unchecked cast: any element that is not an Activity would throw ClassCastException
            // here.
            for (Activity activity : (List<Activity>) app.activityStack) {
                activity.finish();
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
        System.gc();
    }

    /**
     * 自定义错误处理,收集版本信息并保存日志.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //收集版本信息
        collectPackageInfo(MyApplication.getAppContext());
        //保存日志文件
        saveCrashLog(ex);
        return true;
    }

    /**
     * 收集应用版本信息
     */
    private void collectPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is written as the text "null", and versionCode is the int
                // field turned into text.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Object o : deviceInfo.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = ex;
        // After the key=value lines, prints ex and then each of its causes in turn into one
        // string.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String fileName = "crash-" + timestamp + ".log";
            // If the directory no longer exists, FileUtils is asked again and the result
            // re-checked. If it still does not exist, nothing is written, but the file name is
            // still returned.
            boolean hasSdcard = logDir.exists();
            if (!hasSdcard) {
                if(app != null){
                    logDir = FileUtils.getLogDir(app);
                }
                hasSdcard = logDir.exists();
            }
            if (hasSdcard) {
                File path = new File(logDir, fileName);
                FileOutputStream fos = new FileOutputStream(path);
                // getBytes uses the platform default charset. A failure opening or writing the
                // file ends in the catch below, which logs it and returns null.
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }
}
