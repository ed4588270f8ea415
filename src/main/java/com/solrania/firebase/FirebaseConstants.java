/*
 * Holds the fixed strings used for analytics logging: readable screen labels, custom event names,
 * event parameter and user-property keys, role display names, and SharedPref key prefixes for
 * submit timing. FirebaseUtil imports them statically. Its role lookup returns Role values, and
 * its user-property setters use the UserPropertyConstants and Param keys. Its timing methods
 * append an identifier to the SHARED_PREF prefixes to find a stored first-save time.
 */
package com.solrania.firebase;

/**
 * Constants used in class that logs firebase event
 *
 */
public class FirebaseConstants {

    /*
     SCREEN NAMES
     */

    public static class Screen {
        /**
         * Screen labels are plain readable text with spaces and mixed case, unlike the
         * underscore-joined event names below. No two constants in this class share a value, so
         * two screens never carry the same label. SCREEN_MATERIAL is the one value without the
         * trailing word screen.
         */
        public static final String SCREEN_LOGIN = "Login screen";
        public static final String SCREEN_FORGOT_PASSWORD="Forgot password screen";
        public static final String SCREEN_FEEDBACK="Feedback screen";
        public static final String SCREEN_CHANGE_PASSWORD="Change password screen";

        public static final String SCREEN_ENTITIES = "Entity listing screen";
        public static final String SCREEN_UNSENT_ENTITIES = "Entity drafts screen";
        public static final String SCREEN_NEW_ENTITIES_NOTIFICATION ="New entity drafts screen";
        public static final String SCREEN_OPERATION = "Operation screen";
        public static final String SCREEN_ALL_NOTIFICATIONS = "Drafts screen";
        /**
         * SCREEN_NEW_STORE reads New entity screen while SCREEN_EDIT_STORE reads Edit store
         * screen, so the label text does not follow the constant names; search by value when
         * tracing a label back to a screen.
         */
        public static final String SCREEN_NEW_STORE = "New entity screen";
        public static final String SCREEN_EDIT_STORE = "Edit store screen";
        public static final String SCREEN_RELATED_ENTITY = "Related entity screen";
        public static final String SCREEN_RELATED_SELECTION_ENTITY = "Related entity selection screen";
        public static final String SCREEN_ENTITY_TAB = "Entity tabs screen";
        public static final String SCREEN_STORE_DETAIL = "Store detail screen";
        public static final String SCREEN_INVENTORY = "Inventory screen";
        public static final String SCREEN_TRANSACTION_LISTING = "Transaction listing screen";
        public static final String SCREEN_ENTER_TRANSACTION = "Enter transaction screen";
        public static final String SCREEN_REVIEW_TRANSACTION = "Review Transaction screen";
        public static final String SCREEN_BARCODE = "Barcode scan screen";
        public static final String SCREEN_EDIT_ORDER = "Edit order screen";
        public static final String SCREEN_NEW_ORDER = "New order screen";
        public static final String SCREEN_NEW_ORDER_DETAIL = "New order detail screen";
        public static final String SCREEN_NEW_ORDER_INFO = "New order info screen";
        public static final String SCREEN_VIEW_ORDER = "View order screen";
        public static final String SCREEN_ORDER_DETAIL = "Order detail screen";
        public static final String SCREEN_ORDER_ITEM_INFO = "Order item info screen";
        public static final String SCREEN_ORDER_COMMENTS = "Order comments screen";
        public static final String SCREEN_MATERIAL = "Material listing";
        public static final String SCREEN_ORDER_LISTING = "Order listing screen";
        public static final String SCREEN_ORDER_LISTING_BY_STATUS = "Order status listing screen";
        public static final String SCREEN_ORDER_STATUS_CHANGE = "Order status change screen";
        public static final String SCREEN_ORDER_ALLOCATION = "Order allocation screen";
        public static final String SCREEN_ORDER_BATCH_ALLOCATION_DETAIL = "Order batch allocation screen";
        public static final String SCREEN_EXPORTS = "Exports screen";
        public static final String SCREEN_ORDER_APPROVAL_DETAIL = "Order approval detail screen";
        public static final String SCREEN_ORDER_FULFILMENT = "Order fulfilment screen";
        public static final String SCREEN_ORDER_REVIEW = "Order review screen";
        public static final String SCREEN_NEW_USER = "New user screen";
        public static final String SCREEN_EDIT_USER = "Edit user screen";
        public static final String SCREEN_USER_DETAIL = "User detail screen";
        public static final String SCREEN_RETURN_ITEMS = "Return items screen";
        public static final String SCREEN_GALLERY = "Gallery screen";
        public static final String SCREEN_IMAGE = "Photo screen";
        public static final String SCREEN_VIEW_LIKE = "View like screen";
        public static final String SCREEN_NEW_BATCH = "New batch screen";
        public static final String SCREEN_CONVERSATION = "Conversation screen";
        public static final String SCREEN_SHIPMENT = "Shipment screen";
        public static final String SCREEN_NEW_SHIPMENT = "New shipment screen";


    }

    /*
    * Custom Events
    * */

    public static final String EVENT_CATEGORY_SCREEN = "Screen";
    /**
     * Logged by FirebaseUtil.setScreen on each call, with the caller's extras as parameters, just
     * before the screen is also registered through setCurrentScreen.
     */
    public static final String EVENT_SCREEN_VIEW = "Screen_View";

    /**
     * Custom event names use only letters and underscores, the form Firebase Analytics accepts for
     * event names. Many of them are chosen from numeric sync codes by
     * FirebaseUtil.getEventNameFromSyncType.
     */
    public static final String EVENT_CREATE_USER = "User_Create";
    public static final String EVENT_UPDATE_USER = "User_Update";
    /**
     * The sales and purchase create events are picked by FirebaseUtil.logNewOrderSubmitEvent from
     * its syncType. They carry Time_To_Submit only when a first-save time was stored for that
     * order.
     */
    public static final String EVENT_CREATE_ORDER_SALES = "Order_Create_Sales";
    public static final String EVENT_UPDATE_ORDER_SALES = "Order_Update_Sales";
    public static final String EVENT_CREATE_ORDER_PURCHASE = "Order_Create_Purchase";
    public static final String EVENT_UPDATE_ORDER_PURCHASE = "Order_Update_Purchase";
    public static final String EVENT_BULK_TRANSACTION = "Bulk_Transaction_Submit";
    public static final String EVENT_CREATE_APPROVAL_REQUEST = "Approval_Request_Create";
    /**
     * Both Kiosk constants hold Store_ values, so the logged event name differs from the constant
     * name.
     */
    public static final String EVENT_CREATE_KIOSK = "Store_Create";
    public static final String EVENT_UPDATE_KIOSK = "Store_Update";
    public static final String EVENT_UPLOAD_IMAGE = "Image_Upload";
    public static final String EVENT_CREATE_CUSTOMER = "Customer_Store_Create";
    public static final String EVENT_CREATE_VENDOR = "Vendor_Store_Create";
    public static final String EVENT_UPDATE_TRANSFER_ORDER = "Transfer_Order_Update";
    public static final String EVENT_UPDATE_TRANSFER_ORDER_SALES = "Transfer_Order_Update_Sales";
    public static final String EVENT_UPDATE_TRANSFER_ORDER_PURCHASE = "Transfer_Order_Update_Purchase";
    public static final String EVENT_UPDATE_ORDER_STATUS = "Order_Status_Update";
    public static final String EVENT_NEW_ORDER = "Order_Create";
    public static final String EVENT_UPDATE_ORDER = "Order_Update";
    public static final String EVENT_RETURN_ITEMS = "Return_Items";

    /**
     * These five are chosen per transaction-entry menu by FirebaseUtil.getEventNameFromMenu, one
     * per menu entry.
     */
    public static final String EVENT_RECEIPT_TRANSACTION_SAVED = "Receipt_Transaction_Saved";
    public static final String EVENT_ISSUE_TRANSACTION_SAVED = "Issue_Transaction_Saved";
    public static final String EVENT_TRANSFER_TRANSACTION_SAVED = "Transfer_Transaction_Saved";
    public static final String EVENT_STOCK_COUNT_TRANSACTION_SAVED = "Stock_Count_Transaction_Saved";
    public static final String EVENT_DISCARD_TRANSACTION_SAVED = "Discard_Transaction_Saved";
    /**
     * Logged by FirebaseUtil.logTransactionSubmitEvent with a quantity parameter, plus
     * Time_To_Submit when a first-save time was found.
     */
    public static final String EVENT_TRANSACTIONS_SUBMITTED = "Transactions_Submitted";

    /*
    * Event Params and User Properties
    * */

    public static class Param {
        /**
         * UserId goes into login and user-detail bundles and is also used as a user property name.
         * Time_To_Submit holds whole seconds between the first save and the submission.
         */
        public static final String PARAM_SCREEN_NAME = "Screen_Name";
        public static final String PARAM_USER_ID = "UserId";
        public static final String PARAM_TIME_TO_SUBMIT = "Time_To_Submit";
    }

    /*
    * User Properties
    * */

    public static class UserPropertyConstants {

        /**
         * FirebaseUtil fills Country, State and District either from the login response or from
         * the SharedPref keys cn, ste and dst.
         */
        public static final String USER_PROPERTY_COUNTRY = "Country";
        public static final String USER_PROPERTY_STATE = "State";
        public static final String USER_PROPERTY_DISTRICT = "District";
        /**
         * Same text as Param.PARAM_USER_ID, which is the constant FirebaseUtil actually passes
         * when it sets the user-id property.
         */
        public static final String USER_PROPERTY_USERID = "UserId";
        public static final String USER_PROPERTY_ROLE = "Role";
    }

    /*
    * Roles
    * */

    public static class Role {
        /**
         * Display names returned by FirebaseUtil.getDisplayNameForRole for the codes ROLE_su,
         * ROLE_do, ROLE_sm and ROLE_ko. Any other code, or null, yields an empty string instead.
         */
        public static final String ROLE_SU = "superuser";
        public static final String ROLE_ADMIN = "admin";
        public static final String ROLE_MANAGER = "manager";
        public static final String ROLE_OPERATOR = "operator";
    }

    /*
    * Shared pref keys for time
    * */

    public static final String SHARED_PREF_FIRST_SAVE_TIME_TRANSACTION = "first_save_time_trn";
    /**
     * These are prefixes, not full keys: FirebaseUtil.getSubmitTimeSharedPrefKey appends # and an
     * identifier. Each stored value is a first-save time in epoch milliseconds for one item, and 0
     * means no pending timing.
     */
    public static final String SHARED_PREF_FIRST_SAVE_TIME_SALES_ORDER = "first_save_time_sord";
    public static final String SHARED_PREF_FIRST_SAVE_TIME_PURCHASE_ORDER = "first_save_time_pord";
}
