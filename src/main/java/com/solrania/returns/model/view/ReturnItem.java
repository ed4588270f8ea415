/*
 * Defines a return item and its batches as Lombok @Data models that Android components can pass to
 * each other as Parcelables. Each class writes its fields to a Parcel in a fixed order and
 * rebuilds itself from a Parcel through its CREATOR, reading the same fields in the same order.
 * Nullable numbers and the batch list are each preceded by a marker byte. The item's batches
 * travel inside the item's parcel, so rebuilding an item depends on the batch class's class
 * loader.
 */
package com.solrania.returns.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ReturnItem implements Parcelable {
    public String id;
    public String return_id;
    public String material_id;
    public String material_name;
    public Double qty;
    public String reason;
    /**
     * These flags and id are not written to the parcel, so an item rebuilt from one has id null
     * and all three flags false.
     */
    public boolean isModified, isSubmitted, isNew;
    public List<ReturnItemBatch> batches;

    public ReturnItem(){

    }

    /**
     * Lombok's generated equals calls canEqual on the other object. Declaring it here replaces the
     * generated version, so any object of this class or a subclass passes.
     */
    public boolean canEqual(Object o) {
        return o instanceof ReturnItem;
    }

    /**
     * Sets the same flag as the Lombok-generated setter, under a snake_case name.
     */
    public void setIs_modified(boolean isModified) {
        this.isModified = isModified;
    }

    public enum MESSAGE_STATUS{
        SHOW_TOAST,
        SHOW_DIALOG_WITH_OK,
        NONE,
    }

    @Data
    public static class ReturnItemBatch implements Parcelable {
    public String return_id;
    public String material_id;
    public String batch_id;
    public String expiry;
    public String manufacturer;
    public String catalogue_id;
    public String manufactured_date;
    public Double returned_quantity;
    public String reason;

    public ReturnItemBatch() {
    }

    public boolean canEqual(Object o) {
        return o instanceof ReturnItemBatch;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * one method but not the other shifts every later read.
     */
    private ReturnItemBatch(Parcel in) {
        return_id = in.readString();
        material_id = in.readString();
        batch_id = in.readString();
        expiry = in.readString();
        manufacturer = in.readString();
        catalogue_id = in.readString();
        manufactured_date = in.readString();
        // Marker byte 0 means the quantity was null; any other value means a double follows,
        // matching the 0 or 1 that writeToParcel writes.
        if (in.readByte() == 0) {
            returned_quantity = null;
        } else {
            returned_quantity = in.readDouble();
        }
        reason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(return_id);
        dest.writeString(material_id);
        dest.writeString(batch_id);
        dest.writeString(expiry);
        dest.writeString(manufacturer);
        dest.writeString(catalogue_id);
        dest.writeString(manufactured_date);
        if (returned_quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(returned_quantity);
        }
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

        /**
         * Android looks up this static field by name to rebuild batches, including those inside a
         * ReturnItem's list.
         */
        public static final Parcelable.Creator<ReturnItemBatch> CREATOR = new Parcelable.Creator<ReturnItemBatch>() {
            @Override
            public ReturnItemBatch createFromParcel(Parcel in) {
                return new ReturnItemBatch(in);
            }

            @Override
            public ReturnItemBatch[] newArray(int size) {
                return new ReturnItemBatch[size];
            }
        };
    }




    /**
     * Mirrors writeToParcel below field by field; return_id comes first because id is never
     * written.
     */
    private ReturnItem( Parcel in) {
        return_id = in.readString();
        material_id = in.readString();
        material_name = in.readString();
        if (in.readByte() == 0) {
            qty = null;
        } else {
            qty = in.readDouble();
        }
        reason = in.readString();
        // Only marker 1 means a list follows. readList fills the fresh list and uses the batch
        // class loader to rebuild each element through its CREATOR.
        if (in.readByte() == 1) {
            batches = new ArrayList<>();
            in.readList(batches, ReturnItemBatch.class.getClassLoader());
        } else {
            batches = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(return_id);
        dest.writeString(material_id);
        dest.writeString(material_name);
        if (qty == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(qty);
        }
        dest.writeString(reason);
        // Null and empty batches stay distinct. Null writes only marker 0, while an empty list
        // writes marker 1 followed by an empty list, so a rebuilt item keeps the same nullness.
        if (batches == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(batches);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds items from a parcel through the private constructor; newArray lets Android allocate
     * typed arrays of items.
     */
    public static final Parcelable.Creator<ReturnItem> CREATOR = new Parcelable.Creator<ReturnItem>() {
        @Override
        public ReturnItem createFromParcel(Parcel in) {
            return new ReturnItem(in);
        }

        @Override
        public ReturnItem[] newArray(int size) {
            return new ReturnItem[size];
        }
    };
}
