/*
 * Checks through Robolectric that each way of leaving the session ends the same way: the home
 * activity finishes and starts the login activity, with the "reset" extra true only after a reset.
 * The three ways are the logout menu item, a sync run with a bad auth token, and the reset menu
 * item. Before each test, setUp starts a fresh stub server and logs the user in, so every test
 * begins signed in; tearDown stops that server. Each test opens home through openHome, answers the
 * confirmation dialog with confirm where one is shown, and checks the hand-off with
 * assertBackToLogin.
 */
package com.solrania.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.service.InventoryService;
import com.solrania.service.ProfileService;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncAdapter;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Log out, session expiry (401) and app reset all go back to the login screen; after a reset
 * the user logs in again. Against the server stand-in, as ravi (one store, 1002), whose home
 * screen is that store's operations.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * The login used by setUp, and used again by the reset test to sign back in.
     */
    private static final String USER = "ravi";
    private static final String PASSWORD = "Ravi@1234";
    /**
     * A new server is started in setUp and stopped in tearDown, so no test sees another's server
     * state.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        StubApp.logIn(USER, PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static HomeActivity openHome() {
        // setup() takes the activity through create, start and resume, so its first fragment has
        // been committed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the committed transaction now; without it findFragmentById can return null and the
        // instanceof check fails.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertTrue(shown instanceof OperationFragment);
        return home;
    }

    /**
     * Presses the dialog's positive button; the dialog hands the click to its listener through the
     * main looper.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs every task queued on the main looper, so the click listener has acted before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home screen has closed and started the login screen with the given "reset" extra.
     */
    private static void assertBackToLogin(HomeActivity home, boolean reset) {
        assertTrue(home.isFinishing());
        // If no activity was started this is null, and the next line fails the test with a
        // NullPointerException.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails either way:
        // with reset false the default is true, and true does not equal false.
        assertEquals(reset, next.getBooleanExtra("reset", !reset));
    }

    @Test
    public void logOutFromTheStoreMenuReturnsToLogin() {
        HomeActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.logout);
        confirm();
        assertBackToLogin(home, false);
        // A plain logout must not set the flag that a reset sets.
        assertFalse(SharedPref.getBooleanValue("reset_app"));
    }

    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        HomeActivity home = openHome();
        // Replaces the stored token, so the next server call goes out with a token the session
        // does not hold.
        SharedPref.setStringValue("auth", "expired-token");
        RestUtils.fetchKiosk(home, new ProfileService().getEntity("1002"));
        Account account = AccountService.GetAccount();
        // A non-null status shows the fetch requested a sync for this account and authority; its
        // extras are reused below.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, SyncUtils.AUTHORITY);
        assertNotNull(status);
        // Robolectric records sync requests but does not run sync adapters, so the test runs the
        // adapter itself with the requested extras.
        new SyncAdapter(RuntimeEnvironment.getApplication(), true)
                .onPerformSync(account, status.syncExtras, SyncUtils.AUTHORITY, null, new SyncResult());
        // The home screen closes only after the sync has failed, so the test waits for it.
        StubApp.waitFor(home::isFinishing);
        assertBackToLogin(home, false);
        assertFalse(AuthUtils.isAuthTokenValid());
    }

    @Test
    public void resetClearsTheDataAndTheNextLoginDownloadsItAgain() throws Exception {
        HomeActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.menu_reset);
        confirm();
        assertBackToLogin(home, true);
        // After a reset the flag is set and the user's stored store list is empty.
        assertTrue(SharedPref.getBooleanValue("reset_app"));
        assertTrue(new InventoryService().getKioskUserObjListManaged(USER).isEmpty());

        LoginActivity again = StubApp.logIn(USER, PASSWORD);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The second login has downloaded the user's store list again.
        assertEquals(1, new InventoryService().getKioskUserObjListManaged(USER).size());
    }
}
