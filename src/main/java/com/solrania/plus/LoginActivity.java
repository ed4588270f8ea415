/*
 * Hosts the sign-in screens in one fragment container. onCreate sets up the toolbar and the
 * back-stack listener, then shows ChangePasswordFragment when the launching intent carries
 * "change_password"; otherwise it runs the upgrade check and shows LoginFragment. LoginFragment
 * reports through onFragmentInteraction, which swaps in ForgotPwdFragment. Every fragment change
 * goes onto the back stack, and onBackStackChanged recomputes whether the action bar shows an up
 * arrow. Back and up navigation pop one entry, with different handling when only the first entry
 * is left. The EventBus registration and fragmentHandler's foreground flag are held only between
 * onResume and onPause, and both rely on fragmentHandler having been assigned in onCreate.
 */
package com.solrania.plus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrania.listener.RestCallListener;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.service.GeoLocationService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentHandler;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;
import com.solrania.view.sign_up.ChangePasswordFragment;
import com.solrania.view.sign_up.ForgotPwdFragment;
import com.solrania.view.sign_up.LoginFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppCompatActivity implements LoginFragment.OnFragmentInteractionListener, FragmentManager.OnBackStackChangedListener, RestCallListener {

    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAILED = 0;
    public static final String LOGIN = "LOGIN";
    public static final String FORGOT_PWD = "FORGOT_PWD";
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Set only at the end of the login branch of onCreate and cleared to null in onPause, so
     * callers of getInstance must handle a null result, including throughout the change-password
     * flow.
     */
    public static LoginActivity instance;
    public TextView mTxtTitle;
    public ConfigurationMgr configurationMgr;
    public Fragment activeFragment;
    public FragmentManager fragmentManager;
    public FragmentHandler fragmentHandler;

    /**
     * Get instance of current activity object
     *
     * @return instance of current activity object
     */
    public static LoginActivity getInstance() {
        return instance;
    }

    /**
     * check whether app need upgrade or not, if need open playstore for app upgrade.
     */
    private void checkUpgradeForApp() {
        String strVersion = SharedPref.getStringValue("v");
        // Proceeds only when a value is stored under "v" and AppUtils.isSameOrHigherAppVersion
        // rejects it; an empty stored value skips the whole check.
        if (!strVersion.isEmpty() && !AppUtils.isSameOrHigherAppVersion(SharedPref.getStringValue("v"))) {
            String strTimeStamp = SharedPref.getStringValue("t");
            int numberOfDays = AppUtils.getNoOfDaysToUpgradeApp(strTimeStamp);
            // Three outcomes follow from the day count derived from the "t" value. A positive
            // count, e.g. 3, formats the new-version message with 3 in a dialog the user can
            // dismiss. Otherwise, unless AppUtils.shouldRedirectToPlayStore returns true, an
            // update-today dialog is shown. When it returns true, the activity goes straight to
            // the store and finishes.
            if (numberOfDays > 0) {
                String message = String.format(getString(R.string.new_version_of_app_available), numberOfDays);
                showUpgradeDialog(message);
            } else if (!AppUtils.shouldRedirectToPlayStore(SharedPref.getStringValue("t"))) {
                showUpgradeDialog(getString(R.string.update_app_version_today));
            } else {
                redirectAppToPlayStore();
            }
        }
    }

    /**
     * Handle change password flow
     *
     * @return true, if it is change password flow else false
     */
    private boolean handleChangePasswordFlow() {
        // onBackStackChanged reads this same extra, so in this flow the up arrow stays visible
        // even with a single back-stack entry.
        if (getIntent().getBooleanExtra("change_password", false)) {
            activeFragment = ChangePasswordFragment.newInstance();
            fragmentHandler = FragmentHandler.initialize();
            // Added under the LOGIN name like the login screen, so the first back press here takes
            // the single-entry branch of onBackPressed.
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment_container, activeFragment)
                    .addToBackStack(LOGIN)
                    .commit();
            // Returning true makes onCreate skip the upgrade check, the login fragment and the
            // instance assignment.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Redirect to playstore for app upgradation
     */
    private void redirectAppToPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens the store app. If starting it throws, for example when no app
        // handles the scheme, the catch retries with the web address; both paths finish the
        // activity.
        intent.setData(Uri.parse("market://details?id=com.solrania.plus.solrania"));
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solrania.plus.solrania"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Set active fragment according user selection
     *
     * @param strFragmentTag String used to identify fragment type from the set of fragments
     * @return return selected fragment object
     */
    private Fragment setActiveFragment(String strFragmentTag) {
        return setActiveFragment(strFragmentTag, false);
    }

    /**
     * Fragment factory method to create instance of fragment based on user selection
     *
     * @param strFragmentTag String used to identify fragment type from the set of fragments
     * @return return selected fragment object
     */
    private Fragment setActiveFragment(String strFragmentTag, boolean showBackHeader) {
        // Unknown tags yield null, and the callers in this class pass only LOGIN or FORGOT_PWD;
        // showBackHeader reaches only LoginFragment.
        if (LOGIN.equals(strFragmentTag)) {
            return LoginFragment.newInstance(showBackHeader);
        } else if (FORGOT_PWD.equals(strFragmentTag)) {
            return ForgotPwdFragment.newInstance();
        } else {
            return null;
        }
    }

    /**
     * show the back navigation button or hide the action bar based on number of fragment docked
     *
     * @param isFromChangePwd - boolean representing from change password flow
     */
    private void shouldDisplayHomeUp(boolean isFromChangePwd) {
        // Example: after login plus forgot-password the count is 2, so the up arrow shows; with
        // only the login entry the count is 1 and the bar is hidden, unless the change-password
        // flag is set.
        boolean canBack = getSupportFragmentManager().getBackStackEntryCount() > 1 || isFromChangePwd;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!canBack) {
                //hide the action bar
                actionBar.hide();
            } else {
                //show back nav button
                actionBar.show();
                // canBack is always true in this branch; the title is turned off because titles
                // are shown through mTxtTitle via changeFragmentTitle.
                actionBar.setDisplayHomeAsUpEnabled(canBack);
                actionBar.setDisplayShowTitleEnabled(false);
                Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_left);
                if (upArrow != null) {
                    actionBar.setHomeAsUpIndicator(upArrow);
                }
            }
        }
    }

    /**
     * Display app upgrade flow
     *
     * @param message - string message to display in dialog
     */
    private void showUpgradeDialog(String message) {
        // The upgrade button redirects to the store and finishes the activity, while the ok button
        // only dismisses, leaving the current screen in place.
        AlertDialogUtils.getAlertDialog(this, getString(R.string.confirm), message,
                getString(R.string.upgrade), getString(R.string.ok), false, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        redirectAppToPlayStore();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location-settings request is handled. Result codes other than OK and CANCELED
        // are ignored.
        if (requestCode == AppConstants.REQUEST_LOCATION_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                // When the service has no instance, the location update is skipped.
                if (GeoLocationService.getInstance() != null)
                    GeoLocationService.getInstance().updateLocation(this);
            } else if (resultCode == RESULT_CANCELED) {
                //store the denied status into shared prefs.
                SharedPref.setBooleanValue(this, "geo_enable_denied", true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every touch before the view hierarchy receives it.
        ViewUtil.hideKeyboard(event, getCurrentFocus(), this);// hide the keyboard on touch
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void changeFragmentTitle(String strTitle) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(strTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry left, the pop is followed by the default back handling of the activity;
        // with more entries only the top fragment is popped, e.g. forgot-password returns to
        // login.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack();
            super.onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onBackStackChanged() {
        // The extra is re-read on each change so the change-password flow keeps its up arrow.
        shouldDisplayHomeUp(getIntent().getBooleanExtra("change_password", false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Create or Synchronize the account
        SyncUtils.CreateSyncAccount(getApplicationContext());
        AppUtils.changeTheme(this);
        // Status-bar colouring needs API 21; the system-bar-backgrounds flag must be set and
        // translucency cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            mTxtTitle = toolbar.findViewById(R.id.toolbar_title);
        }
        AppUtils.updateToolbarBackground(this, toolbar);
        setSupportActionBar(toolbar);
        fragmentManager = getSupportFragmentManager();
        // Registered before any transaction, so the first commit already triggers
        // shouldDisplayHomeUp.
        fragmentManager.addOnBackStackChangedListener(this);
        configurationMgr = ConfigurationMgr.getInstance(LoginActivity.this);
        if (!handleChangePasswordFlow()) {
            checkUpgradeForApp();
            Bundle bundle = getIntent().getExtras();
            // A "reset" extra set to true makes LoginFragment show its back header; a missing
            // bundle or extra gives false.
            activeFragment = setActiveFragment(LOGIN, bundle != null && bundle.getBoolean("reset", false));
            shouldDisplayHomeUp(false);
            fragmentHandler = FragmentHandler.initialize();
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment_container, activeFragment)
                    .addToBackStack(LOGIN)
                    .commit();
            instance = this;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse httpEventResponse) {
        // A sticky response delivered on the main thread clears every sticky event on the default
        // bus, not only this one, so none is redelivered on the next registration.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onFragmentInteraction(HashMap<String, String> map) {
        // Only a map whose "ID" value equals LOGIN is acted on; a map without "ID" gives null and
        // is ignored.
        if (LOGIN.equals(map.get("ID"))) {
            activeFragment = setActiveFragment(FORGOT_PWD);
            fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, activeFragment)
                    .addToBackStack(FORGOT_PWD).commit();
        }
    }

    @Override
    public void onPause() {
        // fragmentHandler is assigned in both branches of onCreate, so it is set before the first
        // onResume or onPause.
        fragmentHandler.isAppForeground = false;
        instance = null;
        // Paired with the registration in onResume, so events arrive only while the activity is
        // resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentHandler.isAppForeground = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Mirrors onBackPressed so the toolbar up arrow and the system back key behave alike;
        // returning true marks the navigation as handled.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack();
            super.onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }
        return (true);
    }

}
