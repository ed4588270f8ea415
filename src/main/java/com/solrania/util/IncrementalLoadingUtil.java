/*
 * Decides from stored timestamps whether an entity's inventory should be downloaded again, and
 * formats a stored time for a request. The timestamps live in SharedPref under keys of the form
 * uid#kioskId#type built by getKeyForLastDownloadTime. The current user comes from the stored
 * "uid".
 */
package com.solrania.util;

import android.content.Context;

import com.solrania.model.dao.KioskUser;
import com.solrania.service.InventoryService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class IncrementalLoadingUtil {
    //Buffer of 10 min for lastDownloadTime of inventory
    public static final long BUFFER_MILLIS = 10*60*1000;

    /**
     * Here type is the age threshold passed to TimeUtil, not a key type. Once the inventory time
     * (key type 3) is old enough, a user with more than one managed kiosk always downloads. A user
     * with exactly one downloads only when the login download time is also old enough, and a user
     * with none never does.
     */
    public static boolean downloadBasedOnTime(Context context,String entityId, int type) {
        InventoryService inventoryService = new InventoryService();
        List<KioskUser> kioskUserMapping = inventoryService.getKioskUserObjListManaged(SharedPref.getStringValue("uid"));
        int users = 0;
        if(!AppUtils.isEmpty(kioskUserMapping)){
            users = kioskUserMapping.size();
        }
        if (TimeUtil.isTimestampMoreOlderThan(type, IncrementalLoadingUtil.getLastDownloadTimeOfInventory(entityId))) {
            if (users > 1) {
                return true;
            }
            if (users == 1) {
                if (TimeUtil.isTimestampMoreOlderThan(type, IncrementalLoadingUtil.getLoginDownloadTime(entityId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the key with an empty kiosk id and type 0, so kioskId matters only for the null check.
     * Null input or any exception gives 0.
     */
    public static Long getLoginDownloadTime(String kioskId) {
        try {
            if (kioskId == null) {
                return Long.valueOf(0);
            }
            return SharedPref.getLongValue(getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),"",0));
        } catch (Exception ignored) {
        }
        return Long.valueOf(0);
    }

    /**
     * Returns the smallest of the values stored under types 1, 2 and 3; for example, 500, 300 and
     * 400 give 300.
     */
    public static Long getLastDownloadTimeForLogin(String uId, String kId) {
        long mat = SharedPref.getLongValue(getKeyForLastDownloadTime(uId,kId,1));
        if (mat >= Long.MAX_VALUE) {
            mat = Long.MAX_VALUE;
        }
        long kiosktime = SharedPref.getLongValue(getKeyForLastDownloadTime(uId,kId,2));
        if (kiosktime < mat) {
            mat = kiosktime;
        }
        long invtime = SharedPref.getLongValue(getKeyForLastDownloadTime(uId,kId,3));
        if (invtime < mat) {
            mat = invtime;
        }
        return mat;
    }

    public static Long getLastDownloadTimeOfInventory(String kioskId) {
        try {
            if (kioskId == null) {
                return Long.valueOf(0);
            }
            return SharedPref.getLongValue(getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),kioskId,3));
        } catch (Exception ignored) {
        }
        return Long.valueOf(0);
    }

    /**
     * For example, "u1", "k1" and 3 give "u1#k1#3". An empty kId is allowed ("u1##0"), but an
     * empty uId or a null kId gives null.
     */
    public static String getKeyForLastDownloadTime(String uId, String kId, int type) {
        if (!AppUtils.isEmpty(uId) && kId != null) {
            return uId + "#" + kId + "#" + String.valueOf(type);
        }
        return null;
    }


    public static String getTimeFromMillis(Long millis){
        // Null, or a value of at most 10 minutes, gives null. Otherwise the time 10 minutes
        // earlier is formatted in GMT with English day and month names.
        if(millis != null && millis > BUFFER_MILLIS) {
            // Subtracting a buffer from which is otherwise actual last download time
            millis = millis - BUFFER_MILLIS;
          SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
          format.setTimeZone(TimeZone.getTimeZone("GMT"));
          return format.format(new Date(millis));
        }
        return null;
    }


}
