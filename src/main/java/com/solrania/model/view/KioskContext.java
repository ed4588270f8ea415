/*
 * Carries the permissions of one kiosk for the current user: its own permission level, a two-slot
 * array for customer (index 0) and vendor (index 1) relationships, a camera flag and an optional
 * parent kiosk id. Values are set on KioskContextBuilder, optionally filled by
 * setRelationshipPermissionToKioskBuilder from stored permission and user-role records, and then
 * fixed into a KioskContext by build(). Each slot holds one of VIEW_ONLY, MANAGE_STORE or
 * NO_PERMISSION, and the can* methods test a slot for one exact value.
 */
package com.solrania.model.view;

import android.content.Context;

import com.solrania.Exception.MandatoryParameterNotFoundException;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.dao.KioskUser;
import com.solrania.service.InventoryService;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;

/**
 * Kiosk context class. Driver class to specify 
 * different types of data required in the entity based on permissions
 */
public class KioskContext { 
	
    /**
     * Permission levels stored in currentKioskPermission and in each relationshipPermissions slot.
     */
    public static final int VIEW_ONLY = 0;
    public static final int MANAGE_STORE = 1;
    public static final int NO_PERMISSION = 2;

	public String mKid;
	public int currentKioskPermission;
    public int[] relationshipPermissions;
    public boolean kioskCameraPermission;
    public String parentKioskId;

    public KioskContext(KioskContextBuilder builder) {
		this.mKid = builder.mKid;
        this.currentKioskPermission = builder.currentKioskPermission;
        // The array is shared with the builder, not copied, so setCustomerPermission or
        // setVendorPermission called on the same builder after build() also changes this context.
        this.relationshipPermissions = builder.relationshipPermissions;
        this.kioskCameraPermission = builder.kioskCameraPermission;
        this.parentKioskId = builder.parentKioskId;
	}

    /**
     * Fills the builder's customer and vendor slots from the permission record of parentKioskId
     * and the managed-user record of kid for the uid in SharedPref. Returns without change if
     * context or builder is null; a slot with no matching field keeps its prior value,
     * NO_PERMISSION by default.
     */
    public static void setRelationshipPermissionToKioskBuilder(Context context, String parentKioskId, String kid, KioskContext.KioskContextBuilder kioskContextBuilder){
        if (context == null || kioskContextBuilder == null){
            return;
        }
        //Permissions
        KioskPermission kioskPermission = null;
        if (!AppUtils.isEmpty(parentKioskId)) {
            InventoryService inventoryService = new InventoryService();
            kioskPermission = inventoryService.getKioskPermission(parentKioskId);
        }

        //Roles
        KioskUser kioskUser = null;
        if (!AppUtils.isEmpty(kid)) {
            InventoryService inventoryService = new InventoryService();
            kioskUser = inventoryService.getKioskUserObjManaged(kid, SharedPref.getStringValue("uid"));
        }

        // if user is in managed role, user will have manage store permission
        // so set 'manage store' permission in permission for manage role
        if (kioskUser != null) {
            // A managed user with no permission record still gets a fresh one, so both slots land
            // on MANAGE_STORE even when parentKioskId is empty.
            if (kioskPermission == null) {
                kioskPermission = new KioskPermission();
            }
            kioskPermission.setVnds_mgmd("yes");
            kioskPermission.setCsts_mgmd("yes");
        }

        if (kioskPermission != null) {
            // Set relationship permissions
            if (kioskPermission.getCsts_mgmd() != null) {
                // Manage outranks view: with both csts_mgmd and csts_vinv set, the customer slot
                // becomes MANAGE_STORE. Only presence is tested, so any non-null string counts,
                // whatever its text.
                kioskContextBuilder.setCustomerPermission(KioskContext.MANAGE_STORE);
            } else if (kioskPermission.getCsts_vinv() != null) {
                kioskContextBuilder.setCustomerPermission(KioskContext.VIEW_ONLY);
            }

            if (kioskPermission.getVnds_mgmd() != null) {
                kioskContextBuilder.setVendorPermission(KioskContext.MANAGE_STORE);
            } else if (kioskPermission.getVnds_vinv() != null) {
                kioskContextBuilder.setVendorPermission(KioskContext.VIEW_ONLY);
            }
        }

    }

    public boolean canManageCustomer(){
        // Slot 0 is the customer relationship and slot 1 the vendor relationship throughout this
        // class and its builder.
        return relationshipPermissions[0] == KioskContext.MANAGE_STORE;
    }

    public boolean canManageVendor(){
        return relationshipPermissions[1] == KioskContext.MANAGE_STORE;
    }

    /**
     * True only for exactly VIEW_ONLY, so a context that can manage customers returns false here;
     * a check for either level needs canManageCustomer as well.
     */
    public boolean canViewCustomer() {
        return relationshipPermissions[0] == KioskContext.VIEW_ONLY;
    }

    public boolean canViewVendor() {
        return relationshipPermissions[1] == KioskContext.VIEW_ONLY;
    }

    public boolean canManageKiosk(){
        return currentKioskPermission == KioskContext.MANAGE_STORE;
    }

    public boolean getKioskCameraPermission(){
        return kioskCameraPermission;
    }

    public String getParentKioskId(){ return this.parentKioskId;}

    /**
     * Returns the raw vendor level, one of the three constants unless a caller stored another int.
     */
    public int getVendorPermission(){
        return relationshipPermissions[1];
    }

    public static class KioskContextBuilder {
		public String mKid;
        //By default no permission
        public int currentKioskPermission = NO_PERMISSION;
        /**
         * A fresh array for each builder; both slots start at NO_PERMISSION until set.
         */
        public int[] relationshipPermissions = {NO_PERMISSION, NO_PERMISSION};
        /**
         * Camera permission defaults to true, unlike the permission levels, which default to
         * NO_PERMISSION.
         */
        public boolean kioskCameraPermission = true;
        public String parentKioskId;
		
		public KioskContextBuilder setKioskId(String m_kid) {
			this.mKid = m_kid;
			return this;
		}

        public KioskContextBuilder setParentKid(String kid) {
            this.parentKioskId = kid;
            return this;
        }
        public KioskContextBuilder setCurrentKioskPermission(int permission){
            this.currentKioskPermission = permission;
            return this;
        }

        public KioskContextBuilder setCustomerPermission(int permission) {
            this.relationshipPermissions[0] = permission;
            return this;
        }


        public KioskContextBuilder setVendorPermission(int permission){
            this.relationshipPermissions[1] = permission;
            return this;
        }

        public KioskContextBuilder setKioskCameraPermission(boolean permission){
            this.kioskCameraPermission = permission;
            return this;
        }

		
		/**
		 * Only mKid is required; parentKioskId and all permissions may stay at their defaults.
		 */
		public KioskContext build() {
			if(mKid == null)
				throw new MandatoryParameterNotFoundException(
                        "Mandatory parameter not found");
			return  new KioskContext(this);
		}
	}
}
