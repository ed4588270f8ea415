/*
 * Drives the feedback screen in Robolectric with a logged-in session on the stub server. The
 * fragment is hosted in a bare activity, the text is typed and sent, and the upload queue is
 * started by hand. The test then waits until the server's log shows the message under
 * StubApp.USER.
 */
package com.solrania.view.sign_up;

import androidx.appcompat.app.AppCompatActivity;

import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.web.PostResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Send feedback: the feedback screen queues the text, the upload queue sends it to the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {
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

    @Test
    public void feedbackReachesTheServer() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedbackFragment fragment = FeedbackFragment.newInstance("Feedback");
        // commitNow runs the transaction at once, so the fragment's view and edtFeedback exist by
        // the next line; a plain commit would leave them unset here.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.edtFeedback.setText("The stock screen is clear");
        fragment.getView().findViewById(R.id.btn_send).performClick();
        // The click alone does not deliver the text; the upload manager is started explicitly so
        // the queued request runs within the test.
        PostResponseHandler.getUploadManager(activity).startUpload();
        StubApp.waitFor(() -> server.log().contains("feedback from " + StubApp.USER + ": The stock screen is clear"));
    }
}
