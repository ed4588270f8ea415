package com.solrania.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log file: lines are buffered by log and appended to today's file in the app_logs
 * folder of the private files by flush. LogSyncer uploads and deletes those files.
 */
public class LogFile {
    public static final String LOG_DIR = "app_logs";
    private static LogFile instance;
    private final File dir;
    private final StringBuilder buffer = new StringBuilder();

    private LogFile(Context context) {
        dir = new File(context.getFilesDir(), LOG_DIR);
    }

    /**
     * The one log file writer of the app.
     */
    public static synchronized LogFile getInstance(Context context) {
        if (instance == null) {
            instance = new LogFile(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Buffers one line: time, level, user, store, tag, message and the error, if any.
     */
    public synchronized void log(String level, String tag, String msg, Throwable error, String uid, String kid) {
        buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append(level)
                .append(' ').append(uid == null ? "-" : uid)
                .append(' ').append(kid == null ? "-" : kid)
                .append(' ').append(tag)
                .append(": ").append(msg);
        if (error != null) {
            buffer.append(" ").append(error);
        }
        buffer.append('\n');
    }

    /**
     * Appends the buffered lines to the current log file.
     */
    public synchronized void flush() throws IOException {
        if (buffer.length() == 0) {
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (Writer writer = new FileWriter(new File(dir, LogUtils.getCurrentLogFileName()), true)) {
            writer.write(buffer.toString());
        }
        buffer.setLength(0);
    }
}
