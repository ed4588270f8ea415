/*
 * Builds LoginActivity with Robolectric against a fresh StubServer for each test and checks what
 * the user would see: the fragment filling the container, dialogs, toasts and the activity started
 * next. Login goes through the real fields and button. Results are awaited with StubApp.waitFor,
 * which runs the main looper, because the answers come back asynchronously. A good login is judged
 * by HomeActivity being started, the uid and a valid auth token stored, and the user's two stores
 * saved. A bad login is judged by a toast carrying the server's text and no started activity.
 */
package com.solrania.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solrania.service.InventoryService;
import com.solrania.util.AuthUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.sign_up.ChangePasswordFragment;
import com.solrania.view.sign_up.ForgotPwdFragment;
import com.solrania.view.sign_up.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Start, log in, change password: from LoginActivity against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown(LoginActivity activity) {
        // The login flow swaps fragments in one container; this returns whichever fragment fills
        // it now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void startShowsLoginAndForgotPasswordOpensItsScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(activity) instanceof LoginFragment);
        // A plain start shows no dialog, unlike the upgrade case below.
        assertNull(ShadowDialog.getLatestDialog());
        shown(activity).getView().findViewById(R.id.txt_forgot_password).performClick();
        // The click only queues the fragment change; executing pending transactions makes it
        // visible to findFragmentById.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof ForgotPwdFragment);
    }

    @Test
    public void startWithNewerStoredVersionAsksToUpgrade() {
        SharedPref.setStringValue("v", "99.0.0");
        // Stores version 99.0.0 under "v" and, under "t", a time three days from now (3 × 86400000
        // ms); with these, the start must show the upgrade dialog.
        SharedPref.setStringValue("t", String.valueOf(System.currentTimeMillis() + 3 * 86400000L));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The app's dialogs are AndroidX ones, which ShadowAlertDialog does not track.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.upgrade),
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The login form still sits behind the dialog.
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void logInSavesTheUserAndStoresThenOpensHome() throws Exception {
        LoginActivity activity = StubApp.logIn(StubApp.PASSWORD);
        // logIn has already waited for the login screen to finish, so the started activity is
        // recorded by now.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solrania.view.HomeActivity", next.getComponent().getClassName());
        assertEquals(StubApp.USER, SharedPref.getStringValue("uid"));
        assertTrue(AuthUtils.isAuthTokenValid());
        // The seeded user has two stores, and login saves both locally.
        assertEquals(2, new InventoryService().getKioskUserObjListManaged(StubApp.USER).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInWithWrongPasswordStaysWithTheServerMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_user_id)).setText(StubApp.USER);
        ((EditText) activity.findViewById(R.id.edt_password)).setText("wrong-password");
        activity.findViewById(R.id.btn_login).performClick();
        StubApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A rejected login leaves no valid token behind.
        assertFalse(AuthUtils.isAuthTokenValid());
    }

    @Test
    public void changePasswordFromTheStoreMenuSetsTheNewPassword() throws Exception {
        StubApp.logIn(StubApp.PASSWORD);
        // The change_password extra makes the screen open on ChangePasswordFragment instead of the
        // login form.
        Intent intent = new Intent().putExtra("change_password", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ChangePasswordFragment fragment = (ChangePasswordFragment) shown(activity);
        fragment.edtOldPassword.setText(StubApp.PASSWORD);
        fragment.edtNewPassword.setText("newpass99");
        fragment.edtConfirmPassword.setText("newpass99");
        fragment.getView().findViewById(R.id.btn_change_password).performClick();
        // The screen finishes only once the server accepts the change.
        StubApp.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.password_changed_successfully), ShadowToast.getTextOfLatestToast());
        // The new password logs in.
        LoginActivity again = StubApp.logIn("newpass99");
        // Reaching HomeActivity with the new password shows the server stored it.
        assertEquals("com.solrania.view.HomeActivity",
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
