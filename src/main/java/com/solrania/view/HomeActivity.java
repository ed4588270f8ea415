/*
 * Runs the home screen as one activity that swaps fragments in a single container and keeps the
 * back stack, the shared FragmentHandler and the current store in SharedPref in step. At start-up
 * it picks the first screen from the stores the signed-in user is linked to. It then asks for
 * location, SMS and phone-number permissions one after another and registers the cleanup and
 * master data alarms. Fragments navigate by filling the handler with a next fragment id, menu data
 * and extras and then calling onFragmentInteraction, which builds and commits the matching
 * fragment; the remove…Fragments methods first unwind named back-stack entries and then route the
 * same way. EventBus events, received between onResume and onPause, drive a sync progress popup,
 * logout on an unauthorised reply, and the switch to the store screens once the primary store's
 * data has loaded.
 */
package com.solrania.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrania.barcode.model.BarcodeModel;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.ResetListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.dao.KioskUser;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.HttpSyncEvent;
import com.solrania.model.event.Message;
import com.solrania.model.view.Entity;
import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.receiver.AlarmHandler;
import com.solrania.returns.ui.view.ReturnCommentsFragment;
import com.solrania.returns.ui.view.ReturnItemBatchEditFragment;
import com.solrania.returns.ui.view.ReturnItemEditFragment;
import com.solrania.returns.ui.view.ReturnItemInfoFragment;
import com.solrania.returns.ui.view.ReturnItemsFragment;
import com.solrania.returns.ui.view.ReturnItemsReviewFragment;
import com.solrania.returns.ui.view.ReturnOrderInfoFragment;
import com.solrania.returns.ui.view.ReturnTransporterEditFragment;
import com.solrania.service.GeoLocationService;
import com.solrania.service.InventoryService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.CameraUtil;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.KioskContextHelper;
import com.solrania.util.LogUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.export.ExportActivity;
import com.solrania.view.export.ExportData;
import com.solrania.view.inventory.EnterTransactionsFragment;
import com.solrania.view.inventory.InventoryFragment;
import com.solrania.view.inventory.NewBatchFragment;
import com.solrania.view.inventory.ReturnsTransactionListFragment;
import com.solrania.view.inventory.TransactionsHistoryFragment;
import com.solrania.view.order.ConversationsFragment;
import com.solrania.view.order.EditOrderFragment;
import com.solrania.view.order.NewOrderDetailFragment;
import com.solrania.view.order.NewOrderFragment;
import com.solrania.view.order.NewOrderInfoFragment;
import com.solrania.view.order.OrderAllocationFragment;
import com.solrania.view.order.OrderApprovalDetailsFragment;
import com.solrania.view.order.OrderBatchAllocationsFragment;
import com.solrania.view.order.OrderCommentsFragment;
import com.solrania.view.order.OrderFulfilmentFragment;
import com.solrania.view.order.OrderItemInfoFragment;
import com.solrania.view.order.OrderListingFragment;
import com.solrania.view.order.OrderStatusChangeFragment;
import com.solrania.view.order.ReviewOrderFragment;
import com.solrania.view.order.ShipOrderFragment;
import com.solrania.view.order.ShipmentDetailsFragment;
import com.solrania.view.order.ShipmentItemFragment;
import com.solrania.view.profile.EditStoreFragment;
import com.solrania.view.profile.EditUserFragment;
import com.solrania.view.profile.GalleryFragment;
import com.solrania.view.profile.ImageFragment;
import com.solrania.view.profile.LikeViewFragment;
import com.solrania.view.profile.NewStoreFragment;
import com.solrania.view.profile.NewUserFragment;
import com.solrania.view.profile.StoreDetailFragment;
import com.solrania.view.profile.UserDetailFragment;
import com.solrania.view.sign_up.FeedbackFragment;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.UserBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppCompatActivity
        implements EntitiesFragment.OnFragmentInteractionListener,
        OperationFragment.OnFragmentInteractionListener, OnFragmentInteractionListener, RestCallListener, ResetListener {
    public static final String TAG = "HomeActivity";

    /**
     * Delay in milliseconds, 60000 or one minute, after which the sync popup shows its Hide button
     * again and forgets a recent success; see setSkipHandlerForPopupDialog.
     */
    public static final int SKIP_INTERVAL = 60000;

    public Toolbar toolbar;
    /**
     * The fragment this activity built most recently. Each navigation overwrites it, and nothing
     * reads it back from the FragmentManager, so after a pop it can differ from the fragment
     * actually shown.
     */
    public Fragment activeFragment;
    public FragmentManager fragmentManager;
    /**
     * Shared navigation state. Fragments write the next fragment id, menu id, title, passed data
     * and extras here, and onFragmentInteraction reads them. Several methods replace it with
     * FragmentHandler.initialize() before setting new values. Its isAppForeground flag is set in
     * onResume and cleared in onPause.
     */
    public FragmentHandler fragHandler;
    /**
     * Stack of store contexts. initializeOperationFragment resets it and then pushes the chosen
     * store together with the permissions saved under "prms".
     */
    public KioskContextHelper kioskContextHelper = new KioskContextHelper();
    /**
     * Created on first use by either showProgressDialog overload and reused for every later
     * message.
     */
    public CustomProgressDialog progressDialog;
    public TextView mTxtTitle;
    /**
     * Set in onResume and cleared in onPause, so getInstance returns null whenever this activity
     * is not in the foreground.
     */
    public static HomeActivity instance;
    /**
     * Lets onResume tell a return from pause apart from the first resume after onCreate, so the
     * extra location update runs only after a real pause.
     */
    public boolean onPauseCalled;
    /**
     * Holds the single pending skip timer for the sync popup. Null means no timer is posted, and
     * setSkipHandlerForPopupDialog relies on that to avoid posting a second one.
     */
    public Handler handler;
    /**
     * Sync progress popup. It is built on the first SUBMITTING event and reused until the Hide
     * button or onDestroy sets it back to null.
     */
    public AlertDialog progressAlertDialog;
    /**
     * True after a success row has been added to the popup. The next SUBMITTING event draws a
     * divider under it and clears the flag; the skip timer also clears it.
     */
    public boolean syncSuccess = false;
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    /**
     * Tracks the rows currently in the sync popup and the sync id of the latest row.
     */
    public PopupData popupData = new PopupData();

    /**
     * Sends the user to the login screen. The back stack is emptied and LoginActivity started only
     * while the app is in the foreground, but the activity finishes in every case. The flag
     * reaches LoginActivity as the "reset" extra.
     */
    private void clearBackStackAndStartLoginActivity(boolean isLoggedOutAsRemote) {
        try {
            if (fragHandler.isAppForeground && fragmentManager != null) {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry in one
                // call. A failure here is logged and does not stop the finish below.
                fragmentManager.popBackStackImmediate(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            LogUtils.logR('e', "clearBackStackAndStartLoginActivity", e.getMessage(), null, this);
        }
        if (fragHandler.isAppForeground) {
            Intent in = new Intent(HomeActivity.this, LoginActivity.class);
            in.putExtra("reset", isLoggedOutAsRemote);
            startActivity(in);
        }
        finish();
    }

    /**
     * Bookkeeping for the rows of the sync popup. The queue holds at most two row views, so before
     * adding a row the update methods remove and detach the oldest one when two are held; add on a
     * full ArrayBlockingQueue throws IllegalStateException. syncId remembers which sync the latest
     * row belongs to, so a repeat of the same id is labelled as a retry.
     */
    public static class PopupData {
        public String syncId;
        public ArrayBlockingQueue<View> views = new ArrayBlockingQueue<>(2);

        /**
         * Only HomeActivity can construct this, and it creates the single instance held in
         * popupData.
         */
        private PopupData() {
        }
    }

    /**
     * Returns the resumed activity or null. Callers must check for null, because onPause clears
     * the reference.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * Sets up the window, error reporting and toolbar, picks the first screen, starts the
     * permission chain and registers alarms. The order matters: the layout must be set before
     * initFragment commits into its container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the window draws the status bar background itself, so translucency is
        // cleared and the primary dark colour is applied.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // The signed-in user id is attached to Sentry's context, so each error report carries it
        // as the user.
        String userId = SharedPref.getStringValue("uid");
        // Sentry must be initialised before its context is used in the next two lines.
        Sentry.init("https://PUBLIC_KEY@sentry.io/PROJECT_ID",
                new AndroidSentryClientFactory(getApplicationContext()));
        Sentry.getContext().setUser(new UserBuilder().setId(userId).build());
        Sentry.getContext().addTag("server", "https://server.example/");
        setContentView(R.layout.activity_home);
        // A fresh activity: the first onResume must not be treated as a return from pause.
        onPauseCalled = false;
        fragHandler = FragmentHandler.initialize();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        ActionBar actionBar = getSupportActionBar();
        // The up arrow is shown on every screen; what it does is decided in onSupportNavigateUp.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_left);
            if (upArrow != null) {
                actionBar.setHomeAsUpIndicator(upArrow);
            }
        }
        AppUtils.updateToolbarBackground(this, toolbar);
        // Must run after setContentView, because every branch commits into fl_fragment_container
        // from that layout.
        initFragment();
        // Start of the permission chain. Without fine location, request it with code 99 and let
        // onRequestPermissionsResult continue with SMS and phone permissions. If it is already
        // granted, start the location update now and go straight to the SMS request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    99);
        } else {
            GeoLocationService.triggerLocationUpdate(this, true, false, true);
            requestSmsPermission();
        }
        AlarmHandler.registerAlarm(this, AlarmHandler.CLEANUP_HOURS_DURATION, SyncUtils.AlarmType.CLEANUP.getType());
        // The master data refresh: its alarm fires once at a random time within the interval and
        // then hands over to the periodic sync (AlarmReceiver).
        int masterDataRefreshHours = ConfigurationMgr.getInstance(this).getConfiguration() == null ? 0
                : ConfigurationMgr.getInstance(this).getConfiguration().getMasterDataRefreshInterval();
        // Example: with no configuration loaded, or an interval of 0, no refresh alarm is set.
        // With an interval of 24 and no alarm under id 102 yet, one is registered, and later
        // creations skip it because the alarm already exists.
        if (masterDataRefreshHours > 0 && !AlarmHandler.isAlreadyAlarmRegistered(this, 102)) {
            AlarmHandler.registerAlarm(this, masterDataRefreshHours, 102);
        }
    }

    /**
     * Picks the first screen. With no primary store saved, a user linked to exactly one store goes
     * straight to that store's operations, and any other count, zero included, gets the store
     * list. With a primary store saved, a user with more than one store waits for
     * FetchPrimaryEntityAsynTask behind a cancelable progress dialog; otherwise the first linked
     * store's operations are shown.
     */
    private void initFragment() {
        InventoryService iService = new InventoryService();
        List<KioskUser> kioskUserList = iService
                .getKioskUserObjListManaged(SharedPref.getStringValue("uid"));
        // Must be set before the branches below, since all of them commit through this manager.
        fragmentManager = getSupportFragmentManager();
        if (AppUtils.isEmpty(SharedPref.getStringValue("primary_kid"))) {
            if (kioskUserList.size() == 1) {
                setOperationFragment(kioskUserList);
            } else {
                initializeEntitiesFragment();
            }
        } else {
            if (kioskUserList.size() > 1) {
                // The dialog stays open here. It is closed by the task or by the event handlers
                // that build the next screen.
                showProgressDialog(getString(R.string.loading), true);
                new FetchPrimaryEntityAsynTask(this).execute();
            } else {
                setOperationFragment(kioskUserList);
            }
        }
    }

    /**
     * Shows the list of stores as an entry named FRAG_ENTITIES, after replacing the shared handler
     * with a freshly initialised one.
     */
    private void initializeEntitiesFragment() {
        fragHandler = FragmentHandler.initialize();
        activeFragment = EntitiesFragment.newInstance(getString(R.string.entities));
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, activeFragment)
                .addToBackStack("FRAG_ENTITIES")
                .commit();
    }

    /**
     * Shows the operations menu for store sid under the entry name FRAG_OPERATION, which the
     * unwind methods treat as a root they stop at. When the store has a permission record, its
     * four values csts_vinv, csts_mgmd, vnds_vinv and vnds_mgmd are copied into the handler's
     * extras for later screens.
     */
    private void initializeOperationFragment(String sid, String kName) {
        fragHandler = FragmentHandler.initialize();
        activeFragment =
                OperationFragment.newInstance(sid, kName, getString(R.string.operations), null);
        fragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_container, activeFragment)
                .addToBackStack("FRAG_OPERATION")
                .commit();
        InventoryService inventoryService = new InventoryService();
        KioskPermission kioskPermission =
                inventoryService.getKioskPermission(sid);
        if (kioskPermission != null) {
            fragHandler.addExtraToMap("csts_vinv", kioskPermission.getCsts_vinv());
            fragHandler.addExtraToMap("csts_mgmd", kioskPermission.getCsts_mgmd());
            fragHandler.addExtraToMap("vnds_vinv", kioskPermission.getVnds_vinv());
            fragHandler.addExtraToMap("vnds_mgmd", kioskPermission.getVnds_mgmd());
        }
        if (activeFragment != null) {
            // Resetting first means the context stack holds only this store when the operations
            // menu is rebuilt for another one.
            kioskContextHelper.reset(); //clear stack
            kioskContextHelper.pushKioskContext(this, sid,
                    KioskContextHelper.getPermission(SharedPref.getStringValue("prms")));
        }
    }

    /**
     * Shows the tab screen under the entry name fragEntityTab, the other root that unwinding stops
     * at.
     */
    private void initializeTabHostFragment() {
        fragHandler = FragmentHandler.initialize();
        activeFragment = EntityTabFragment.newInstance();
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, activeFragment)
                .addToBackStack("fragEntityTab")
                .commit();
    }

    /**
     * Pops entries one at a time until the top entry is named FRAG_OPERATION or fragEntityTab, or
     * the stack is empty. Example: with entries FRAG_OPERATION, FRAG_INVENTORY and a transaction
     * screen, the last two are popped and the operations menu is on top again.
     */
    private void removeOperationOrEntityTabFrag() {
        if (fragmentManager == null) {
            return;
        }
        String name;
        try {
            while (fragmentManager.getBackStackEntryCount() != 0) {
                name = (fragmentManager
                        .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)
                        .getName());
                if ("FRAG_OPERATION".equals(name) ||
                        "fragEntityTab".equals(name)) {
                    break;
                }
                // The immediate form is required. popBackStack only schedules the pop, so the
                // count this loop reads would not change and the loop would not end.
                fragmentManager.popBackStackImmediate();
            }
        } catch (Exception e) {
            LogUtils.logR('e', "removeOperationOrEntityTabFrag",
                    e.getMessage(), null, this);
        }
    }

    /**
     * Uses the first linked store. Its id is always saved as "kid". Its name is saved as
     * "kid_name", and the operations menu shown, only when ProfileService finds the entity; with
     * no entity nothing new is committed.
     */
    private void setOperationFragment(List<KioskUser> kioskUserList) {
        String sid = kioskUserList.get(0).getKid();
        SharedPref.setStringValue("kid", sid);
        ProfileService pService = new ProfileService();
        Entity kiosk = pService.getEntity(sid);
        if (kiosk != null) {
            SharedPref.setStringValue("kid_name", kiosk.getName());
            initializeOperationFragment(sid, kiosk.getName());
        }
    }

    /**
     * Clears local data and returns to login flagged as a reset. It also records "reset_app",
     * which onResume and the unauthorised handler pass on after a later forced logout.
     */
    @Override
    public void onResetListener() {
        AppUtils.resetAppData(this);
        clearBackStackAndStartLoginActivity(true);
        SharedPref.setBooleanValue("reset_app", true);
    }

    /**
     * Up arrow handling. With more than one entry, the last fragment in the manager's list handles
     * it if it implements BackNavigationListener. Otherwise the top entry is popped and a
     * NewStoreFragment found under "FRAG_NEW_STORE" refreshes its users. With one entry or none
     * nothing happens, so the root screen stays. It always returns true.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            try {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null) {
                    Fragment fragment = fragmentList
                            .get(fragmentList.size() - 1);
                    if (fragment != null && fragment instanceof BackNavigationListener) {
                        ((BackNavigationListener) fragment).onNavigationUp();
                    } else {
                        fragmentManager.popBackStack();
                        // The handler is recreated when it is null, so the next navigation has a
                        // place to write its data.
                        if (fragHandler == null) {
                            fragHandler = FragmentHandler.initialize();
                        }
                        NewStoreFragment fragment1 = (NewStoreFragment) fragmentManager
                                .findFragmentByTag("FRAG_NEW_STORE");
                        if (fragment1 != null) {
                            fragment1.setUsers();
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
        }
        return true;
    }

    /**
     * Follows the same rules as onSupportNavigateUp but calls the listener's onBackPressed.
     * super.onBackPressed is never called, so at the root entry the back key does nothing and does
     * not close the activity.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            try {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                if (fragmentList != null) {
                    Fragment fragment = fragmentList
                            .get(fragmentList.size() - 1);
                    if (fragment != null && fragment instanceof BackNavigationListener) {
                        ((BackNavigationListener) fragment).onBackPressed();
                    } else {
                        fragmentManager.popBackStack();
                        if (fragHandler == null) {
                            fragHandler = FragmentHandler.initialize();
                        }
                        NewStoreFragment fragment1 = (NewStoreFragment) fragmentManager
                                .findFragmentByTag("FRAG_NEW_STORE");
                        if (fragment1 != null) {
                            fragment1.setUsers();
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * The central router. The caller fills fragHandler first (next fragment id, passed data, menu
     * id and title, map extras) and then calls this. The switch runs on the id's ordinal and
     * builds the fragment from values in the handler and in SharedPref. Most cases replace the
     * container and push an entry. The remove…Fragments methods pop entries by the names given to
     * commitFragment here, so renaming one breaks those unwinds. Unknown ordinals do nothing.
     */
    @Override
    public void onFragmentInteraction() {
        // Cases are ordinals of FragmentUtil.Frag
        switch (fragHandler.getNextFragId().ordinal()) {
            // Operations menu again, titled with the store name from SharedPref. The one-shot
            // "viewOrManageStore" extra is cleared after use, so a later operations screen starts
            // without it.
            case 0:
                activeFragment = OperationFragment
                        .newInstance(fragHandler.getPassedData(),
                                SharedPref.getStringValue("kid_name"),
                                fragHandler.getActiveMenuTitle(),
                                fragHandler.getValueFromMap("viewOrManageStore"));
                fragHandler.addExtraToMap("viewOrManageStore", null);
                commitFragment(activeFragment, true, "FRAG_OPERATION");
                break;
            case 23:
                activeFragment = EditStoreFragment
                        .newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_EDIT_STORE");
                break;
            case 24:
                activeFragment = EditUserFragment
                        .newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_EDIT_USER");
                break;
            case 4:
                activeFragment = StoreDetailFragment
                        .newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_STORE_DETAIL");
                break;
            case 5:
                activeFragment = UserDetailFragment
                        .newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_USER_DETAIL");
                break;
            // Cases that give no entry name get the fragment's class name from the two-argument
            // commitFragment, so no unwind method can target them by a fixed name.
            case 1:
                activeFragment = TransactionsHistoryFragment
                        .newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 22:
                activeFragment = NewOrderDetailFragment
                        .newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_ORDER");
                break;
            // These two ordinals first set "lkid" and "lkid_name" to null and then fall through to
            // the shared inventory path. The inventory screen therefore receives whatever
            // SharedPref returns for the cleared keys.
            case 11:
            case 12:
                SharedPref.setStringValue("lkid", null);
                SharedPref.setStringValue("lkid_name", null);
                // fall through
            case 7:
            case 9:
            case 10:
            case 15:
                // The current fragment id is stored as the previous id before the new screen
                // becomes active.
                fragHandler.setPrevFragId(fragHandler.getActiveFragId());
                activeFragment =
                        InventoryFragment.newInstance(fragHandler.getPassedData(), fragHandler.getActiveMenuTitle(),
                                fragHandler.getActiveMenuId(), fragHandler.getValueFromMap("mid"),
                                SharedPref.getStringValue("kid"),
                                SharedPref.getStringValue("kid_name"),
                                SharedPref.getStringValue("lkid"),
                                SharedPref.getStringValue("lkid_name"),
                                fragHandler.getValueFromMap("inventoryTag"),
                                fragHandler.getValueFromMap("MATERIALIDS_CSV"),
                                (BarcodeModel) fragHandler.getMetaDataByKey("barcode_key"));
                // Only "inventoryTag" is consumed here. The "mid", "MATERIALIDS_CSV" and barcode
                // values stay in the handler for later screens.
                fragHandler.removeKeyFromMap("inventoryTag");
                commitFragment(activeFragment, true, "FRAG_INVENTORY");
                break;
            case 16:
                fragHandler.setPrevFragId(fragHandler.getActiveFragId());
                activeFragment =
                        ReturnsTransactionListFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle(),
                                fragHandler.getActiveMenuId(), fragHandler.getValueFromMap("mid"),
                                SharedPref.getStringValue("kid"),
                                SharedPref.getStringValue("kid_name"),
                                SharedPref.getStringValue("lkid"),
                                SharedPref.getStringValue("lkid_name"),
                                fragHandler.getValueFromMap("inventoryTag"),
                                (BarcodeModel) fragHandler.getMetaDataByKey("barcode_key"));
                fragHandler.removeKeyFromMap("inventoryTag");
                commitFragment(activeFragment, true);
                break;
            // Reads "lkid" from SharedPref rather than from the handler map, so it uses the value
            // last saved there.
            case 2:
                activeFragment =
                        MaterialFragment.newInstance(fragHandler.getPassedData(), SharedPref.getStringValue("lkid"),
                                fragHandler.getActiveMenuTitle(),
                                fragHandler.getActiveMenuId());
                commitFragment(activeFragment, true, "FRAG_MATERIAL");
                break;
            case 52:
                activeFragment =
                        EnterTransactionsFragment.newInstance(fragHandler.getPassedData(),
                                SharedPref.getStringValue("kid"),
                                SharedPref.getStringValue("kid_name"),
                                fragHandler.getActiveMenuId(),
                                fragHandler.getValueFromMap("inventoryTag"));
                // The tag is removed after the commit call. Its value was already passed to
                // newInstance, and commit only schedules the transaction, so this order has no
                // effect on the new screen.
                commitFragment(activeFragment, true, "FRAG_ENTER_TRANSACTIONS");
                fragHandler.removeKeyFromMap("inventoryTag");
                break;
            case 53:
                activeFragment =
                        ReviewTransactionFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getValueFromMap("lkid"), fragHandler.getValueFromMap("mid"),
                                getResources().getString(R.string.review_transactions));
                commitFragment(activeFragment, true);
                // "mid" is consumed after being read. The other cases that read "mid" leave it in
                // place.
                fragHandler.removeKeyFromMap("mid");
                break;
            // Cases 17 and 18 build the same related-stores screen and differ only in the relation
            // code, "c" here and "v" in case 18. The map carries the store name and the menu id
            // into the fragment.
            case 17:
                HashMap<String, Object> map = new HashMap<>();
                map.put("knm", SharedPref.getStringValue("kid_name"));
                map.put("menu_id", fragHandler.getActiveMenuId());
                activeFragment =
                        RelatedEntitiesFragment.newInstance(fragHandler.getPassedData(),
                                "c", fragHandler.getActiveMenuTitle(), map,
                                fragHandler.getActiveMenuId(), fragHandler.getValueFromMap("mid"),
                                fragHandler.getValueFromMap("inventoryTag"));
                commitFragment(activeFragment, true, "FRAG_RELATED_ENTITIES");
                break;
            case 18:
                HashMap<String, Object> vmap = new HashMap<>();
                vmap.put("knm", SharedPref.getStringValue("kid_name"));
                vmap.put("menu_id", fragHandler.getActiveMenuId());
                activeFragment =
                        RelatedEntitiesFragment.newInstance(fragHandler.getPassedData(),
                                "v", fragHandler.getActiveMenuTitle(), vmap,
                                fragHandler.getActiveMenuId(), fragHandler.getValueFromMap("mid"),
                                fragHandler.getValueFromMap("inventoryTag"));
                commitFragment(activeFragment, true, "FRAG_RELATED_ENTITIES");
                break;
            // Cases 31 and 30 share the unsent-items fragment and are told apart by the Frag value
            // passed in. Each uses its own entry name, which removeOrderPathFragments pops.
            case 31:
                activeFragment =
                        UnsentEntitiesFragment.newInstance(fragHandler.getPassedData(),
                                FragmentUtil.Frag.FRAG_UNSENT_RELATED_ENTITIES, fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_UNSENT_RELATED_ENTITIES");
                break;
            case 20:
                activeFragment = NewOrderFragment
                        .newInstance(fragHandler.getPassedData(), fragHandler.getActiveMenuTitle(),
                                SharedPref.getStringValue("kid"),
                                fragHandler.getValueFromMap("lkid"),
                                fragHandler.getValueFromMap("lkname"));
                commitFragment(activeFragment, true, "FRAG_NEW_ORDER");
                break;
            case 21:
                activeFragment =
                        OrderListingFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 25:
                activeFragment =
                        ReviewOrderFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_REVIEW_ORDER");
                break;
            // Passes null instead of the handler's data, where case 23 passes it. Both use the
            // entry name FRAG_EDIT_STORE, so removeNewEntityFragments and removeNewUserFragment
            // pop either one.
            case 26:
                activeFragment =
                        EditStoreFragment.newInstance(null,
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_EDIT_STORE");
                break;
            case 27:
                activeFragment =
                        NewUserFragment.newInstance(null,
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 34:
                activeFragment =
                        FeedbackFragment.newInstance(fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 28:
                activeFragment =
                        ImageFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 61:
                activeFragment =
                        LikeViewFragment.newInstance(fragHandler.getPassedData());
                commitFragment(activeFragment, true);
                break;
            case 29:
                activeFragment =
                        AllNotificationsFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true,
                        "FRAG_ALL_NOTIFICATIONS");
                break;
            case 30:
                activeFragment =
                        UnsentEntitiesFragment.newInstance(fragHandler.getPassedData(),
                                FragmentUtil.Frag.FRAG_UNSENT_ENTITIES,
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_UNSENT_ENTITIES");
                break;
            case 32:
                activeFragment =
                        GalleryFragment.newInstance(fragHandler.getPassedData(),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 33:
                activeFragment =
                        RelatedEntitiesSelectionFragment.newInstance(fragHandler.getPassedData(), fragHandler
                                .getActiveMenuTitle(), fragHandler.getActiveMenuId());
                commitFragment(activeFragment, true, "FRAG_RELATED_ENTITIES_SELECTION");
                break;
            // Opens no fragment. It starts LoginActivity with "change_password" set and leaves
            // this activity and its back stack in place.
            case 65:
                Intent in = new Intent(this, LoginActivity.class);
                in.putExtra("change_password", Boolean.TRUE);
                startActivity(in);
                break;
            case 35:
                activeFragment = NewBatchFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("index"),
                        SharedPref.getStringValue("kid"),
                        SharedPref.getStringValue("kid_name"),
                        SharedPref.getStringValue("lkid"),
                        SharedPref.getStringValue("lkid_name"),
                        (BarcodeModel) fragHandler.getMetaDataByKey("barcode_key"));
                fragHandler.setPrevFragId(fragHandler.getActiveFragId());
                commitFragment(activeFragment, true);
                break;
            case 60:
                activeFragment = NewEntitiesNotificationsFragment.newInstance(fragHandler.getPassedData(), fragHandler
                        .getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_ENTITIES_NOTFICATIONS");
                break;
            case 59:
                activeFragment = ConversationsFragment
                        .newInstance(fragHandler.getPassedData(), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 8:
                // Export orders from the operations menu: the export screen for the store's orders.
                Intent exportIntent = new Intent(this, ExportActivity.class);
                // The handler's passed data must be a String here; a different type throws
                // ClassCastException. It goes to the export builder together with the store name,
                // the user id and the menu title.
                exportIntent.putExtra("bundle_obj", new ExportData.ExportDataObjBuilder(
                        (String) fragHandler.getPassedData(), SharedPref.getStringValue("kid_name"))
                        .addExportType(AppConstants.ExportType.ORDERS).addUserId(SharedPref.getStringValue("uid"))
                        .addTitle(fragHandler.getActiveMenuTitle()).build());
                startActivity(exportIntent);
                break;
            case 57:
                activeFragment = NewOrderInfoFragment
                        .newInstance(fragHandler.getPassedData(), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_NEW_ORDER_INFO");
                break;
            case 56:
                activeFragment = EditOrderFragment.
                        newInstance(fragHandler.getPassedData(), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 55:
                activeFragment = OrderBatchAllocationsFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("index"), fragHandler.getActiveMenuTitle(),
                        fragHandler.getValueFromMap("ty"), fragHandler.getValueFromMap("ISTEMPSENSITIVE"));
                commitFragment(activeFragment, true);
                break;
            case 49:
                activeFragment = OrderAllocationFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("index"), fragHandler.getActiveMenuTitle(),
                        fragHandler.getValueFromMap("ty"));
                commitFragment(activeFragment, true);
                break;
            // Both extras are cleared after reading, so the next item screen does not reuse this
            // index or order type.
            case 39:
                activeFragment = ShipmentItemFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("index"), fragHandler.getValueFromMap("ord_ty"));
                commitFragment(activeFragment, true);
                fragHandler.removeKeyFromMap("ord_ty");
                fragHandler.removeKeyFromMap("index");
                break;
            case 50:
                // When the shipment screen is active, it is popped first so fulfilment replaces it
                // instead of stacking on top. Back then leads to the screen that was below the
                // shipment.
                if (fragHandler.getActiveFragId() == FragmentUtil.Frag.FRAG_SHIPMENT) {
                    fragmentManager.popBackStack();
                }
                activeFragment = OrderFulfilmentFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("index"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 51:
                activeFragment = OrderItemInfoFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getActiveMenuTitle(), fragHandler.getValueFromMap("index"));
                commitFragment(activeFragment, true);
                break;
            // Cases 66 and 37 take the same arguments (previous and next status, shipment flag,
            // index) and differ only in the fragment they build.
            case 66:
                activeFragment = ShipOrderFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getActiveMenuTitle(), fragHandler.getValueFromMap("prv_st"),
                        fragHandler.getValueFromMap("nxt_st"), fragHandler.getValueFromMap("is_ship"),
                        fragHandler.getValueFromMap("index"));
                commitFragment(activeFragment, true);
                break;
            case 37:
                activeFragment = OrderStatusChangeFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getActiveMenuTitle(), fragHandler.getValueFromMap("prv_st"),
                        fragHandler.getValueFromMap("nxt_st"), fragHandler.getValueFromMap("is_ship"),
                        fragHandler.getValueFromMap("index"));
                commitFragment(activeFragment, true);
                break;
            case 38:
                activeFragment = ShipmentDetailsFragment
                        .newInstance(fragHandler.getPassedData(), fragHandler.getValueFromMap("index"),
                                fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            case 58:
                activeFragment = OrderApprovalDetailsFragment.newInstance(fragHandler.getPassedData(), fragHandler
                        .getActiveMenuTitle(), SharedPref.getStringValue("kid"));
                commitFragment(activeFragment, true);
                break;
            case 48:
                activeFragment = OrderCommentsFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true);
                break;
            // Cases 41 and 42 build the same ReturnItemsFragment but under different entry names,
            // so the two paths can be unwound separately.
            case 41:
                activeFragment = ReturnItemsFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_ITEM");
                break;
            case 42:
                activeFragment = ReturnItemsFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_ITEM_SELECTION");
                break;
            case 43:
                activeFragment = ReturnItemEditFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_ITEM_EDIT");
                break;
            case 44:
                activeFragment = ReturnItemBatchEditFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_ITEM_BATCH_EDIT");
                break;
            case 67:
                activeFragment = ReturnCommentsFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_COMMENT");
                break;
            case 45:
                activeFragment = ReturnOrderInfoFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_INFO");
                break;
            case 46:
                activeFragment = ReturnItemsReviewFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_SUBMIT");
                break;
            case 68:
                activeFragment = ReturnTransporterEditFragment.newInstance(fragHandler
                                .getPassedData(), fragHandler.getValueFromMap("rid"),
                        fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_TRANSPORTER_EDIT");
                break;
            case 47:
                activeFragment = ReturnItemInfoFragment.newInstance(fragHandler.getPassedData(),
                        fragHandler.getValueFromMap("rid"), fragHandler.getValueFromMap("mid"),
                        fragHandler.getActiveMenuTitle());
                commitFragment(activeFragment, true, "FRAG_RETURN_ITEM_INFO");
                break;
            default:
                break;
        }
    }

    /**
     * Public twin of removeOperationOrEntityTabFrag. It unwinds to the nearest FRAG_OPERATION or
     * fragEntityTab entry without opening anything new.
     */
    public void showOperationsFragment() {
        if (fragmentManager == null) {
            return;
        }
        String name;
        try {
            while (fragmentManager.getBackStackEntryCount() != 0) {
                name = fragmentManager
                        .getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)
                        .getName();
                if ("FRAG_OPERATION".equals(name) ||
                        "fragEntityTab".equals(name)) {
                    break;
                }
                fragmentManager.popBackStackImmediate();
            }
        } catch (Exception e) {
            LogUtils
                    .logR('e', "showOperationsFragment", e.getMessage(), null, this);
        }
    }

    public void changeFragmentTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * Unwinds to the operations root first, so transaction history sits directly above it, then
     * routes with FRAG_TRANSACTION.
     */
    public void showTransactionsFragment(String sid) {
        removeOperationOrEntityTabFrag();
        fragHandler.setPassedData(sid);
        fragHandler.setActiveMenuId(FragmentUtil.MENUS.TRANSACTION_HISTORY);
        fragHandler.setActiveMenuTitle(getString(R.string.transaction_history));
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_TRANSACTION);
        onFragmentInteraction();
    }

    /**
     * Unlike showTransactionsFragment, nothing is unwound: the drafts list is pushed on top of
     * whatever is showing.
     */
    public void showDraftsFragment(String sid) {
        fragHandler.setPassedData(sid);
        fragHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_NOTIFICATIONS);
        fragHandler.setActiveMenuTitle(getString(R.string.drafts));
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS);
        onFragmentInteraction();
    }

    /**
     * Sends camera results to the first StoreDetailFragment or UserDetailFragment in the manager's
     * list. It handles the location-settings result itself and sends any other code to the first
     * StoreDetailFragment. Fragments of other types never receive the result from here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CameraUtil.CAMERA_CAPTURE_ENTITY_IMAGE_REQUEST_CODE:
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment == null) {
                            continue;
                        }
                        if (fragment instanceof StoreDetailFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                            break;
                        }
                    }
                }
                break;
            case CameraUtil.CAMERA_CAPTURE_USER_IMAGE_REQUEST_CODE:
                fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment == null) {
                            continue;
                        }
                        if (fragment instanceof UserDetailFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                            break;
                        }
                    }
                }
                break;
            case AppConstants.REQUEST_LOCATION_CHECK_SETTINGS:
                // OK refreshes the location, but only when the service instance exists. Cancel
                // stores "geo_enable_denied" as true. Any other result code changes nothing.
                if (resultCode == Activity.RESULT_OK && GeoLocationService.getInstance() != null) {
                    GeoLocationService.getInstance().updateLocation(this);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    SharedPref.setBooleanValue(this, "geo_enable_denied", true);
                }
                break;
            default:
                fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment != null && fragment instanceof StoreDetailFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Pops everything above the FRAG_ENTER_TRANSACTIONS entry but keeps that entry, since flag 0
     * is not inclusive. If no entry has that name, nothing is popped.
     */
    public void removeEnterTransactionsPathFragments() {
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.popBackStackImmediate("FRAG_ENTER_TRANSACTIONS", 0);
    }

    /**
     * Searches from the top entry down to index 1 for fragTag. Index 0, the root, is never
     * matched, and if the name is absent the method returns without popping. Example: with four
     * entries and the name at index 2, pos becomes 2.
     */
    public void removeFragmentsInclusive(String fragTag) {
        int entries = fragmentManager.getBackStackEntryCount();
        boolean isInList = false;
        int pos = -1;
        for (int i = entries - 1; i > 0; --i) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equals(fragTag)) {
                isInList = true;
                pos = i;
                break;
            }
        }
        if (!isInList) {
            return;
        }
        for (int i = 0; i < pos; ++i) {
            fragmentManager.popBackStackImmediate(fragTag,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Unwinds to the operations root and opens order detail for order oid. Ids in the first set
     * file it under the orders menu, with operations as the previous screen. Ids in the second set
     * file it under the transfers menu, titled releases when the configuration's ords.tr is true.
     * Any other id only unwinds.
     */
    public void removeNewOrderPathFragments(String sid, int newId, String oid, String tabType,
                                            boolean isTransfer) {
        removeOperationOrEntityTabFrag();
        if (newId == 32 || 40 == newId ||
                39 == newId ||
                63 == newId || newId == 14 ||
                newId == 56 || newId == 55) {
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
            fragHandler.setActiveMenuTitle(getString(R.string.view_orders));
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
            fragHandler.setPrevFragId(FragmentUtil.Frag.FRAG_OPERATION);
            commitFragment(NewOrderDetailFragment.newInstance(oid, sid, tabType, isTransfer, fragHandler
                    .getActiveMenuTitle()), true);
        } else if (newId == 36 ||
                41 == newId ||
                42 == newId ||
                64 == newId) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_TRANSFERS);
            if (fragHandler.getConfiguration().ords != null && fragHandler.getConfiguration().ords.tr) {
                fragHandler.setActiveMenuTitle(getString(R.string.menu_releases));
            } else {
                fragHandler.setActiveMenuTitle(getString(R.string.menu_transfers));
            }
            commitFragment(NewOrderDetailFragment.newInstance(oid, sid, tabType, isTransfer, fragHandler
                    .getActiveMenuTitle()), true);
        }
    }

    /**
     * Non-cancelable variant; the two-argument overload lets the caller choose.
     */
    public void showProgressDialog(String progressText) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(progressText);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every event handler
     * can call it unconditionally.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reports whether the sync popup is on screen.
     */
    public boolean isMessageDialogShowing() {
        return progressAlertDialog != null && progressAlertDialog.isShowing();
    }

    /**
     * Asks before leaving a screen with unsaved changes. Stay does nothing further. Leave pops the
     * top entry through onPopBackStack. A null message falls back to the default
     * leave-confirmation text.
     */
    public void confirmSaveChanges(String message) {
        AlertDialogUtils.getBackButtonAlertDialog(this,
                getString(R.string.confirm),
                (message == null ? getString(R.string.changes_made_confirm_leave) : message),
                getString(R.string.stay),
                getString(R.string.leave), false, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int whichButton) {
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int whichButton) {
                        onPopBackStack();
                    }
                });
    }

    /**
     * Loads the primary store off the main thread. The WeakReference lets the activity be
     * collected if it is finished while the task runs; the task then does nothing.
     */
    public static class FetchPrimaryEntityAsynTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<HomeActivity> weakActivity;

        public FetchPrimaryEntityAsynTask(HomeActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            final HomeActivity activity = weakActivity.get();
            if (activity != null) {
                // The primary store becomes the current store before the entity lookup, so "kid"
                // changes even when no entity is found.
                SharedPref.setStringValue("kid",
                        SharedPref.getStringValue("primary_kid"));
                Entity entity = new ProfileService()
                        .getEntity(SharedPref.getStringValue("primary_kid"));
                if (entity != null) {
                    SharedPref.setStringValue("primary_kname", entity.getName());
                    SharedPref.setStringValue("kid_name", entity.getName());
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        // Online, the entity's status decides between refreshing its inventory and
                        // fetching the store itself, and both leave the progress dialog open.
                        // Offline, the tab screen is shown at once through runOnUiThread, so the
                        // screen change runs on the main thread.
                        if (3 == entity.getStatus()) {
                            RestUtils.refreshInventory(activity, entity.getKid());
                        } else {
                            RestUtils.fetchKiosk(activity, entity);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.initializeTabHostFragment();
                                activity.dismissProgressDialog();
                            }
                        });
                    }
                } else {
                    // No entity for the saved primary id: the dialog is closed and no screen is
                    // committed.
                    activity.dismissProgressDialog();
                }
            }
            return null;
        }
    }

    /**
     * From Android O the phone's own number, which SMS are sent from, needs READ_PHONE_NUMBERS.
     */
    private void requestPhoneStatePermissionForOreo() {
        // Requests both phone permissions under code 2, which onRequestPermissionsResult passes to
        // super and the fragments. Below API 26, or when READ_PHONE_NUMBERS is already held,
        // nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS}, 2);
        }
    }

    /**
     * The three permission requests run in sequence: location (99), then send and receive SMS (1),
     * then phone state and numbers (2) on Android O and later. Each result starts the next
     * request, so only one system dialog is open at a time. Code 2 and any other code go to super
     * and then to every non-null fragment, which is how requests made by fragments get their
     * answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 99:
                // Checks each returned entry. An empty result, as from a dismissed dialog, starts
                // no location update but still moves on to the SMS step.
                for (int i = 0; i < permissions.length; i++) {
                    if (Objects.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION) &&
                            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        GeoLocationService.triggerLocationUpdate(this, true, false, true);
                    }
                }
                // The chain moves on whether or not location was granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestSmsPermission();
                } else {
                    requestPhoneStatePermissionForOreo();
                }
                break;
            case 1:
                // A denied or empty SMS result ends the chain; the phone-number request follows
                // only a grant.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPhoneStatePermissionForOreo();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (fragmentList != null) {
                    for (Fragment fragment : fragmentList) {
                        if (fragment == null) {
                            continue;
                        }
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
                break;
        }
    }

    /**
     * Transactions go by SMS when offline, and the gateway's reply comes back by SMS (code 1).
     */
    private void requestSmsPermission() {
        // Asks for sending and receiving together under code 1. Nothing is asked when SEND_SMS is
        // already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS}, 1);
        }
    }

    public void onSaveClick() {
    }

    /**
     * Drives the sync popup. A SUBMITTING event, when "submitted_online" is false, creates or
     * retitles the popup, shows it with the skip timer, and appends a Submitting or Retrying row
     * with the button hidden. SUCCESS appends a success row, COMPLETED shows OK and the completed
     * title, and SHOW_OK_ON_RETRY only reveals the button; any other type appends an error row. A
     * SUBMITTING event while the flag is true falls to the error branch, which draws nothing
     * because the flag is still set, and then clears it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull HttpSyncEvent event) {
        LinearLayout linearLayout;
        if (!SharedPref.getBooleanValue("submitted_online") &&
                HttpSyncEvent.SUBMITTING == event.getEventType()) {
            if (progressAlertDialog == null) {
                // Hide closes the popup, cancels the skip timer and drops both references, so the
                // next SUBMITTING event builds a new popup.
                progressAlertDialog = AlertDialogUtils
                        .getProgressAlertDialog(this, getString(R.string.sending_msg),
                                getString(R.string.hide), new AlertDialogUtils.SingleCallback() {
                                    @Override
                                    public void PositiveMethod(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (handler != null) {
                                            handler.removeCallbacksAndMessages(null);
                                        }
                                        handler = null;
                                        progressAlertDialog = null;
                                    }
                                });
            } else {
                try {
                    TextView title = progressAlertDialog.findViewById(R.id.title);
                    title.setText(getString(R.string.sending_msg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The popup is shown and timed only when not already on screen, so repeated SUBMITTING
            // events do not restart the one-minute timer.
            if (progressAlertDialog != null && !progressAlertDialog.isShowing()) {
                progressAlertDialog.show();
                progressAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(this, R.color.th_grey));
                setSkipHandlerForPopupDialog();
            }
            if (progressAlertDialog != null) {
                try {
                    linearLayout = progressAlertDialog.findViewById(R.id.ll_dialog);
                    drawLineOnPopupDialog(linearLayout);
                    setSubmittingOrRetryingMessageOnPopupDialog(event, linearLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The button is hidden while sending; the skip timer or a COMPLETED event makes it
                // visible again.
                progressAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
            }
        } else if (HttpSyncEvent.SUCCESS == event.getEventType()) {
            // Set before the row is drawn, even when no popup exists, so the next SUBMITTING row
            // gets a divider above it.
            syncSuccess = true;
            updateSuccessMessageOnPopupDialog(event);
            SharedPref.setBooleanValue("submitted_online", false);
        } else if (HttpSyncEvent.COMPLETED == event.getEventType() ||
                HttpSyncEvent.SHOW_OK_ON_RETRY == event.getEventType()) {
            // The button and the completed text change only for syncs not submitted online, and
            // only while a popup exists.
            if (progressAlertDialog != null && !SharedPref.getBooleanValue("submitted_online")) {
                progressAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                if (HttpSyncEvent.SHOW_OK_ON_RETRY != event.getEventType()) {
                    updateCompletedMessageOnPopupDialog(event);
                }
            }
            SharedPref.setBooleanValue("submitted_online", false);
        } else {
            updateErrorMessageOnPopupDialog(event);
            SharedPref.setBooleanValue("submitted_online", false);
        }
        // Each handled sticky event is removed, so registering again in onResume does not deliver
        // it a second time.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Posts at most one delayed task. After SKIP_INTERVAL it shows the Hide button again, so the
     * user can leave a long sync, and resets syncSuccess. The no-argument Handler binds to the
     * current thread's looper, which is the main one because only the main-thread event handler
     * calls this.
     */
    private void setSkipHandlerForPopupDialog() {
        if (handler == null) {
            handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressAlertDialog != null) {
                        progressAlertDialog
                                .getButton(DialogInterface.BUTTON_POSITIVE)
                                .setText(R.string.hide);
                        progressAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setVisibility(View.VISIBLE);
                    }
                    // Reset even when the popup has already been closed.
                    syncSuccess = false;
                }
            }, SKIP_INTERVAL);
        }

    }

    /**
     * Adds a 2-pixel grey divider with 8dp margins above and below when a success was shown since
     * the last submission. The flag is then cleared, so each success gets one divider.
     */
    private void drawLineOnPopupDialog(LinearLayout linearLayout) {
        if (syncSuccess) {
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, 2);
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_8dp);
            params.setMargins(0, margin, 0, margin);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.parseColor("#D3D3D3"));
            linearLayout.addView(view);
            syncSuccess = false;
        }

    }

    /**
     * Appends an in-progress row: upload icon, spinner, a Submitting or Retrying label and the
     * event's message. It also records the event's sync id for the next comparison.
     */
    private void setSubmittingOrRetryingMessageOnPopupDialog(HttpSyncEvent event,
                                                             LinearLayout linearLayout) {
        // Keeps at most two tracked rows. The oldest is taken from the queue and from the layout
        // before the new one is added, so add on the two-slot queue never finds it full.
        if (popupData.views.size() == 2) {
            View view = popupData.views.remove();
            linearLayout.removeView(view);
        }
        // The previous row stops its spinner, since only the newest row is in progress.
        View oldView = popupData.views.peek();
        if (oldView != null) {
            View progressView = oldView.findViewById(R.id.progress_bar);
            progressView.setVisibility(View.GONE);
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_row, null);
        ImageView img = view.findViewById(R.id.img);
        img.setImageResource(R.drawable.ic_upload);

        View progressView = view.findViewById(R.id.progress_bar);
        progressView.setVisibility(View.VISIBLE);

        TextView txtType = view.findViewById(R.id.txt_type);
        txtType.setTextColor(ContextCompat.getColor(this, R.color.th_light_blue));

        // Example: an event with sync id "a" after a row for "a" is labelled Retrying, while one
        // with "b" is labelled Submitting. Objects.equals also treats two null ids as equal, so a
        // null id after a cleared syncId reads as Retrying.
        if (Objects.equals(event.getSyncId(), popupData.syncId)) {
            txtType.setText(R.string.retrying);
        } else {
            txtType.setText(R.string.submitting);
        }

        TextView txtVal = view.findViewById(R.id.txt_description);
        txtVal.setText(event.getMessage(this));
        linearLayout.addView(view);

        popupData.views.add(view);
        popupData.syncId = event.getSyncId();
    }

    /**
     * Only COMPLETED resets the tracking, cancels the timer and switches the button to OK. The
     * title view is looked up in the dialog, and a NullPointerException from a missing view is
     * printed and ignored.
     */
    private void updateCompletedMessageOnPopupDialog(HttpSyncEvent event) {
        if (HttpSyncEvent.COMPLETED == event.getEventType()) {
            popupData.syncId = null;
            // Clearing the queue forgets the rows without removing them from the layout; they stay
            // visible until the popup closes.
            popupData.views.clear();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;

            progressAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.ok);
            try {
                TextView title = progressAlertDialog.findViewById(R.id.title);
                title.setText(getString(R.string.completed));
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
    }

    /**
     * Appends an error row in the same way as a submitting row, keeping the two-row limit and
     * stopping the previous spinner. The sync id is stored first, so a later SUBMITTING event with
     * the same id is labelled Retrying. Returns early when there is no popup or the submission was
     * made online.
     */
    private void updateErrorMessageOnPopupDialog(HttpSyncEvent event) {
        // Display error only on Android Background sync.
        if (progressAlertDialog == null || SharedPref.getBooleanValue("submitted_online")) {
            return;
        }
        try {
            LinearLayout linearLayout = progressAlertDialog.findViewById(R.id.ll_dialog);
            popupData.syncId = event.getSyncId();
            if (popupData.views.size() == 2) {
                View view = popupData.views.remove();
                linearLayout.removeView(view);
            }
            View oldView = popupData.views.peek();
            if (oldView != null) {
                View progressView = oldView.findViewById(R.id.progress_bar);
                progressView.setVisibility(View.GONE);
            }

            View newView = getLayoutInflater().inflate(R.layout.dialog_row, null);
            ImageView img = newView.findViewById(R.id.img);
            img.setImageResource(R.drawable.ic_cancel_circle);

            TextView txtType = newView.findViewById(R.id.txt_type);
            txtType.setTextColor(ContextCompat.getColor(this, R.color.th_red));
            txtType.setText(R.string.error);

            TextView txtVal = newView.findViewById(R.id.txt_description);
            txtVal.setText(event.getMessage(this));
            linearLayout.addView(newView);

            popupData.views.add(newView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends a success row. The queue and sync id are then cleared, so the success row stays on
     * screen but is outside the two-row limit, and the next submission starts fresh as Submitting.
     * Returns early when there is no popup or the submission was made online.
     */
    private void updateSuccessMessageOnPopupDialog(HttpSyncEvent event) {
        // Display success only on Android Background sync.
        if (progressAlertDialog == null || SharedPref.getBooleanValue("submitted_online")) {
            return;
        }
        try {
            LinearLayout linearLayout = progressAlertDialog.findViewById(R.id.ll_dialog);
            popupData.syncId = event.getSyncId();
            if (popupData.views.size() == 2) {
                View view = popupData.views.remove();
                linearLayout.removeView(view);
            }

            View oldView = popupData.views.peek();
            if (oldView != null) {
                View progressView = oldView.findViewById(R.id.progress_bar);
                progressView.setVisibility(View.GONE);
            }

            View view = getLayoutInflater().inflate(R.layout.dialog_row, null);
            ImageView img = view.findViewById(R.id.img);
            img.setImageResource(R.drawable.ic_check_circle);

            TextView txtType = view.findViewById(R.id.txt_type);
            txtType.setTextColor(ContextCompat.getColor(this, R.color.th_light_blue));
            txtType.setText(R.string.successful);

            TextView txtVal = view.findViewById(R.id.txt_description);
            txtVal.setText(event.getMessage(this));
            linearLayout.addView(view);

            popupData.views.clear();
            popupData.syncId = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets ViewUtil hide the keyboard for each touch, given the focused view, before the usual
     * dispatch, whose result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewUtil.hideKeyboard(event, this.getCurrentFocus(), this);
        return super.dispatchTouchEvent(event);
    }

    /**
     * An unauthorised reply closes the popup and sends the user to login. When "force_logout" is
     * set, AppUtils.forceLogout runs first and the saved "reset_app" value is passed on; otherwise
     * no reset is flagged. Type 38 shows the tab screen and closes the progress dialog opened in
     * initFragment. Any other type is only removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        if (event.getType() == AppConstants.HTTP_UNAUTHORIZED) {
            if (progressAlertDialog != null) {
                progressAlertDialog.dismiss();
            }
            if (SharedPref.getBooleanValue("force_logout")) {
                AppUtils.forceLogout(this);
                clearBackStackAndStartLoginActivity(SharedPref.getBooleanValue("reset_app"));
            } else {
                clearBackStackAndStartLoginActivity(false);
            }
            ShowToast.setTextLong(event.getMessage());
            SharedPref.setBooleanValue("submitted_online", false);
        } else if (event.getType() == 38) {
            initializeTabHostFragment();
            dismissProgressDialog();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Not sticky: error messages posted while this activity is paused are not held for it. An
     * empty message shows no dialog but still clears "submitted_online".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorMsg event) {
        if (!AppUtils.isEmpty(event.getMessage())) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(this, getString(R.string.error),
                    event.getMessage());
        }
        SharedPref.setBooleanValue("submitted_online", false);
    }

    /**
     * Acts only when the event reports inventory for the primary store and the material screen is
     * not the active one. The user's store count then picks the tab screen (more than one) or the
     * first store's operations. Other progress events are removed without effect.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadProgressEvent event) {
        if (SharedPref.getStringValue("primary_kid")
                .equals(event.getKid()) && event.getStatus() == DownloadProgressEvent.INVENTORY &&
                fragHandler.getActiveFragId() != FragmentUtil.Frag.FRAG_MATERIAL) {
            InventoryService iService = new InventoryService();
            List<KioskUser> kioskUserList = iService
                    .getKioskUserObjListManaged(SharedPref.getStringValue("uid"));
            if (kioskUserList.size() > 1) {
                initializeTabHostFragment();
            } else {
                setOperationFragment(kioskUserList);
            }
            dismissProgressDialog();
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Any HTTP response event ends the online-submission state and closes the progress dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse event) {
        SharedPref.setBooleanValue("submitted_online", false);
        dismissProgressDialog();
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Asks before logging out. With nothing in draft or waiting to sync, the plain logout question
     * is shown, and Yes also saves the remote-logout setting as "reset_app". With pending data,
     * the warning text depends on whether remote logout is configured, and its No button does
     * nothing further. In both cases Yes returns to login and then runs forceLogout.
     */
    @Override
    public void onLogOut() {
        // A configuration "lasr" of exactly "true" means remote logout; a missing configuration
        // counts as false.
        boolean isLoggedOutAsRemote = (fragHandler.getConfiguration() != null && Objects
                .equals("true", fragHandler.getConfiguration().lasr));
        boolean isDataInDraftOrSync = SyncService.hasAnyDataInDraftOrSync();
        String msg = (isLoggedOutAsRemote ? getString(R.string.remote_login_data_clear) :
                getString(R.string.force_logout));
        if (!isDataInDraftOrSync) {
            AlertDialogUtils.getAlertDialog(this, getString(R.string.warning),
                    getString(R.string.like_to_log_out), getString(R.string.yes),
                    getString(R.string.no), true,
                    new AlertDialogUtils.AlertMagnatic() {
                        @Override
                        public void NegativeMethod(DialogInterface dialog, int btnId) {
                            dialog.dismiss();
                        }

                        @Override
                        public void PositiveMethod(DialogInterface dialog, int btnId) {
                            clearBackStackAndStartLoginActivity(false);
                            SharedPref.setBooleanValue("reset_app", isLoggedOutAsRemote);
                            forceLogout();
                            LogUtils.logR('i', "HomeActivity.onLogOut", "logout: normal", null, getApplicationContext());
                        }
                    });
        } else {
            AlertDialogUtils.getAlertDialog(this, getString(R.string.warning), msg,
                    getString(R.string.yes), getString(R.string.no), true,
                    new AlertDialogUtils.AlertMagnatic() {
                        @Override
                        public void NegativeMethod(DialogInterface dialog, int btnId) {
                        }

                        @Override
                        public void PositiveMethod(DialogInterface dialog, int btnId) {
                            clearBackStackAndStartLoginActivity(false);
                            forceLogout();
                            LogUtils.logR('i', "HomeActivity.onLogOut", "logout: clearing local data", null, getApplicationContext());
                        }
                    });
        }
    }


    /**
     * Clears app data only when the configuration's lasr is "true". Anything thrown, including the
     * NullPointerException when no configuration is loaded, is ignored and logout continues.
     */
    private void forceLogout() {
        try {
            if (Objects.equals("true", fragHandler.getConfiguration().lasr)) {
                AppUtils.resetAppData(getBaseContext());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the app as in the background, clears the static instance and unregisters from
     * EventBus. A pending sticky Message is dropped here, so an unauthorised reply posted before
     * the pause is not handled on return. Sticky events of the other types stay for onResume.
     */
    @Override
    public void onPause() {
        fragHandler.isAppForeground = false;
        instance = null;
        onPauseCalled = true;
        Message msg = EventBus.getDefault().getStickyEvent(Message.class);
        // Better check that an event was actually posted before
        if (msg != null) {
            EventBus.getDefault().removeStickyEvent(msg);
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * A pending force logout comes first: the app logs out and the activity finishes without
     * registering for events. Otherwise the extra location update runs only after a real pause,
     * and registering delivers any sticky events posted while paused. The configuration is loaded
     * into the handler only if it has none yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharedPref.getBooleanValue("force_logout")) {
            AppUtils.forceLogout(this);
            clearBackStackAndStartLoginActivity(SharedPref.getBooleanValue("reset_app"));
        } else {
            if (onPauseCalled) {
                GeoLocationService.triggerLocationUpdate(this, false, false, false);
                onPauseCalled = false;
            }
            EventBus.getDefault().register(this);
            fragHandler.isAppForeground = true;
            instance = this;
            if (fragHandler.getConfiguration() == null) {
                fragHandler
                        .setConfiguration(
                                ConfigurationMgr.getInstance(this)
                                        .getConfiguration());
            }
        }
    }

    /**
     * Cancels the skip timer so its delayed task cannot touch the popup of a destroyed activity.
     * It also dismisses both dialogs so their windows are not left attached.
     */
    @Override
    public void onDestroy() {
        GeoLocationService.unregisterClient();
        dismissProgressDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (progressAlertDialog != null) {
            progressAlertDialog.dismiss();
            progressAlertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Cancelable variant; the one-argument overload always passes false.
     */
    public void showProgressDialog(String progressText, boolean cancelable) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(progressText);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Replaces the container and, when asked, pushes an entry under the given name, which is the
     * name the unwind methods pop by. An exception from the commit is logged instead of thrown.
     */
    private void commitFragment(Fragment fragment, boolean addToBackStack, String tag) {
        if (fragmentManager != null) {
            try {
                if (addToBackStack) {
                    fragmentManager.beginTransaction().addToBackStack(tag)
                            .replace(R.id.fl_fragment_container, fragment).commit();
                } else {
                    fragmentManager.beginTransaction().replace(
                            R.id.fl_fragment_container, fragment).commit();
                }
            } catch (Exception e) {
                LogUtils.logR('e', "commitFragment()", e.getMessage(), null, this);
            }
        }
    }

    /**
     * Names the back-stack entry after the fragment's class. Unlike the overload above, exceptions
     * are not caught here.
     */
    private void commitFragment(Fragment fragment, boolean addToBackStack) {
        if (fragmentManager != null) {
            if (addToBackStack) {
                fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName())
                        .replace(R.id.fl_fragment_container, fragment).commit();
            } else {
                fragmentManager.beginTransaction().replace(
                        R.id.fl_fragment_container, fragment).commit();
            }
        }
    }

    /**
     * Returns the fragment now in the container, or null before fragmentManager has been set.
     */
    private Fragment getCurrentFragment() {
        if (fragmentManager == null) {
            return null;
        } else {
            return fragmentManager.findFragmentById(R.id.fl_fragment_container);
        }

    }

    /**
     * Schedules a pop of the top entry; with an empty stack it does nothing.
     */
    @Override
    public void onPopBackStack() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Runs after a store is saved. It pops the store editor entry and everything above it, then
     * for ids other than 23 pushes a fresh operations menu for the store when the entity exists.
     * Id 23 rebuilds the start screen through initFragment, and ids 59 and 60 set up the
     * related-stores list with relation "c" or "v". The final onFragmentInteraction routes with
     * whatever next id the handler then holds, for every id.
     */
    public void removeNewEntityFragments(String sid, int newId) {
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.popBackStackImmediate("FRAG_EDIT_STORE",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        ProfileService profileService = new ProfileService();
        Entity entity = profileService.getEntity(sid);
        if (newId != 23 && entity != null) {
            OperationFragment fragment = OperationFragment
                    .newInstance(sid, entity.getName(), getString(R.string.operations), null);

            fragmentManager.beginTransaction().addToBackStack("FRAG_OPERATION")
                    .replace(R.id.fl_fragment_container, fragment).commit();
        }

        if (newId == 23) {
            initFragment();
        } else if (newId == 59) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_RECEIVING_ENTITIES);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.RECEIVING_STORES);
            fragHandler.setActiveMenuTitle(getString(R.string.receiving_stores));
            fragHandler.setPassedData(sid);
            fragHandler.addExtraToMap("ty_relation", "c");
        } else if (newId == 60) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ISSUING_ENTITIES);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.ISSUING_STORES);
            fragHandler.setActiveMenuTitle(getString(R.string.issuing_stores));
            fragHandler.setPassedData(sid);
            fragHandler.addExtraToMap("ty_relation", "v");
        }
        fragHandler.setPassedData(sid);
        onFragmentInteraction();
    }

    /**
     * Pops the unsent-related, unsent and all-notifications entries, each inclusive and only if
     * present, and puts the store's operations menu on top when the entity exists. It then opens
     * the order list under the orders or transfers menu chosen by newId. For other ids, the next
     * id already in the handler is routed.
     */
    public void removeOrderPathFragments(String sid, int newId) {
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.popBackStackImmediate("FRAG_UNSENT_RELATED_ENTITIES",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.popBackStackImmediate("FRAG_UNSENT_ENTITIES",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.popBackStackImmediate("FRAG_ALL_NOTIFICATIONS",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        ProfileService profileService = new ProfileService();
        Entity entity = profileService.getEntity(sid);
        if (entity != null) {
            OperationFragment fragment = OperationFragment
                    .newInstance(sid, entity.getName(), getString(R.string.operations), null);
            fragmentManager.beginTransaction().addToBackStack("FRAG_OPERATION")
                    .replace(R.id.fl_fragment_container, fragment).commit();
        }
        if (newId == 32 || newId == 14 ||
                40 == newId ||
                39 == newId || 63 == newId ||
                16 == newId || 15 == newId) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
            fragHandler.setActiveMenuTitle(getString(R.string.view_orders));
        } else if (newId == 36 ||
                64 == newId ||
                42 == newId ||
                41 == newId) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_TRANSFERS);
            if (fragHandler.getConfiguration().ords != null && fragHandler.getConfiguration().ords.tr) {
                fragHandler.setActiveMenuTitle(getString(R.string.menu_releases));
            } else {
                fragHandler.setActiveMenuTitle(getString(R.string.menu_transfers));
            }
        }
        fragHandler.setPassedData(sid);
        onFragmentInteraction();
    }

    /**
     * Unwinds the same entries as removeOrderPathFragments, then opens the material list with the
     * entry menu and title matching syncType. Other sync types route with the handler's existing
     * next id.
     */
    public void removeNotificationsPathFragments(String sid, int syncType) {
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.popBackStackImmediate("FRAG_UNSENT_RELATED_ENTITIES",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.popBackStackImmediate("FRAG_UNSENT_ENTITIES",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.popBackStackImmediate("FRAG_ALL_NOTIFICATIONS",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        ProfileService profileService = new ProfileService();
        Entity entity = profileService.getEntity(sid);
        if (entity != null) {
            OperationFragment fragment = OperationFragment
                    .newInstance(sid, entity.getName(), getString(R.string.operations), null);
            fragmentManager.beginTransaction().addToBackStack("FRAG_OPERATION")
                    .replace(R.id.fl_fragment_container, fragment).commit();
        }
        if (syncType == 11) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_RECEIPTS);
            fragHandler.setActiveMenuTitle(getString(R.string.menu_enter_receipt));
        } else if (syncType == 10) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_ISSUE);
            fragHandler.setActiveMenuTitle(getString(R.string.menu_enter_issue));
        } else if (syncType == 12) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_STOCK_COUNT);
            fragHandler.setActiveMenuTitle(getString(R.string.menu_enter_stock_count));
        } else if (syncType == 13) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK);
            fragHandler.setActiveMenuTitle(getString(R.string.menu_enter_transfer_stock));
        } else if (syncType == 21) {
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
            fragHandler.setActiveMenuId(FragmentUtil.MENUS.ENTER_DISCARDS);
            fragHandler.setActiveMenuTitle(getString(R.string.menu_enter_discard));
        }
        fragHandler.setPassedData(sid);
        onFragmentInteraction();
    }

    /**
     * Resets the handler, pops the user and store editor entries inclusive, and prepares the
     * handler for the store detail screen with the relation type. It does not route, so the screen
     * appears only when onFragmentInteraction is called next.
     */
    public void removeNewUserFragment(String sid, String type) {
        if (fragmentManager == null) {
            return;
        }
        fragHandler = FragmentHandler.initialize();
        fragmentManager.popBackStackImmediate("FRAG_EDIT_USER",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStackImmediate("FRAG_EDIT_STORE",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        ProfileService profileService = new ProfileService();
        Entity entity = profileService.getEntity(sid);
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_STORE_DETAIL);
        fragHandler.setActiveMenuId(FragmentUtil.MENUS.STORE_DETAILS);
        fragHandler.setActiveMenuTitle(getString(R.string.store_details));
        fragHandler.setPassedData(sid);
        fragHandler.addExtraToMap("ty_relation", type);
    }

    /**
     * Pops the user editor entry and everything above it. fragmentManager must already be set.
     */
    public void removeUserFragment() {
        fragmentManager.popBackStackImmediate("FRAG_EDIT_USER",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Empties the whole back stack synchronously and rebuilds the start screen as at launch. The
     * manager is fetched here if it was never set.
     */
    @Override
    public void clearBackStack() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        while (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStackImmediate();
        }
        initFragment();
    }
}
