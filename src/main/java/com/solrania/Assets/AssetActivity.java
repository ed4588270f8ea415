/*
 * Lists a store's assets from what is stored locally and opens one asset's detail over the list.
 * showAssets rebuilds the whole list from the configuration kept in preferences and AssetService's
 * local read. onCreate calls it before deciding whether to queue both downloads, and EventBus
 * messages 72 and 71, received only while resumed, rebuild the list again. A tapped row hides the
 * scroll view and places AssetDetailFragment on the back stack. Back and up are handed to that
 * fragment when it implements BackNavigationListener, and onPopBackStack brings the list back.
 */
package com.solrania.Assets;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrania.listener.BackNavigationListener;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.view.BaseActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The assets of a store (extras kid, knm, viewOrManageStore), with their current temperatures,
 * as stored by the last download; the store's assets and the asset configuration are downloaded
 * when the store's assets never were, or on refresh (methods 72 and 71). Picking an asset opens
 * AssetDetailFragment over the list.
 */
public class AssetActivity extends BaseActivity implements AssetDetailFragment.OnFragmentInteractionListener {
    public Toolbar toolbar;
    public View svAssets;
    public LinearLayout llAssets;
    public TextView txtEmptyMessage;
    public FragmentManager fragmentManager;
    /**
     * These stay null when the intent carries no extras; mKid keys both the local read and every
     * download.
     */
    public String mKid, mKname, mViewOrManageStore;
    /**
     * Re-read on each showAssets call; it is null until a configuration has been stored.
     */
    public AssetConfiguration mAssetConfiguration;
    public List<AssetItemViewModel> mAssets;

    @Override
    public int getLayoutId() {
        return R.layout.activity_asset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.tool_bar);
        svAssets = findViewById(R.id.sv_assets);
        llAssets = findViewById(R.id.ll_assets);
        txtEmptyMessage = findViewById(R.id.txt_empty_message);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mKid = extras.getString("kid");
            mKname = extras.getString("knm");
            mViewOrManageStore = extras.getString("viewOrManageStore");
        }
        fragmentManager = getSupportFragmentManager();
        setToolbar();
        // The list must be built first: it loads mAssetConfiguration, which the check below reads,
        // so reversing the order would queue a download on every start.
        showAssets();
        if (!AssetService.isAssetRefreshed(mKid) || mAssetConfiguration == null) {
            refreshAssets();
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_left);
            if (backIcon != null) {
                actionBar.setHomeAsUpIndicator(backIcon);
            }
        }
        AppUtils.updateToolbarBackground(this, toolbar);
        showTitle();
    }

    private void showTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.assets);
            actionBar.setSubtitle(mKname);
        }
    }

    /**
     * Downloads the store's assets and the asset configuration again.
     */
    public void refreshAssets() {
        // Both requests only queue background work, and the list is redrawn later from onEvent.
        AssetService.getAssetConfiguration(this, mKid);
        AssetService.getAssetsFromServer(this, mKid);
    }

    /**
     * Lists the stored assets: serial number, model and manufacturer, type, working status and
     * one tile per current temperature, coloured by its status.
     */
    public void showAssets() {
        mAssetConfiguration = new AssetConfigurationService(this).readAssetConfiguration();
        Map<Integer, String> assetTypeMap = null;
        Map<Integer, String> workingStatusMap = null;
        if (mAssetConfiguration != null) {
            assetTypeMap = AssetUtils.getAssetsTypeMap(mAssetConfiguration.asset_types);
            workingStatusMap = AssetUtils.getWorkingStatusMap(this, mAssetConfiguration.working_statuses);
        }
        mAssets = AssetService.getAssetsFromLocal(mKid, mAssetConfiguration);
        // Calls come after every download message and on each return from the detail, so old rows
        // are cleared to avoid appending duplicates.
        llAssets.removeAllViews();
        // The empty message shows only when the local read gives no asset at all.
        txtEmptyMessage.setVisibility(mAssets.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = getLayoutInflater();
        for (final AssetItemViewModel asset : mAssets) {
            // The row is inflated with parent layout params but not attached; it is added only
            // after its click listener is set.
            View row = inflater.inflate(R.layout.item_asset, llAssets, false);
            ((TextView) row.findViewById(R.id.txt_serial_no)).setText(asset.getSerialNo());
            // Without a configuration, the manufacturer, type and status views keep their inflated
            // text.
            if (mAssetConfiguration != null) {
                ((TextView) row.findViewById(R.id.txt_manufacturer)).setText(
                        AssetUtils.getAssetManufacturerModel(asset, mAssetConfiguration.asset_types));
                ((TextView) row.findViewById(R.id.txt_asset_type)).setText(
                        AssetUtils.getAssetTypeText(asset.getAssetType(), assetTypeMap));
                // A pending change wins over the server's status. For example, changed 2 and
                // server 1 shows 2, while a changed value of -1 (or null) falls back to the
                // server's 1, or to 0 when that is unknown.
                int status = asset.getChangedAssetStatus() != -1 ? asset.getChangedAssetStatus()
                        : asset.getWorkingStatus();
                ((TextView) row.findViewById(R.id.txt_working_status)).setText(
                        AssetUtils.getWorkingStatus(status, workingStatusMap));
            }
            LinearLayout llTemp = row.findViewById(R.id.ll_temp_holder);
            // getTemp is iterated with no null check, so the local read must supply a list, even
            // an empty one.
            for (AssetTempLogModel temperature : asset.getTemp()) {
                TextView txtTemp = (TextView) inflater.inflate(R.layout.item_asset_temp, llTemp, false);
                txtTemp.setText(String.format(getString(R.string.degree_celsius), temperature.getTemperature()));
                AssetUtils.setTempColorBackground(this, txtTemp, temperature.temperatureStatus,
                        temperature.abnormalityType, temperature.isCurrentTemperature());
                llTemp.addView(txtTemp);
            }
            // Each row's lambda captures its own final asset, so a tap opens the asset it shows.
            row.setOnClickListener(v -> openAssetDetail(asset));
            llAssets.addView(row);
        }
    }

    private void openAssetDetail(AssetItemViewModel asset) {
        // The list is hidden so only the fragment shows in the container; onPopBackStack makes it
        // visible again.
        svAssets.setVisibility(View.GONE);
        // The back-stack entry keeps getBackStackEntryCount above 0 while the detail shows, which
        // onPopBackStack relies on.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_container, AssetDetailFragment.newInstance(mKid, mKname,
                        asset.getAssetId(), mViewOrManageStore))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Leaves the asset detail for the list, shown again from the stored assets; from the list,
     * leaves the screen.
     */
    public void onPopBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            // Puts back the list's title and subtitle after the detail is popped.
            showTitle();
            svAssets.setVisibility(View.VISIBLE);
            // Rereads the stored assets so a status kept or submitted in the detail shows in its
            // row.
            showAssets();
        } else {
            finish();
        }
    }

    /**
     * Null while the list is shown, since nothing has been placed in the container yet.
     */
    private Fragment getDetailFragment() {
        return fragmentManager.findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * The asset detail decides itself, as it may first ask to drop an unsent status change.
     */
    @Override
    public void onBackPressed() {
        // With no such fragment, the default back handling runs.
        if (getDetailFragment() instanceof BackNavigationListener) {
            ((BackNavigationListener) getDetailFragment()).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up from the list closes the screen instead of popping anything.
        if (getDetailFragment() instanceof BackNavigationListener) {
            ((BackNavigationListener) getDetailFragment()).onNavigationUp();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.asset_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            refreshAssets();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the list again when the assets (72) or the configuration (71) are downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        if (message.getType() == 72 || message.getType() == 71) {
            showAssets();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so messages reach the list only while it is in front;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
