/*
 * Keeps a stack of KioskContext records for the kiosk being viewed: one is pushed on moving to a
 * kiosk or a related kiosk and popped on going back. It also maps stored permission letters to
 * codes 0 view, 1 manage and 2 none. The top of the stack is the current context. The static
 * getPermission overloads combine the user's stored "prms" permission with a context's customer
 * and vendor rights.
 */
package com.solrania.util;

import android.content.Context;

import com.solrania.model.view.KioskContext;
import com.solrania.service.InventoryService;

import java.util.Stack;

public class KioskContextHelper {

    public static final String TAG = "KioskContextHelper";


    public Stack<KioskContext> kioskContexts = new Stack<>();

    /**
     * Throws EmptyStackException when nothing has been pushed, so callers should check
     * isContextEmpty first.
     */
    public KioskContext getCurrentContext() {
        return kioskContexts.peek();
    }

    /**
     * The kiosk id given here is passed as the parent id with isRelationship false, so it becomes
     * both the kiosk id and the parent id of the record.
     */
    public void pushKioskContext(Context context, String currentKioskId, int permission) {
        kioskContexts.add(createKioskContext(context, currentKioskId, null, permission, false));
    }

    public void pushKioskContext(Context context, String parentKioskId, String currentKioskId, int permission) {
        // Permission is raised to manage (1) when the user has a kiosk-user mapping for the
        // related kiosk, overriding the value passed in.
        if (!AppUtils.isEmpty(currentKioskId)) {
            if (new InventoryService().getKioskUserObjManaged(currentKioskId, SharedPref.getStringValue("uid")) != null)
                permission = 1;
        }
        kioskContexts.add(createKioskContext(context, parentKioskId, currentKioskId, permission, true));
    }

    public boolean isContextEmpty() {
        return kioskContexts.isEmpty();
    }

    public void removeKioskContext() {
        if (kioskContexts.size() > 0) {
            kioskContexts.pop();
        }
    }

    /**
     * Never pops the bottom record, so the starting kiosk's context remains after leaving
     * relationships.
     */
    public void removeRelationshipKioskContext() {
        if (kioskContexts.size() > 1) {
            kioskContexts.pop();
        }
    }

    public void reset() {
        kioskContexts.clear();
    }

    // 0 = view, 1 = manage, 2 = none
    public static int getPermission(String userPermission) {
        // Comparing on the literals means a null permission string falls through to 2 without an
        // exception.
        if ("v".equalsIgnoreCase(userPermission) || "a".equalsIgnoreCase(userPermission)) {
            return 0;
        } else if ("d".equalsIgnoreCase(userPermission)) {
            return 1;
        }
        return 2;
    }

    private KioskContext createKioskContext(Context context, String parentKioskId,
                                            String currentKioskId, int permission, boolean isRelationship) {
        KioskContext.KioskContextBuilder kioskContextBuilder = new KioskContext.KioskContextBuilder();
        if ((isRelationship)) {
            kioskContextBuilder.setKioskId(currentKioskId);
        } else
            kioskContextBuilder.setKioskId(parentKioskId);
        kioskContextBuilder.setCurrentKioskPermission(permission);
        kioskContextBuilder.setParentKid(parentKioskId);
        // Manage permission takes relationship-specific customer and vendor rights from
        // KioskContext and turns the camera on. Any other code is copied into both rights with the
        // camera off.
        if (permission == 1) {
            KioskContext.setRelationshipPermissionToKioskBuilder(context, parentKioskId,
                    currentKioskId, kioskContextBuilder);
            kioskContextBuilder.setKioskCameraPermission(true);
        } else {
            kioskContextBuilder.setCustomerPermission(permission);
            kioskContextBuilder.setVendorPermission(permission);
            kioskContextBuilder.setKioskCameraPermission(false);
        }
        return kioskContextBuilder.build();
    }

    public static int getPermission(KioskContext kioskContext, boolean isCustomer) {
        kioskContext.canManageVendor();
        kioskContext.canManageCustomer();
        // When the user's stored permission is not manage, that code is returned whatever the
        // context. Only manage users get the per-context result: 1 if the context can manage the
        // customer or vendor side, otherwise 0 if it can view it, otherwise 2.
        if (KioskContextHelper.getPermission(SharedPref.getStringValue("prms")) != 1) {
            return KioskContextHelper.getPermission(SharedPref
                    .getStringValue("prms"));
        } else {
            if(isCustomer){
                if(kioskContext.canManageCustomer()){
                    return 1;
                }else if(kioskContext.canViewCustomer()){
                    return 0;
                }
                return 2;
            }else{
                if(kioskContext.canManageVendor()){
                    return 1;
                }else if(kioskContext.canViewVendor()){
                    return 0;
                }
                return 2;
            }
        }
    }
}
