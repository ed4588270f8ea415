/*
 * Wraps one static FirebaseAnalytics instance so the app can log screen views, logins and order
 * and transaction submissions, and set user properties; init must run before the logging methods,
 * which all reach that shared field. Submission events find a first-save timestamp in SharedPref
 * under a key from getSubmitTimeSharedPrefKey. They report the elapsed seconds and then zero the
 * stored value. User properties come from a LoginResponse or from stored SharedPref values, are
 * set on an AsyncTask background thread, and end with a login event. Lookup helpers turn sync
 * codes, menu entries and role codes into the FirebaseConstants names.
 */
package com.solrania.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrania.model.response.LoginResponse;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;

import static com.solrania.firebase.FirebaseConstants.*;

/**
 * All firebase logging will pass through this class
 */
public class FirebaseUtil {
    public static final String TAG = "FirebaseUtil";

    /**
     * Assigned only in init. Until then it is null: methods wrapped in try/catch then log nothing,
     * while a direct call to logEvent throws.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * getInstance returns the shared analytics object for the app, so repeated init calls reuse
     * it.
     */
    public static void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Log the event in firebase with the event id and event arguments passed
     *
     * @param event    - event to be logged
     * @param bundle - event related parameters
     */
    public static void logEvent(String event, Bundle bundle) {
        // Has no try/catch, so a null instance or a logging failure reaches the caller. The order
        // and transaction methods call it inside their own try blocks.
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Log screen that is visible to user via activity and screen name
     *
     * @param activity
     * @param screenName
     * @param extras
     */
    public static void setScreen(Activity activity, String screenName, Bundle extras) {
        try {
            // The custom Screen_View event goes first, then setCurrentScreen records the screen
            // with the activity's simple class name as its class. An exception in the first call
            // skips the second and is swallowed.
            mFirebaseAnalytics.logEvent(EVENT_SCREEN_VIEW, extras);
            mFirebaseAnalytics.setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());

        } catch (Exception e) {
            // analytics failures are ignored
        }
    }


    public static void logNewOrderSubmitEvent(String prefKey, int syncType) {
        try {
            Bundle bundle = new Bundle();

            // sync 55 is a new sales order, anything else a new purchase order
            String timerPrefKey = getSubmitTimeSharedPrefKey(syncType == 55 ? SHARED_PREF_FIRST_SAVE_TIME_SALES_ORDER
                    : SHARED_PREF_FIRST_SAVE_TIME_PURCHASE_ORDER, prefKey);
            // For sales with prefKey abc, the lookup key is first_save_time_sord#abc.
            long timeToSubmit = SharedPref.getLongValue(timerPrefKey);

            // A stored 0 means no start time or one already reported, and the event is then logged
            // without Time_To_Submit. Example: a start of 1,000,000 ms and a current time of
            // 1,090,500 ms give 90 seconds, because integer division drops the remainder.
            // Resetting the key stops a later submit from timing against the old start.
            if (timeToSubmit > 0) {
                bundle.putLong(Param.PARAM_TIME_TO_SUBMIT, (System.currentTimeMillis() - timeToSubmit) / 1000);
                SharedPref.setLongValue(timerPrefKey, 0);
            }

            // Uses the same syncType test as the key choice, so the event type and the timer
            // always agree on sales or purchase.
            logEvent(syncType == 55 ? EVENT_CREATE_ORDER_SALES : EVENT_CREATE_ORDER_PURCHASE, bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public static void setUserProperties(LoginResponse loginResponse) {
        try {
            // The properties are set on AsyncTask's background executor, so they may not be set
            // yet when this method returns.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    mFirebaseAnalytics.setUserId(loginResponse.getUid());
                    mFirebaseAnalytics.setUserProperty(Param.PARAM_USER_ID, loginResponse.getUid());
                    // Unknown or null role codes become an empty role value.
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_ROLE, getDisplayNameForRole(loginResponse.getRle()));
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_COUNTRY, loginResponse.getCn());
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_STATE, loginResponse.getSte());
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_DISTRICT, loginResponse.getDst());
                    // The login event is logged after the properties in the same task, so it
                    // follows the user-id change.
                    setLoginEvent(loginResponse.getUid());
                }
            });
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public static void setUserPropertiesFromSharedPref() {
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    // Same sequence as setUserProperties, but the values come from the SharedPref
                    // keys uid, rle, cn, ste and dst.
                    mFirebaseAnalytics.setUserId(SharedPref.getStringValue("uid"));
                    mFirebaseAnalytics.setUserProperty(Param.PARAM_USER_ID, SharedPref.getStringValue("uid"));
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_ROLE, getDisplayNameForRole(SharedPref.getStringValue("rle")));
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_COUNTRY, SharedPref.getStringValue("cn"));
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_STATE, SharedPref.getStringValue("ste"));
                    mFirebaseAnalytics.setUserProperty(UserPropertyConstants.USER_PROPERTY_DISTRICT, SharedPref.getStringValue("dst"));

                    setLoginEvent(SharedPref.getStringValue("uid"));
                }
            });
        } catch (Exception e) {
            // analytics failures are ignored
        }

    }


    public static void setLoginEvent(String uid) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(Param.PARAM_USER_ID, uid);
            // Uses Firebase's predefined LOGIN event name rather than a constant from this
            // package.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public static String getDisplayNameForRole(String role) {

        // The null check is needed because a switch on a null String throws NullPointerException.
        if (role == null) {
            return "";
        } else {
            switch (role) {
                case "ROLE_do":
                    return Role.ROLE_ADMIN;
                case "ROLE_ko":
                    return Role.ROLE_OPERATOR;
                case "ROLE_su":
                    return Role.ROLE_SU;
                case "ROLE_sm":
                    return Role.ROLE_MANAGER;
                default:
                    return "";
            }
        }
    }

    public static void logTransactionSubmitEvent(int quantity, String prefKey) {
        try {
            Bundle bundle = new Bundle();

            String timerPrefKey = getSubmitTimeSharedPrefKey(SHARED_PREF_FIRST_SAVE_TIME_TRANSACTION, prefKey);
            long timeToSubmit = SharedPref.getLongValue(timerPrefKey);

            if (timeToSubmit > 0) {
                timeToSubmit = (System.currentTimeMillis() - timeToSubmit) / 1000;
                bundle.putLong(Param.PARAM_TIME_TO_SUBMIT, timeToSubmit);
                SharedPref.setLongValue(timerPrefKey, 0);
            }

            // The quantity is added whether or not a timing was found, under a literal key rather
            // than a Param constant.
            bundle.putLong("quantity", quantity);
            logEvent(EVENT_TRANSACTIONS_SUBMITTED, bundle);
        } catch (Exception e) {
            // analytics failures are ignored
        }
    }

    public static String getSubmitTimeSharedPrefKey(String actionKey, String identifier) {
        // For example, first_save_time_trn and abc give first_save_time_trn#abc, so each
        // identifier keeps its own timer.
        return actionKey + "#" + identifier;
    }

    /**
     * Maps a sync type code to the event logged for it, or null if none
     */
    public static String getEventNameFromSyncType(int syncType) {

        // Codes with no case leave the result null, so callers must check it before logging. Codes
        // 24 and 25 both map to User_Create.
        String event = null;
        switch (syncType) {

            case 14:
                event = EVENT_NEW_ORDER;
                break;

            case 39:
                event = EVENT_UPDATE_ORDER_SALES;
                break;
            case 40:
                event = EVENT_UPDATE_ORDER_PURCHASE;
                break;

            case 41:
                event = EVENT_UPDATE_TRANSFER_ORDER_SALES;
                break;
            case 42:
                event = EVENT_UPDATE_TRANSFER_ORDER_PURCHASE;
                break;
            case 23:
                event = EVENT_CREATE_KIOSK;
                break;
            case 18:
                event = EVENT_UPDATE_KIOSK;
                break;
            case 24:
            case 25:
                event = EVENT_CREATE_USER;
                break;
            case 19:
                event = EVENT_UPDATE_USER;
                break;
            case 48:
                event = EVENT_CREATE_APPROVAL_REQUEST;
                break;
            case 28:
                event = EVENT_UPDATE_ORDER_STATUS;
                break;
            case 59:
                event = EVENT_CREATE_CUSTOMER;
                break;
            case 60:
                event = EVENT_CREATE_VENDOR;
                break;
            case 26:
                event = EVENT_UPLOAD_IMAGE;
                break;

            case 32:
                event = EVENT_UPDATE_ORDER;
                break;
            case 36:
                event = EVENT_UPDATE_TRANSFER_ORDER;
                break;

        }

        return event;
    }

    public static Bundle getUserDetailBundle() {
        Bundle bundle = new Bundle();
        // Starting bundle that getEventBundle builds on; it holds whatever the uid key stores,
        // possibly null.
        bundle.putString(Param.PARAM_USER_ID, SharedPref.getStringValue("uid"));
        return bundle;
    }

    public static String getEventNameFromMenu(FragmentUtil.MENUS menu) {

        // Menus other than the five transaction-entry entries yield an empty string, not null as
        // in getEventNameFromSyncType.
        String eventName = "";
        switch (menu) {
            case ENTER_ISSUE:
                eventName = EVENT_ISSUE_TRANSACTION_SAVED;
                break;
            case ENTER_RECEIPTS:
                eventName = EVENT_RECEIPT_TRANSACTION_SAVED;
                break;
            case ENTER_STOCK_COUNT:
                eventName = EVENT_STOCK_COUNT_TRANSACTION_SAVED;
                break;
            case ENTER_DISCARDS:
                eventName = EVENT_DISCARD_TRANSACTION_SAVED;
                break;
            case ENTER_TRANSFER_STOCK:
                eventName = EVENT_TRANSFER_TRANSACTION_SAVED;
                break;

        }
        return eventName;
    }

    public static Bundle getEventBundle(String event) {
        // Every event bundle starts with the stored uid; a null event throws at the switch.
        Bundle bundle = getUserDetailBundle();
        switch (event) {
            case EVENT_BULK_TRANSACTION:
                break;
        }
        return bundle;
    }
}
