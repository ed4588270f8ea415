/*
 * Follows one log line from writing to upload. LogUtils.logR writes it into a file under the app's
 * log directory, and a SyncAdapter run with header 102 is expected to send the files to the stub
 * server. Once the server has the line, the test expects it to be gone from the files.
 * anyFileHolds scans the directory before and after the sync.
 */
package com.solrania.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.plus.StubApp;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncAdapter;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.LogFile;
import com.solrania.util.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * What the app logs goes to its log file, and the periodic sync uploads the files to the
 * server stand-in and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        StubApp.logIn(StubApp.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads each file whole in the platform charset and returns true at the first one that
     * contains the text. A missing directory, where listFiles gives null, counts as holding
     * nothing.
     */
    private static boolean anyFileHolds(File dir, String text) throws Exception {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (new String(Files.readAllBytes(file.toPath())).contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePeriodicSyncUploadsTheLogFilesAndDeletesThem() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        LogUtils.logR('e', "LogUploadTest", "printer out of paper", null, context);
        File dir = new File(context.getFilesDir(), LogFile.LOG_DIR);
        assertTrue(anyFileHolds(dir, "printer out of paper"));

        Bundle extras = new Bundle();
        // The sync run is started directly with this header instead of waiting for a schedule, so
        // the test controls when it happens.
        extras.putInt(SyncUtils.HEADER, 102);
        new SyncAdapter(context, true).onPerformSync(AccountService.GetAccount(), extras, SyncUtils.AUTHORITY,
                null, new SyncResult());

        StubApp.waitFor(() -> server.appLogs().stream().anyMatch(log -> log.contains("printer out of paper")));
        // This is checked only after the server has the line, so deletion is tested after a
        // completed upload.
        assertFalse(anyFileHolds(dir, "printer out of paper"));
    }
}
