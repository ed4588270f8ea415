package com.solrania.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import android.util.Pair;

import com.solrania.model.response.Configuration;
import com.solrania.plus.BuildConfig;
import com.solrania.plus.R;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.SyncService;
import com.solrania.web.ImmediateRequestHandler;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks, keys and session steps shared by the screens, handlers and services.
 */
public class AppUtils {
    /**
     * The view ids of the material list's bottom-panel actions, by action name.
     */
    public static final Map<String, Integer> BUTTON_MAP;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("SEND", R.id.ll_send);
        map.put("ADD", R.id.ll_add_item);
        map.put("CANCEL", R.id.ll_more_cancel);
        map.put("CLEAR_ALL", R.id.ll_more_clear_all);
        BUTTON_MAP = Collections.unmodifiableMap(map);
    }

    private AppUtils() {
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for null.
     */
    public static boolean isEmpty(Double value) {
        return value == null;
    }

    /**
     * True for null.
     */
    public static boolean isEmpty(Integer value) {
        return value == null;
    }

    /**
     * True for a missing field or one whose text is blank.
     */
    public static boolean isEmpty(TextView field) {
        return field == null || isEmpty(field.getText());
    }

    /**
     * True when a network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * The comma-separated parts of the text, trimmed; null gives an empty array.
     */
    public static String[] stringSplit(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * The query parameters of a sync url ("k=v&k=v", with or without the part before "?").
     */
    public static Map<String, String> getMapFromString(String url) {
        return MapUtil.stringToMap(url);
    }

    /**
     * The number, or 0 for null.
     */
    public static double getDoubleValue(Double value) {
        return value == null ? 0d : value;
    }

    /**
     * True for null or 0.
     */
    public static boolean isZero(Double value) {
        return value == null || value == 0d;
    }

    /**
     * True when the text is missing, not a number, or 0.
     */
    public static boolean isDoubleZero(String value) {
        if (isEmpty(value)) {
            return true;
        }
        try {
            return Double.parseDouble(value.trim()) == 0d;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * (true, why) while the store has transactions saved on the device and not sent.
     */
    public static Pair<Boolean, String> getSavedTransactionMessagePair(Context context, String kid) {
        if (OfflineTransactionService.hasAnySavedTransactions(kid)) {
            return Pair.create(true, context.getString(R.string.saved_transactions_send_or_clear_first));
        }
        return Pair.create(false, "");
    }

    /**
     * (true, why) while the store has transactions saved or waiting to be sent; saved ones are
     * named first.
     */
    public static Pair<Boolean, String> getSubmittedOrSavedTransactionMessagePair(Context context, String kid) {
        if (OfflineTransactionService.hasAnySavedTransactions(kid)) {
            return Pair.create(true, context.getString(R.string.refreshing_inventory_aborted_saved));
        } else if (SyncService.hasSubmittedTransaction(kid)) {
            return Pair.create(true, context.getString(R.string.refreshing_inventory_aborted_submitted));
        }
        return Pair.create(false, "");
    }

    /**
     * (true, why) while the store has an order saved on the device or waiting to be sent.
     */
    public static Pair<Boolean, String> getSavedOrSubmittedOrderMessagePair(Context context, String kid) {
        if (SyncService.isAnyOrderModified(kid)) {
            return Pair.create(true, context.getString(R.string.saved_order_send_or_clear_first));
        } else if (SyncService.hasSubmittedOrder(kid)) {
            return Pair.create(true, context.getString(R.string.submitted_order_wait_until_sent));
        }
        return Pair.create(false, "");
    }

    /**
     * (true, "") when stock may be entered for the store; with automatic allocation
     * (isTaggedAll), (false, why) while a sales order holds allocations not yet sent.
     */
    public static Pair<Boolean, String> canAllowInventoryOperation(boolean isTaggedAll, Context context, String kid) {
        if (isTaggedAll && (SyncService.isSalesOrderModifiedOrAllocated(kid)
                || SyncService.isTransferSalesOrderModifiedOrAllocated(kid))) {
            return Pair.create(false, context.getString(R.string.allocations_not_sent_send_or_clear_first));
        }
        return Pair.create(true, "");
    }

    /**
     * The local key of an inventory ("kid#mid") or of one of its batches ("kid#mid#bid", with
     * "#catalogueId" when the batch belongs to a manufacturer's catalogue).
     */
    public static String getId(String kid, String mid, String bid, String catalogueId) {
        StringBuilder id = new StringBuilder(kid).append('#').append(mid);
        if (!isEmpty(bid)) {
            id.append('#').append(bid);
            if (!isEmpty(catalogueId)) {
                id.append('#').append(catalogueId);
            }
        }
        return id.toString();
    }

    /**
     * The notification id of a new order saved for the store pair, "kid#kid2#type".
     */
    public static String getNewOrderKey(String kid, String kid2, int type) {
        return kid + "#" + kid2 + "#" + type;
    }

    /**
     * True for the transaction types: issue 10, receipt 11, stock count 12, transfer 13,
     * discard 21 and the returns 67 and 68.
     */
    public static boolean isTransactions(int type) {
        switch (type) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 21:
            case 67:
            case 68:
                return true;
            default:
                return false;
        }
    }

    /**
     * The name shown for a transaction type code (FragmentUtil.getTransactionType); the code
     * itself when it is not a transaction type.
     */
    public static String getTranTypeName(String code, Context context) {
        if (code == null) {
            return "";
        }
        switch (code) {
            case FragmentUtil.ISSUE:
                return context.getString(R.string.txt_issue);
            case FragmentUtil.RECEIPT:
                return context.getString(R.string.txt_receipt);
            case FragmentUtil.STOCK_COUNT:
                return context.getString(R.string.txt_stock_count);
            case FragmentUtil.DISCARD:
                return context.getString(R.string.txt_discard);
            case FragmentUtil.TRANSFER:
                return context.getString(R.string.txt_transfer);
            case FragmentUtil.RETURN_INCOMING:
                return context.getString(R.string.return_incoming);
            case FragmentUtil.RETURN_OUTGOING:
                return context.getString(R.string.return_outgoing);
            default:
                return code;
        }
    }

    /**
     * The moment as the app's date-time text.
     */
    public static String formatDateTime(long millis) {
        return TimeUtil.getDateTimeFromMilliSec(millis);
    }

    /**
     * The moment (milliseconds) as the app's date-time text.
     */
    public static String getTimeStamp(Long millis) {
        return TimeUtil.getDateTimeFromMilliSec(millis);
    }

    /**
     * The flag, false for null.
     */
    public static boolean getValue(Boolean value) {
        return value != null && value;
    }

    /**
     * True when the batch expiry date lies before today.
     */
    public static boolean isExpired(String batchExpiry) {
        Long expiry = TimeUtil.getDateInMilliSec(batchExpiry);
        return expiry != null && expiry < TimeUtil.getDateInMilliSec(TimeUtil.getTodayDate());
    }

    /**
     * True for an e-mail address of the usual form.
     */
    public static boolean isValidEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * True when a queued stock download of one of the stores is running, that is, not paused.
     */
    public static boolean isAnyInventoryRequestBeingProcessed(List<String> kids) {
        for (String kid : kids) {
            if (!ImmediateRequestHandler.getInstance().isRequestPaused(kid, 3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some app can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean isSdPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Compares the installed version with the given one, part by part ("2.4.10" is above
     * "2.4.9"); true when the installed one is the same or higher.
     */
    public static boolean isSameOrHigherAppVersion(String version) {
        return compareVersions(BuildConfig.VERSION_NAME, version) >= 0;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? versionPart(left[i]) : 0;
            int r = i < right.length ? versionPart(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The whole days from today until the upgrade deadline (epoch milliseconds or a date);
     * 0 on the deadline day, negative after it, and 0 when there is no readable deadline.
     */
    public static int getNoOfDaysToUpgradeApp(String timestamp) {
        Long deadline = upgradeDeadline(timestamp);
        if (deadline == null) {
            return 0;
        }
        long today = startOfDay(System.currentTimeMillis());
        return (int) Math.round((startOfDay(deadline) - today) / 86400000d);
    }

    /**
     * True once the upgrade deadline day is over, when the app goes straight to the store.
     */
    public static boolean shouldRedirectToPlayStore(String timestamp) {
        Long deadline = upgradeDeadline(timestamp);
        return deadline != null && getNoOfDaysToUpgradeApp(timestamp) < 0;
    }

    private static Long upgradeDeadline(String timestamp) {
        if (isEmpty(timestamp)) {
            return null;
        }
        String value = timestamp.trim();
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        return TimeUtil.getDateInMilliSec(value);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Ends the session: the stored password and token go and the forced-logout flag is cleared,
     * so the next start asks for the login again.
     */
    public static void forceLogout(Context context) {
        AuthUtils.resetLoginCredentials();
        SharedPref.setBooleanValue("force_logout", false);
    }

    /**
     * Wipes the app's data: every table and every preference except the device's own id and
     * push token.
     */
    public static void resetAppData(Context context) {
        SyncService.deleteAllDatabaseRecords();
        String deviceId = SharedPref.getStringValue("deviceId");
        String pushToken = SharedPref.getStringValue("firebase");
        SharedPref.clear();
        SharedPref.setStringValue("deviceId", deviceId);
        SharedPref.setStringValue("firebase", pushToken);
    }

    /**
     * Applies the app theme before the activity's views are made.
     */
    public static void changeTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Gives the tool bar the theme's primary colour.
     */
    public static void updateToolbarBackground(Activity activity, Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }

    /**
     * Shows the stock colour-scheme box only when the configuration offers a scheme.
     */
    public static void setVisibilityThemeCheckBox(Context context, CheckBox checkBox) {
        Configuration configuration = ConfigurationMgr.getInstance(context).getConfiguration();
        checkBox.setVisibility(configuration != null && configuration.thm != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the dialer with the person's number.
     */
    public static void callUser(Context context, String name, String phone) {
        startChooser(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), name);
    }

    /**
     * Opens a new text message to the person's number.
     */
    public static void smsUser(Context context, String name, String phone) {
        startChooser(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)), name);
    }

    private static void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
