/*
 * Describes one step of a sync exchange: eventType holds a state from 100 to 106, and objectType
 * names what was synced, from 0 to 13. Each constructor fills a different subset of kid,
 * kioskName, timestamp, message and syncId, and leaves the rest null or -1. getMessage turns the
 * state and object type into a localized label, drawing on either timestamp or message depending
 * on the state. Two static helpers format a kiosk timestamp and map a Sync record's method code to
 * an object type.
 */
package com.solrania.model.event;

import android.content.Context;

import com.solrania.model.dao.Sync;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;

public class HttpSyncEvent {
    /**
     * These object-type codes go in objectType; getMessage has its own text only for INVENTORY,
     * ORDER, KIOSK_USER, ASSET and RETURN_CREATE, and the rest share the generic app-data text.
     */
    public static int INVENTORY = 0;
    public static int ORDER = 1;
    public static int PURCHASE_ORDER_CREATE = 2;
    public static int SALES_ORDER_CREATE = 3;
    public static int PURCHASE_ORDER_UPDATE = 4;
    public static int SALES_ORDER_UPDATE = 5;
    public static int KIOSK_USER = 6;
    public static int KIOSK_CREATE = 7;
    public static int KIOSK_UPDATE = 8;
    public static int USER_CREATE = 9;
    public static int USER_UPDATE = 10;
    public static int OTHER = 11;
    public static int ASSET = 12;
    public static int RETURN_CREATE = 13;

    /**
     * State codes 100 to 106 go in eventType; this range does not overlap the object-type codes.
     */
    public static int SUBMITTING = 100;
    public static int SUCCESS = 101;
    public static int FAILURE = 102;
    public static int PARTIAL_ERROR = 103;
    public static int ERROR = 104;
    public static int COMPLETED = 105;
    public static int SHOW_OK_ON_RETRY = 106;



    /**
     * The value -1 matches no code, so an event with no state gets an empty label, and one with no
     * object type gets the generic app-data text.
     */
    public int eventType = -1;
    public String kid;
    public String kioskName;
    public int objectType = -1;
    public String timestamp;
    public String message;
    public String syncId;

    /**
     * Only the state is set; objectType stays -1 and every string field stays null.
     */
    public HttpSyncEvent(int eventType) {
        this.eventType = eventType;
    }

    /**
     * kid, kioskName and message stay null, so a FAILURE event built here yields a null label.
     */
    public HttpSyncEvent(int eventType, int objectType, String timestamp,String syncId) {
        this.eventType = eventType;
        this.objectType = objectType;
        this.timestamp = timestamp;
        this.syncId = syncId;
    }

    public HttpSyncEvent(String kid, String kioskName, String timestamp, int eventType, int objectType,String syncId) {
        this.kid = kid;
        this.kioskName = kioskName;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.objectType = objectType;
        this.syncId = syncId;
    }

    /**
     * objectType stays -1 and timestamp stays null, so a SUBMITTING label formats the generic text
     * with a null argument.
     */
    public HttpSyncEvent(String kid, int eventType,String syncId) {
        this.kid = kid;
        this.eventType = eventType;
        this.syncId = syncId;
    }

    /**
     * This is the only constructor that sets message, which getMessage returns for FAILURE and
     * PARTIAL_ERROR.
     */
    public HttpSyncEvent(String kid, int eventType, int  objectType, String message,String syncId) {
        this.kid = kid;
        this.eventType = eventType;
        this.objectType = objectType;
        this.message = message;
        this.syncId = syncId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getKid() {
        return kid;
    }

    public String getKioskName() {
        return kioskName;
    }
    /**
     * Picks the label by state first, then by object type. SUBMITTING and SHOW_OK_ON_RETRY format
     * the stored timestamp into an entered-on string, and SUCCESS formats today's date instead.
     * FAILURE and PARTIAL_ERROR return message, which may be null; COMPLETED, ERROR and any other
     * state return an empty string. Example: SUBMITTING with objectType ORDER and timestamp t
     * gives order_entered_on formatted with t.
     */
    public String getMessage(Context context) {

        String eventStatusLabel = "";
        if (eventType == HttpSyncEvent.SUBMITTING || eventType == HttpSyncEvent.SHOW_OK_ON_RETRY) {
            if (objectType == HttpSyncEvent.INVENTORY) {
                eventStatusLabel = context.getString(R.string.inventory_entered_on, timestamp);
            } else if (objectType == HttpSyncEvent.ORDER) {
                eventStatusLabel = context.getString(R.string.order_entered_on, timestamp);
            } else if (objectType == HttpSyncEvent.KIOSK_USER) {
                eventStatusLabel = context.getString(R.string.entity_user_entered_on, timestamp);
            } else if (objectType == HttpSyncEvent.ASSET) {
                eventStatusLabel = context.getString(R.string.asset_entered_on, timestamp);
            } else if (objectType == HttpSyncEvent.RETURN_CREATE) {
                eventStatusLabel = context.getString(R.string.return_entered_on, timestamp);
            } else {
                eventStatusLabel = context.getString(R.string.app_data_entered_on, timestamp);
            }

        } else if (eventType == HttpSyncEvent.SUCCESS) {
            // This local shadows the field, so every branch below formats today's date, not the
            // time stored on the event.
            String timestamp = TimeUtil.getTodayDate();
            if (objectType == HttpSyncEvent.INVENTORY) {
            eventStatusLabel = context.getString(R.string.stock_updated_at, timestamp);
            } else if (objectType == HttpSyncEvent.ORDER) {
            eventStatusLabel = context.getString(R.string.order_updated_at, timestamp);
        } else if (objectType == HttpSyncEvent.KIOSK_USER) {
            eventStatusLabel = context.getString(R.string.entity_user_updated_at, timestamp);
        } else if (objectType == HttpSyncEvent.ASSET) {
            eventStatusLabel = context.getString(R.string.asset_updated_at, timestamp);
        } else if (objectType == HttpSyncEvent.RETURN_CREATE) {
                // In both state groups RETURN_CREATE uses the return_entered_on resource.
                eventStatusLabel = context.getString(R.string.return_entered_on, timestamp);
            } else {
            eventStatusLabel = context.getString(R.string.app_data_updated_on, timestamp);
        }

        } else if (eventType == HttpSyncEvent.FAILURE) {
            // Passes message through unchanged.
            eventStatusLabel = message;
        } else if (eventType == HttpSyncEvent.PARTIAL_ERROR) {
            eventStatusLabel = message;
        } else if (eventType == HttpSyncEvent.COMPLETED) {

        }
        return eventStatusLabel;
    }

    public int getObjectType() {
        return objectType;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setKioskName(String kioskName) {
        this.kioskName = kioskName;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    /**
     * Null maps to an empty string; any other value is formatted by AppUtils.getTimeStamp.
     */
    public static String getTimestampOfSync(Long kioskTimeStamp) {
        if (kioskTimeStamp == null) {
            return "";
        } else {
            return AppUtils.getTimeStamp(kioskTimeStamp);
        }
    }

    // Maps the numeric sync method codes to the event object type
    public static int getObjectTypeBySyncMethod(Sync syncData) {
        // Branches are tested top to bottom and the first match wins, so the result is only ever
        // INVENTORY, ORDER, KIOSK_USER, ASSET or OTHER. For example, method 62 gives KIOSK_USER,
        // 69 gives ASSET, and 1 falls through to OTHER. syncData must not be null, because
        // getMethod is called on it at once.
        if (43 == syncData.getMethod()) {
            return HttpSyncEvent.INVENTORY;
        } else if (42 == syncData.getMethod() || 40 == syncData.getMethod()) {
            return HttpSyncEvent.ORDER;
        } else if (41 == syncData.getMethod() || 39 == syncData.getMethod() ||
                64 == syncData.getMethod() || 63 == syncData.getMethod()) {
            return HttpSyncEvent.ORDER;
        } else if (55 == syncData.getMethod()) {
            return HttpSyncEvent.ORDER;
        } else if (56 == syncData.getMethod()) {
            return HttpSyncEvent.ORDER;
        } else if (syncData.getMethod() == 28) {
            return HttpSyncEvent.ORDER;
        } else if (23 == syncData.getMethod()) {
            return HttpSyncEvent.KIOSK_USER;
        } else if (18 == syncData.getMethod()) {
            return HttpSyncEvent.KIOSK_USER;
        } else if (19 == syncData.getMethod()) {
            return HttpSyncEvent.KIOSK_USER;
        } else if (syncData.getMethod() == 23 ||
                syncData.getMethod() == 62 ||
                syncData.getMethod() == 24) {
            return HttpSyncEvent.KIOSK_USER;
        }else if (69 == syncData.getMethod()) {
            return HttpSyncEvent.ASSET;
        }
        return OTHER;
    }

}
