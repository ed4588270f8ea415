/*
 * Hosts the export screen. onCreate inflates the layout, binds the toolbar through ButterKnife,
 * gives the toolbar an up arrow with the ic_left icon and updates its background, then places one
 * ExportFragment built from the intent extras into the container. That transaction goes on the
 * back stack, so back handling counts it as an entry. While only that entry is left, the back key
 * or the toolbar up arrow closes the activity instead of emptying the container. The bindings are
 * released in onDestroy.
 */
package com.solrania.view.export;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.LogUtils;
import com.solrania.view.BaseActivity;

/**
 * Activity hosting ExportFragment
 */
public class ExportActivity extends BaseActivity {
    /**
     * Holds the handle returned by ButterKnife.bind in onCreate. onDestroy calls unbind on it, so
     * it must be set before the activity is destroyed.
     */
    public Unbinder unbinder;
    @BindView(R.id.tool_bar)
    public Toolbar toolbar;

    /**
     * Assigned in initFragment and read in onBackPressed, so back handling relies on onCreate
     * having run.
     */
    public FragmentManager fragmentManager;

    /**
     * Returns the intent extras, possibly null, and they go to the fragment unchanged as its
     * arguments. The fragment reads its ExportData from them under the key bundle_obj.
     */
    private Bundle getBundleValues() {
        return getIntent().getExtras();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_export;
    }

    /**
     * Method to initiate the fragment
     */
    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        ExportFragment fragment = ExportFragment.newInstance(getBundleValues());
        // Putting this first transaction on the back stack makes the count 1 while only the export
        // fragment is shown. onBackPressed treats that count as the point to finish.
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fl_fragment_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    /**
     * to initiate the toolbar and also to set its background
     */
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

    }

    /**
     * overriding the back button to finish the screen or pop the fragment back stack
     */
    @Override
    public void onBackPressed() {
        // With one entry (only the export fragment) or none, the activity finishes, and execution
        // still goes on to super.onBackPressed below.
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            try {
                if (fragmentManager.getFragments() != null) {
                    if (fragmentManager.getBackStackEntryCount() <= 1) {
                        finish();
                    } else {
                        // With two or more entries, the top one is popped and the method returns,
                        // so super.onBackPressed does not also run.
                        fragmentManager.popBackStack();
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.logR('e', "onBackPressed in ExportActivity", e.getMessage(), null, null);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        setToolbar();
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * listening the back button in toolbar, to perform the native back press function
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
