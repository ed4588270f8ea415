/*
 * Sends each request through TaskExecutor as a Sync record and takes the first EventBus event that
 * follows as its result: a Message on success, an ErrorMsg on failure. The test subscribes itself
 * around a fresh StubServer, and run clears the event list before each request so that an earlier
 * answer is not read. The forgot-password request needs the OTP from the resend, which the test
 * reads back from the server's log.
 */
package com.solrania.networkjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrania.model.dao.Sync;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The queued send-OTP (58), resend-OTP (61) and forgot-password (6) requests, run by the task
 * executor against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedPasswordRequestsTest {
    private StubServer server;
    /**
     * Collects both event types in the order they arrive; run reads only its first entry.
     */
    public final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        // Registers after StubApp.start, which drops the default EventBus instance; registering
        // earlier would subscribe to the discarded one.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(Message message) {
        events.add(message);
    }

    @Subscribe
    public void onEvent(ErrorMsg message) {
        events.add(message);
    }

    private Object run(int method, String url) throws Exception {
        Sync sync = new Sync();
        sync.setId(StubApp.USER + "#" + method);
        sync.setHeader(4);
        sync.setMethod(method);
        sync.setUrl(url);
        events.clear();
        TaskExecutor.getInstance().executeTask(sync, RuntimeEnvironment.getApplication());
        // Ends as soon as any event arrives, so each request must produce exactly the event its
        // caller casts to.
        StubApp.waitFor(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void otpThenForgotPasswordSendsANewPassword() throws Exception {
        Message sent = (Message) run(58, "uid=" + StubApp.USER);
        assertEquals(58, sent.getType());
        Message resent = (Message) run(61, "uid=" + StubApp.USER);
        assertEquals(61, resent.getType());
        String line = server.log().get(server.log().size() - 1);
        // Takes the last six characters of the server's last log line, written by the resend, as
        // the OTP.
        Message reset = (Message) run(6, "uid=" + StubApp.USER + "&otp=" + line.substring(line.length() - 6));
        assertEquals(6, reset.getType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_password_sent), reset.getMessage());
        assertTrue(server.log().get(server.log().size() - 1).contains("your new password is"));
    }

    @Test
    public void unknownUserGetsTheServerMessage() throws Exception {
        // For an unknown uid the server fails the request, and its text reaches the test unchanged
        // as an ErrorMsg.
        ErrorMsg error = (ErrorMsg) run(58, "uid=nobody");
        assertEquals("User not found", error.getMessage());
    }
}
