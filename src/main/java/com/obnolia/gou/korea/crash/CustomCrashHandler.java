/*
 * Records an uncaught exception before the process ends. setCustomCrashHanler installs the single
 * instance as the default handler and remembers the one it replaces; uncaughtException then writes
 * a report with time, thread, device and stack trace to logcat and to a file, and passes the
 * exception on to that earlier handler.
 */
package com.obnolia.gou.korea.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to files/crash/crash-<time>.log under the app's folder, then hands
 * it on to the handler that was there before, which ends the process as usual.
 */
public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CustomCrashHandler";
    private static CustomCrashHandler instance;

    private Context mContext;
    /**
     * The default handler found at installation; when it is null, nothing runs after the report is
     * saved.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CustomCrashHandler() {
    }

    public static synchronized CustomCrashHandler getInstance() {
        if (instance == null) {
            instance = new CustomCrashHandler();
        }
        return instance;
    }

    public void setCustomCrashHanler(Context context) {
        // Keeps the application context when there is one, so the handler does not hold on to a
        // screen.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second call would record this handler as its own predecessor, and
        // passing an exception on would recurse without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is only logged, so the exception still reaches the earlier
        // handler.
        try {
            saveCrashLog(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "could not save the crash log", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        // Locale.US keeps the digits ASCII whatever the device language; the same text names the
        // file, so two crashes in one second share a name and the later one overwrites the
        // earlier.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        printer.println("time: " + time);
        printer.println("thread: " + thread.getName());
        printer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        ex.printStackTrace(printer);
        printer.flush();
        String log = writer.toString();
        Log.e(TAG, log);

        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder neither exists nor can be made, the report stays only in logcat.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
        try {
            out.write(log.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
