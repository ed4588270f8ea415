package com.solrania.plus;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.SyncResult;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import com.solrania.adapter.EntitiesAdapter;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.view.Entity;
import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.networkjob.TaskExecutor;
import com.solrania.presenter.NewOrderDetailPresenter;
import com.solrania.service.LoginService;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncAdapter;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentUtil;
import com.solrania.util.FragmentHandler;
import com.solrania.util.LogFile;
import com.solrania.util.OrderUtil;
import com.solrania.view.HomeActivity;
import com.solrania.view.order.NewOrderDetailFragment;
import com.solrania.web.GetResponseHandler;
import com.solrania.web.PostResponseHandler;
import com.solrania.web.RestClient;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: starts the server stand-in, points the app's server setting at it, and waits for
 * the app's network callbacks while running the main looper.
 */
public final class StubApp {
    /**
     * A seeded user (stubs/server-data.json) with two stores, and its password.
     */
    public static final String USER = "asha";
    public static final String PASSWORD = "Asha@1234";

    private StubApp() {
    }

    /**
     * A fresh stand-in with the seeded data, which the app's requests go to. The app starts as a
     * new process too (newProcess).
     */
    public static StubServer start() throws Exception {
        newProcess();
        StubServer server = StubServer.start(0);
        RestClient.setServerAddress(server.baseUrl());
        return server;
    }

    /**
     * Robolectric gives each test a new application in the same JVM. The app's process-wide
     * objects that keep the previous test's context (and so its files), main looper, subscribers or
     * state are dropped, as a new process starts without them.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        GetResponseHandler.getResponseHandler = null;
        PostResponseHandler.postResponseHandler = null;
        ConfigurationMgr.configurationMgr = null;
        FragmentHandler.fragmentHandler = null;
        ReflectionHelpers.setStaticField(LoginService.class, "instance", null);
        ReflectionHelpers.setStaticField(LogFile.class, "instance", null);
        ClearTaskServiceManager.getInstance().isStarted = false;
        ReflectionHelpers.<Map<?, ?>>getStaticField(TaskExecutor.class, "TASKS").clear();
    }

    /**
     * Logs the seeded user in through the login screen and waits for the home screen's start.
     */
    public static LoginActivity logIn(String password) throws InterruptedException {
        return logIn(USER, password);
    }

    /**
     * Logs the given seeded user in through the login screen and waits for the home screen's start,
     * after which the login screen finishes. (Started activities are kept app-wide, newest first,
     * so one started earlier must not count.)
     */
    public static LoginActivity logIn(String user, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_user_id)).setText(user);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }

    /**
     * Logs the seeded user in and starts the home screen as the login screen asks.
     */
    public static HomeActivity openHome() throws InterruptedException {
        LoginActivity login = logIn(PASSWORD);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * The screen the home screen shows, once its pending changes are done.
     */
    public static Fragment shown(HomeActivity home) {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Opens a screen as the menus do: passed data and next screen in the FragmentHandler.
     */
    public static Fragment open(HomeActivity home, FragmentUtil.Frag frag, Object data) throws InterruptedException {
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setPassedData(data);
        handler.setNextFragId(frag);
        home.onFragmentInteraction();
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Picks the store in the home screen's store list: the first tap downloads it, the next opens
     * its operations, which it returns.
     */
    public static Fragment pickStore(HomeActivity home, String name) throws InterruptedException {
        RecyclerView stores = shown(home).getView().findViewById(R.id.rv_entities);
        EntitiesAdapter adapter = (EntitiesAdapter) stores.getAdapter();
        Entity store = null;
        for (Entity entity : adapter.entityList) {
            if (name.equals(entity.getName())) {
                store = entity;
            }
        }
        int position = adapter.entityList.indexOf(store);
        EntitiesAdapter.EntityViewHolder row = adapter.createViewHolder(stores, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.mainLayout.performClick();
        Entity picked = store;
        syncUntil(home, () -> picked.getStatus() == DownloadProgressEvent.INVENTORY);
        adapter.bindViewHolder(row, position);
        row.mainLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(home);
    }

    /**
     * Whether the order screen shown offers the action, as its button or in the list that MORE
     * opens. The screen redraws its actions when an answer reaches it.
     */
    public static boolean offers(HomeActivity home, OrderUtil.OrderActions action) {
        NewOrderDetailFragment detail = (NewOrderDetailFragment) shown(home);
        return detail.getView().findViewById(NewOrderDetailPresenter.BUTTON_MAP.get(action)) != null
                || detail.getOptionsStringMoreIdmap() != null && detail.getOptionsStringMoreIdmap().containsValue(action);
    }

    /**
     * Picks the action on the order screen shown, once it offers it: its bottom button, else its
     * entry in the list that MORE opens.
     */
    public static void choose(HomeActivity home, OrderUtil.OrderActions action) throws InterruptedException {
        waitFor(() -> offers(home, action));
        NewOrderDetailFragment detail = (NewOrderDetailFragment) shown(home);
        View button = detail.getView().findViewById(NewOrderDetailPresenter.BUTTON_MAP.get(action));
        if (button == null) {
            detail.getView().findViewById(R.id.btn_order_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (Map.Entry<Integer, OrderUtil.OrderActions> entry : detail.getOptionsStringMoreIdmap().entrySet()) {
                if (entry.getValue() == action) {
                    button = detail.llDetailMoreMenuItems.findViewById(entry.getKey());
                }
            }
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds; fails after thirty seconds (a loaded machine is slow).
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the sync the app last asked for, as the system would; its answers arrive later.
     */
    public static void runRequestedSync(Context context) {
        Account account = AccountService.GetAccount();
        new SyncAdapter(context, true).onPerformSync(account,
                ShadowContentResolver.getStatus(account, SyncUtils.AUTHORITY).syncExtras, SyncUtils.AUTHORITY,
                null, new SyncResult());
    }

    /**
     * Runs the syncs the app asks for until done holds; fails after thirty seconds.
     */
    public static void syncUntil(Context context, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            runRequestedSync(context);
            waitFor(() -> true);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
