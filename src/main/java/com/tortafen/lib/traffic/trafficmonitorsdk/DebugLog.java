/*
 * Debug logging for the traffic monitor, gated by the shared debug switch. log() also appends a
 * timestamped line to a text file under external storage.
 */
package com.tortafen.lib.traffic.trafficmonitorsdk;

import android.os.Environment;
import android.util.Log;

import com.tortafen.autoking.common.utility.DebugHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log of the traffic monitor. In debug mode log() also appends the line to a log file
 * beside the app's other dumps; logNoFile() only logs.
 */
public class DebugLog {
    private static final String TAG = "TrafficMonitor";
    /**
     * The path is resolved once, when the class loads, so the file location stays fixed for the
     * life of the process.
     */
    private static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.tortafen.autoking/traffic_monitor_log.txt";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (!DebugHelper.checkOpen())
            return;
        Log.d(tag, msg);
        // The file is opened in append mode and closed by try-with-resources on every call, so
        // each line costs one open and one close.
        File file = new File(LOG_FILE_PATH);
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file", e);
        }
    }

    public static void logNoFile(String tag, String msg) {
        if (DebugHelper.checkOpen())
            Log.d(tag, msg);
    }
}
