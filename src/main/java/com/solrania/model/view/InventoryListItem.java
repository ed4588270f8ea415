/*
 * Pairs a row type from ItemType with an Inventory that may be null, and parcels both: the type as
 * its constant name, then the inventory as a nested Parcelable read back with Inventory's class
 * loader.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryListItem implements Parcelable {

    public ItemType itemType;
    public Inventory inventory;

    public InventoryListItem(ItemType itemType, Inventory inventory) {
        this.itemType = itemType;
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * Leaves inventory null; writeParcelable and readParcelable carry that null through the
     * parcel.
     */
    public InventoryListItem(ItemType itemType) {
        this.itemType = itemType;
    }

    public static final Creator<InventoryListItem> CREATOR = new Creator<InventoryListItem>() {
        @Override
        public InventoryListItem createFromParcel(Parcel in) {
            return new InventoryListItem(in);
        }

        @Override
        public InventoryListItem[] newArray(int size) {
            return new InventoryListItem[size];
        }
    };

    private InventoryListItem(Parcel in) {
        // valueOf throws IllegalArgumentException if the stored name matches no constant, so
        // renaming an ItemType constant breaks reading parcels written with the earlier name.
        this.itemType = ItemType.valueOf(in.readString());
        this.inventory = in.readParcelable(Inventory.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // itemType must be non-null here, since name() is called on it.
        dest.writeString(itemType.name());
        dest.writeParcelable(inventory, flags);
    }

    public enum ItemType{
        INVENTORY,
        LOAD_MORE,
        LOADING

    }
}
