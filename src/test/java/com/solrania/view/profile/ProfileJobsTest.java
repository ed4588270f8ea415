/*
 * These Robolectric tests drive the home activity through the profile screens against a stub
 * server that is started for each test. Each test opens a screen with StubApp.open and clicks its
 * views directly. It then polls with StubApp.waitFor until background loads have finished, sync
 * data is queued and a sync has been requested. The system does not run the syncs the app
 * requests, so tests run them with StubApp.runRequestedSync or SyncAdapter.onPerformSync. Results
 * are checked in local state, in shown text and toasts, and on the server through its log or a
 * fresh login over HTTP.
 */
package com.solrania.view.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.solrania.model.view.StoreDetail;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncAdapter;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.SharedPref;
import com.solrania.view.AllNotificationsFragment;
import com.solrania.view.HomeActivity;
import com.solrania.view.export.ExportActivity;
import com.solrania.view.export.ExportFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Store profile, likes, images, store and user submission, export and drafts, from the
 * home screen after logging in, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The store id every test works on: setUp stores it as the picked store and pushes its kiosk
     * context, and most tests open screens with it.
     */
    private static final String KID = "1001";
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;
    private HomeActivity home;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        home = StubApp.openHome();
        context = ApplicationProvider.getApplicationContext();
        // The store picked as the store list picks one.
        SharedPref.setStringValue("kid", KID);
        // The context is reset and then pushed for KID with the permission parsed from the stored
        // "prms" value, so screens opened afterwards act for this store.
        home.kioskContextHelper.reset();
        home.kioskContextHelper.pushKioskContext(home, KID, KioskContextHelper.getPermission(SharedPref.getStringValue("prms")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until the store screen has loaded its detail and shown it: its loading dialog is
     * dismissed just before the screen is rendered.
     */
    private static void waitForShown(StoreDetailFragment screen) throws InterruptedException {
        // All three must hold: a loaded storeDetail alone can pass while rendering is still under
        // way. Requiring a non-null dialog also keeps the wait from passing before the dialog was
        // ever created.
        StubApp.waitFor(() -> screen.storeDetail != null && screen.progressDialog != null
                && !screen.progressDialog.isShowing());
    }

    /**
     * Waits until the store screen shows its photo (its tap and long press are set then). Picasso
     * hands its results over in batches after a delay, so the clock moves on meanwhile.
     */
    private static void waitForPhoto(StoreDetailFragment screen) throws InterruptedException {
        StubApp.waitFor(() -> {
            // Each poll moves the clock by 200 ms, so repeated polls let Picasso's delayed batch
            // fall due. A click listener on the image is taken as the sign that the photo has been
            // bound.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            return screen.mImgEntity.hasOnClickListeners();
        });
    }

    /**
     * @return the method of the sync the app last asked the system for, or -1 for none
     */
    private static int requestedMethod() {
        ShadowContentResolver.Status status =
                ShadowContentResolver.getStatus(AccountService.GetAccount(), SyncUtils.AUTHORITY);
        // The status is null when no sync was requested for this account and authority, and a
        // request without METHOD in its extras yields the default of -1. A later request
        // overwrites the status, so tests wait for a specific method number rather than for any
        // request.
        return status == null || status.syncExtras == null ? -1 : status.syncExtras.getInt(SyncUtils.METHOD, -1);
    }

    /**
     * @return the screen on top, once the pending screen changes are done
     */
    private Fragment current() {
        // A click that committed a screen change is applied first; without this, findFragmentById
        // could still return the previous screen.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Waits until the user screen has loaded its user and drawn it.
     */
    private static void waitForShown(UserDetailFragment screen) throws InterruptedException {
        // The action button's tag is also required, so the wait only ends once the button has been
        // set up.
        StubApp.waitFor(() -> screen.mUser != null && screen.progressDialog != null
                && !screen.progressDialog.isShowing() && screen.mLLActionButton.getTag() != null);
    }

    /**
     * Logs in to the server stand-in as another device would: its answer to the user and password.
     */
    private JsonObject serverLogin(String uid, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api/l?a=li").openConnection();
        // Basic authentication: the user id and password are joined by a colon, encoded in UTF-8
        // and then in Base64.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((uid + ":" + password).getBytes(StandardCharsets.UTF_8)));
        // getInputStream throws on an error status, so a refused login fails the test instead of
        // returning JSON. The reader is closed by try-with-resources.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void storeProfileShowsTheLikesCountAndTheLikesList() throws Exception {
        StoreDetailFragment store = (StoreDetailFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_STORE_DETAIL, KID);
        waitForShown(store);
        // Opening the store requests a sync; running it brings in the likes, and only after that
        // does the count text change.
        StubApp.runRequestedSync(context);
        TextView count = store.getView().findViewById(R.id.txt_likes_count);
        // The expected text comes from the same plural resource with quantity 2, so the check does
        // not depend on the resource's wording.
        String two = context.getResources().getQuantityString(R.plurals.pl_likes_count, 2, 2);
        StubApp.waitFor(() -> two.equals(count.getText().toString()));

        store.getView().findViewById(R.id.card_likes).performClick();
        // Tapping the likes card commits the likes screen; it has to be applied before the
        // container is read.
        home.getSupportFragmentManager().executePendingTransactions();
        LikeViewFragment likes = (LikeViewFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        // The likes screen requests its own sync to fill its list.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> likes.mAdapter != null && likes.mAdapter.getItemCount() == 4);
        // The list and the stored count are checked separately: the adapter holds 4 items while
        // getLikesCount returns 2.
        assertEquals(2, ProfileService.getLikesCount(KID));
    }

    @Test
    public void newStoreSubmittedFromItsProfileIsCreatedOnTheServer() throws Exception {
        // The new store's form saved empty stays and says what it lacks.
        Fragment form = StubApp.open(home, FragmentUtil.Frag.FRAG_NEW_STORE, null);
        // Saving the form with no fields filled must fail validation, leaving the name error
        // visible with its resource text.
        form.getView().findViewById(R.id.ll_save).performClick();
        TextView nameError = form.getView().findViewById(R.id.txt_entity_error_msg);
        assertEquals(android.view.View.VISIBLE, nameError.getVisibility());
        assertEquals(context.getString(R.string.enter_entity_name), nameError.getText().toString());
        StoreDetail store = new StoreDetail();
        // The current time gives the new store an id that differs from KID and from any earlier
        // run.
        store.kid = String.valueOf(System.currentTimeMillis());
        store.name = "Block Store";
        store.state = "Kerala";
        store.district = "Ernakulam";
        store.city = "Aluva";
        // The store is saved through ProfileService rather than the form, then opened by its new
        // id.
        new ProfileService().saveNewKiosk(store, KID, null);
        StoreDetailFragment screen = (StoreDetailFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_STORE_DETAIL, store.kid);
        waitForShown(screen);
        screen.getView().findViewById(R.id.ll_more_submit).performClick();
        // The submission queues the new store (23) off the main thread, then asks for a sync.
        StubApp.waitFor(() -> !SyncService.getSyncData(2, 23).isEmpty() && requestedMethod() == 23);
        // The queued new-store data is sent, and the server's answer is shown as the
        // entity-created toast.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> context.getString(R.string.entity_created).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoTakenIsUploadedListedAndDeleted() throws Exception {
        // Camera and storage permissions plus the camera feature are needed before the screen will
        // start the capture intent.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Shared storage as on a device: mounted, with room, and Pictures inside it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Total, free and available blocks are all set equal, so storage reports free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        StoreDetailFragment store = (StoreDetailFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_STORE_DETAIL, KID);
        waitForShown(store);
        // The home screen's own permission requests (location, SMS) are left unanswered.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            continue;
        }
        store.mImgCamera.performClick();
        // The camera app answers: it writes the picture to the file it was given.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // photoPathAndUri.first is the file path the screen gave the camera; a 40 by 30 JPEG at
        // quality 90 is written there.
        try (FileOutputStream out = new FileOutputStream(new File(store.photoPathAndUri.first))) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes back with no data intent, so the screen has to rely on the path it
        // kept.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        home.getSupportFragmentManager().executePendingTransactions();
        ImageFragment image = (ImageFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        image.getView().findViewById(R.id.ll_upload).performClick();
        // The upload queued by the image screen is sent, after which the local store lists exactly
        // one image URL for KID.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> SyncService.getImageUrlByDomainKey(KID).size() == 1);

        // The photo shows once the stand-in has served it: a tap opens the gallery, a long press deletes it.
        URL served = new URL(server.baseUrl() + SyncService.getImageUrlByDomainKey(KID).get(0).getServing_url());
        waitForPhoto(store);
        store.mImgEntity.performClick();
        assertTrue(current() instanceof GalleryFragment);
        // After going back, the top screen is read again and checked, rather than reusing the
        // earlier reference.
        home.onBackPressed();
        StoreDetailFragment back = (StoreDetailFragment) current();
        waitForPhoto(back);
        back.mImgEntity.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work that the confirm click posted to the main looper is run before the sync is
        // requested.
        shadowOf(Looper.getMainLooper()).idle();
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> SyncService.getImageUrlByDomainKey(KID).isEmpty());
        // A 404 on the captured URL shows the server removed the file, not just the local record.
        assertEquals(404, ((HttpURLConnection) served.openConnection()).getResponseCode());
    }

    @Test
    public void exportRequestIsAcceptedForTheAddressGiven() throws Exception {
        FragmentHandler.initialize().setActiveMenuTitle(context.getString(R.string.export_orders));
        // FRAG_EXPORT starts ExportActivity instead of showing a fragment, so the started intent
        // is taken and the activity is built from it.
        StubApp.open(home, FragmentUtil.Frag.FRAG_EXPORT, KID);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        ExportFragment export = (ExportFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        export.tietEmail.setText("asha@example.org");
        export.mBtnExport.performClick();
        StubApp.runRequestedSync(context);
        // The server log is polled for the address typed in, and then checked for the export line
        // naming KID.
        StubApp.waitFor(() -> server.log().stream().anyMatch(l -> l.contains("asha@example.org")));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("export orders of store " + KID)));
    }

    @Test
    public void draftOfAChangedStoreOpensFromTheDraftsScreenAndIsSubmittedToTheServer() throws Exception {
        // The store is marked dirty with its changed fields as a query-style string, and a
        // notification is saved under method 18, so the drafts screen lists it.
        ProfileService.markKioskDirty(KID, "name=Central Depot&city=Kochi");
        SyncService.saveUpdateKioskNotificationInfo(KID, 18);
        AllNotificationsFragment drafts = (AllNotificationsFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS, KID);
        android.widget.LinearLayout stores = drafts.getView().findViewById(R.id.ll_stores);
        // Exactly one row is expected for the single dirty store.
        assertEquals(1, stores.getChildCount());
        stores.getChildAt(0).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        StoreDetailFragment store = (StoreDetailFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        // The name shown comes from the draft's changes, not from the server's copy.
        StubApp.waitFor(() -> store.storeDetail != null && store.name.getText().length() > 0);
        assertEquals("Central Depot", store.name.getText().toString());

        waitForShown(store);
        store.llActionButton.performClick();
        StubApp.waitFor(() -> requestedMethod() == 18);
        StubApp.runRequestedSync(context);
        // An empty queue for method 18 under header 2 means the request has been sent.
        StubApp.waitFor(() -> SyncService.getSyncData(2, 18).isEmpty());
        // A login returns the user's stores under "ki"; the first entry holds the saved name and
        // city.
        JsonObject stored = serverLogin(StubApp.USER, StubApp.PASSWORD).getAsJsonArray("ki").get(0).getAsJsonObject();
        assertEquals("Central Depot", stored.get("n").getAsString());
        assertEquals("Kochi", stored.get("cty").getAsString());
    }

    @Test
    public void userAddedToAStoreWithAPasswordOfThePolicyIsCreatedOnTheServer() throws Exception {
        StoreDetailFragment store = (StoreDetailFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_STORE_DETAIL, KID);
        waitForShown(store);
        // The configuration lets this manager create stores and their users (crents "ents").
        assertEquals(android.view.View.VISIBLE, store.llMoreAddUser.getVisibility());
        store.llMoreAddUser.performClick();
        EditUserFragment edit = (EditUserFragment) current();
        edit.mEdtFirstName.setText("Kiran");
        edit.mEdtPhone.setText("9811122233");
        // The checkbox switches on manual entry of the user id, which makes the id and password
        // fields used.
        edit.checkBoxManuallyEnterUser.performClick();
        edit.mEdtUserId.setText("kiran77");
        edit.mEdtPassword.setText("kiran77x");
        edit.mEdtConfPassword.setText("kiran77x");
        edit.mLLActionButton.performClick();
        // The password contains the user id, so the policy error is shown and the edit screen
        // stays on top.
        assertEquals(context.getString(R.string.password_policy_contains_user_id), edit.mTxtErrPassword.getText().toString());
        assertSame(edit, current());

        // A password without the user id passes, and saving moves on to the user detail screen.
        edit.mEdtPassword.setText("Mango42x");
        edit.mEdtConfPassword.setText("Mango42x");
        edit.mLLActionButton.performClick();
        UserDetailFragment detail = (UserDetailFragment) current();
        waitForShown(detail);
        detail.mLLActionButton.performClick();
        // The new user (24), then the store with its users (18).
        StubApp.waitFor(() -> requestedMethod() == 24);
        StubApp.runRequestedSync(context);
        // The screen back under it asks for its own downloads too: the queued requests are sent.
        StubApp.waitFor(() -> !SyncService.getSyncData(2, 18).isEmpty());
        Bundle upload = new Bundle();
        upload.putInt(SyncUtils.HEADER, 2);
        // The upload is run directly with header 2, since the last requested sync may be the
        // download asked for by the screen underneath, and running that would leave the queued
        // store request unsent.
        new SyncAdapter(context, true).onPerformSync(AccountService.GetAccount(), upload, SyncUtils.AUTHORITY, null,
                new SyncResult());
        StubApp.waitFor(() -> context.getString(R.string.entity_updated).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject login = serverLogin("kiran77", "Mango42x");
        // Logging in as the new user succeeds, and that user's first store is KID.
        assertEquals("0", login.get("st").getAsString());
        assertEquals(KID, login.getAsJsonArray("ki").get(0).getAsJsonObject().get("kid").getAsString());
    }

    @Test
    public void userEditedAndSubmittedIsUpdatedOnTheServerAndShown() throws Exception {
        StoreDetailFragment store = (StoreDetailFragment) StubApp.open(home, FragmentUtil.Frag.FRAG_STORE_DETAIL, KID);
        waitForShown(store);
        for (int i = 0; i < store.mLLUserList.getChildCount(); i++) {
            android.view.View row = store.mLLUserList.getChildAt(i);
            // Each row whose user id matches StubApp.USER is clicked to open that user's detail.
            if (StubApp.USER.equals(((TextView) row.findViewById(R.id.txt_user_id)).getText().toString())) {
                row.performClick();
            }
        }
        UserDetailFragment detail = (UserDetailFragment) current();
        waitForShown(detail);
        detail.mLLActionButton.performClick();
        EditUserFragment landline = (EditUserFragment) current();
        // Only the landline is changed on this first edit, and it stays pending because it has not
        // been sent yet.
        landline.mEdtAlternatePhone.setText("2224567");
        landline.mLLActionButton.performClick();
        UserDetailFragment pending = (UserDetailFragment) current();
        waitForShown(pending);
        // Edited again before it is sent: the pending landline and the stored mobile stay.
        pending.mLLMoreMenuItems.findViewById(R.id.ll_more_edit_user).performClick();
        EditUserFragment edit = (EditUserFragment) current();
        edit.mEdtLastName.setText("Menon");
        edit.mLLActionButton.performClick();
        UserDetailFragment changed = (UserDetailFragment) current();
        waitForShown(changed);
        changed.mLLActionButton.performClick();
        // Submitting the edited user requests a sync with method 19.
        StubApp.waitFor(() -> requestedMethod() == 19);
        StubApp.runRequestedSync(context);
        // The edit shows at once; the server has it once its request has left the queue.
        StubApp.waitFor(() -> SyncService.getSyncData(2, 19).isEmpty());
        StubApp.waitFor(() -> "Asha Menon".equals(changed.mTxtUserName.getText().toString()));
        JsonObject login = serverLogin(StubApp.USER, StubApp.PASSWORD);
        assertEquals("Menon", login.get("ln").getAsString());
        // The mobile number was never edited and keeps its stored value. The landline typed as
        // 2224567 is returned as "+91 2224567".
        assertEquals("+91 9800000001", login.get("mob").getAsString());
        assertEquals("+91 2224567", login.get("ll").getAsString());
    }
}
