/*
 * Uploads the log files in the app_logs folder under the app's files directory to the log
 * endpoint, then deletes them. The constructor takes a snapshot of the file list. startSync
 * advances mIndex through that list via syncNext, which reads a file in chunks of up to 50 lines
 * with LargeFile and enqueues one POST per chunk with this object as the callback. It then deletes
 * the file and recurses to the next one. onResponse and onFailure also delete the file at mIndex
 * and advance, so the synchronous loop and the asynchronous callbacks share the same index.
 */
package com.solrania.web;

import android.content.Context;

import com.solrania.model.response.Configuration;
import com.solrania.util.AuthUtils;
import com.solrania.util.ConfigurationException;
import com.solrania.util.LargeFile;
import com.solrania.util.LogUtils;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sync all files present in the local logs directory
 */
public class LogSyncer implements Callback<ResponseBody> {
  public static final String LOG_DIR = "app_logs";
  public static final String TAG = "LogSyncer";
  public static final String LOG_ENDPOINT = "/api/mlog";
  public static final int MAX_LINES_TO_READ = 50;
  public File[] mLogFiles = null;
  public int mIndex = -1;
  public Configuration mConfig = null;
  public String mUrl = null;
  public boolean mOlderFilesOnly = false;

  public LogSyncer(Context context) throws ConfigurationException {
    this(context, false);
  }

  public LogSyncer(Context context, boolean olderFilesOnly) throws ConfigurationException {
    // If the folder is missing or is not a directory, mLogFiles stays null and every sync step
    // does nothing.
    String dirname = context.getFilesDir() + "/" + LOG_DIR;
    File dir = new File(dirname);
    mOlderFilesOnly = olderFilesOnly;
    if (dir.isDirectory()) {
      mLogFiles = dir.listFiles();
    }
  }

  public boolean hasOldLogFiles() {
    // True for two or more files, or for one file that is not the current log; a single file equal
    // to LogUtils.getCurrentLogFileName() gives false.
    return(mLogFiles != null)
        && (mLogFiles.length > 1
            || (mLogFiles.length == 1
                && !Objects.equals(mLogFiles[0].getName(), LogUtils.getCurrentLogFileName())));
  }

  private void clearFile() {
    // Guards the -1 index used before the first syncNext and an index past the last file.
    if (mIndex != -1 && mIndex < mLogFiles.length && mLogFiles[mIndex].exists()) {
      mLogFiles[mIndex].delete();
    }
  }

  private Call<ResponseBody> getURL(byte[] content) {
    RequestBody
        body =
        RequestBody.create(MediaType.parse("text/plain"), content);
    // Every chunk is sent with the current auth token.
    return RestClient.getRestAPIService().postLog(body, AuthUtils.getAuthToken());
  }

  /**
   * Is there a next file ?
   */
  private boolean hasNext() {
    return mLogFiles != null && mIndex < mLogFiles.length;
  }

  /**
   * Sync next file
   */
  private void syncNext() {
    // Pre-increment, so the first call moves from -1 to 0.
    ++mIndex;
    if (hasNext() && mIndex < mLogFiles.length) {
      File file = mLogFiles[mIndex];
      if (file == null || !file.exists()) {
        // A missing or already deleted entry is skipped by recursion, which adds one stack frame
        // for each skipped file.
        syncNext();
        return;
      }

      // With olderFilesOnly, the log file that is still being written is left alone.
      if (mOlderFilesOnly && LogUtils.getCurrentLogFileName().equals(file.getName())) {
        syncNext();
        return;
      }

      try {
        LargeFile lFile = new LargeFile(file);
        String content = lFile.read(MAX_LINES_TO_READ);
        // Each chunk becomes its own request; the loop ends when read returns null or empty text.
        while (content != null && !content.isEmpty()) {
          Call<ResponseBody> call = getURL(content.getBytes());
          if (call != null) {
            call.enqueue(this);
            content = lFile.read(MAX_LINES_TO_READ);
          }
        }
        // The file is deleted as soon as all its chunks are queued, before any response arrives.
        clearFile();
        syncNext();
      } catch (Exception e) {
        e.getClass().getName();
        e.getMessage();
      }
    }

  }

  /**
   * Starts sync
   */
  public void startSync() {
    syncNext();
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    try {
      // Any response, whatever its status, deletes the file at the current mIndex and advances the
      // index again.
      clearFile();
      syncNext();
    } catch (Exception e) {
      e.getClass().getName();
      e.getMessage();
    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable throwable) {
    try {
      // A failed upload is handled like a response: the file is deleted and not retried.
      clearFile();
      syncNext();
    } catch (Exception e) {
      e.getClass().getName();
      e.getMessage();
    }
  }
}
