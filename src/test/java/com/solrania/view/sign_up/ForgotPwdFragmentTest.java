/*
 * Each test starts on the login screen, follows the forgot-password link, enters StubApp.USER and
 * asks for an OTP, then waits for the fragment's reset view. sentOtp reads the OTP back from the
 * stub server's log, and submit fills the reset form and taps submit. The outcome is then read
 * through Robolectric's shadows: the latest dialog and the next started activity, or the latest
 * toast.
 */
package com.solrania.view.sign_up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * Forgot password by OTP: from the login screen's link, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdFragmentTest {
    private StubServer server;
    private LoginActivity activity;
    private ForgotPwdFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.txt_forgot_password).performClick();
        // Makes the fragment that the click put into the container findable now; without it
        // findFragmentById could still return null.
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment = (ForgotPwdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        fragment.tietUserName.setText(StubApp.USER);
        fragment.btnProceed.performClick();
        // The test methods reach the reset form through resetPasswordView, so nothing proceeds
        // until the fragment has built it.
        StubApp.waitFor(() -> fragment.resetPasswordView != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the last six characters of the newest log line as the OTP. This relies on the OTP
     * request being the last thing the server logged and on a six-character code.
     */
    private String sentOtp() {
        List<String> log = server.log();
        String line = log.get(log.size() - 1);
        return line.substring(line.length() - 6);
    }

    private void submit(String otp, String password) {
        fragment.resetPasswordView.tietOtp.setText(otp);
        fragment.resetPasswordView.tietNewPassword.setText(password);
        fragment.resetPasswordView.tietConfirmNewPassword.setText(password);
        fragment.getView().findViewById(R.id.ll_submit).performClick();
    }

    @Test
    public void otpResetsThePasswordAndReturnsToLogin() throws Exception {
        // A stored auth value is planted so the last assertion can show that the reset cleared it.
        SharedPref.setStringValue("auth", "old-token");
        submit(sentOtp(), "fresh2024");
        StubApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button is expected to reopen LoginActivity; getNextStartedActivity also
        // removes that start from the shadow's record.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.isEmpty(SharedPref.getStringValue("auth")));
    }

    @Test
    public void wrongOtpShowsInvalidOtp() throws Exception {
        // Picks a code that is sure to differ from the one sent: 000000, unless that was sent,
        // then 111111.
        submit("000000".equals(sentOtp()) ? "111111" : "000000", "fresh2024");
        StubApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        // No activity was started, so a rejected OTP keeps the user on the reset screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownUserIsReportedByName() throws Exception {
        // The reset view from setUp is dropped before asking again, this time with a name for
        // which the stub server's generate-otp answers 404 USR001.
        fragment.resetPasswordView = null;
        fragment.tietUserName.setText("nobody");
        fragment.btnProceed.performClick();
        StubApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // The toast is expected to carry the typed name through the user_not_found format string.
        assertEquals(activity.getString(R.string.user_not_found, "nobody"), ShadowToast.getTextOfLatestToast());
    }
}
