/*
 * Holds one batch's view data (an identifier, flags, several quantities, dates and status strings)
 * and passes it between Android components as a Parcelable. Lombok's @Data supplies the remaining
 * accessors, equals, hashCode and toString. The hand-written methods add quantity-named aliases
 * for q, alq and avq. writeToParcel and the private Parcel constructor form a pair, and the
 * constructor must read fields in exactly the order they are written. CREATOR is the entry point
 * the framework uses to reach that constructor.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;

@Data
public class VBatch implements Parcelable {
    public String bid;
    /**
     * The false defaults keep these flags non-null on a new batch, because writeToParcel unboxes
     * each one into a single byte.
     */
    public Boolean is_new = false;
    public Boolean isExpired = false;
    public Boolean isNotSynced = false;

    /**
     * No Lombok getter is made for q, so it is read only through getQuantity, while setQ and
     * setQuantity both write it.
     */
    @Getter(AccessLevel.NONE)
    public Double q;
    public String manufactured_by;
    public String batch_expiry;
    public String batch_manufactured_date;
    public String timestamp;
    public Double saved_quantity;
    public String error_message;

    public Double alq;//allocatedQuantity
    public Double avq;//availableQuantity
    public Double itq;
    public Double flq;

    public String mst;
    public String fmst;
    public String rsnpf;

    public String blob;
    public String serialno;

    public String catalogueId;


    public Double getQuantity() {
        return q;
    }

    public void setQuantity(Double quantity) {
        this.q = quantity;
    }

    public Double getAllocatedQuantity() {
        return alq;
    }

    public Double getAvailableQuantity() {
        return avq;
    }

    // Only the whole-number part of the allocation counts
    public boolean hasAllocation(){
        // Because longValue truncates, 0.9 gives 0 and returns false, 1.2 gives 1 and returns
        // true, and -0.5 also gives 0 and returns false.
        return alq != null && alq.longValue() > 0;
    }


    public Double getSaved_quantity() {
        return saved_quantity;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public void setAlq(Double alq) {
        this.alq = alq;
    }

    public void setAvq(Double avq) {
        this.avq = avq;
    }

    public void setItq(Double itq) {
        this.itq = itq;
    }

    public void setFlq(Double flq) {
        this.flq = flq;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public void setFmst(String fmst) {
        this.fmst = fmst;
    }

    public void setRsnpf(String rsnpf) {
        this.rsnpf = rsnpf;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }



    public void setSaved_quantity(Double saved_quantity) {
        this.saved_quantity = saved_quantity;
    }



    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bid);
        // Each Boolean becomes one byte, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.is_new ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNotSynced ? (byte) 1 : (byte) 0);
        // Nullable numbers use a presence byte. A null q writes only 0, while q = 2.5 writes 1 and
        // then the double 2.5, so the reader knows whether a double follows.
        if (this.q == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.q);
        }
        // writeString accepts null and readString returns it as null, so strings need no presence
        // byte.
        dest.writeString(this.manufactured_by);
        dest.writeString(this.batch_expiry);
        dest.writeString(this.batch_manufactured_date);
        dest.writeString(this.timestamp);
        if (this.saved_quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.saved_quantity);
        }
        dest.writeString(this.error_message);
        if (this.alq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.alq);
        }
        if (this.avq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.avq);
        }
        if (this.itq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.itq);
        }
        if (this.flq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.flq);
        }
        dest.writeString(this.mst);
        dest.writeString(this.fmst);
        dest.writeString(this.rsnpf);
        dest.writeString(this.blob);
        dest.writeString(this.serialno);
        // catalogueId is written last, and any new field must be added at the same position here
        // and in the Parcel constructor.
        dest.writeString(this.catalogueId);
    }

    public VBatch() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reading one out of place
     * would shift every later value.
     */
    private VBatch(Parcel in) {
        this.bid = in.readString();
        this.is_new = in.readByte() != 0;
        this.isExpired = in.readByte() != 0;
        this.isNotSynced = in.readByte() != 0;
        // A 0 flag means no double was written, so readDouble is skipped and the field stays null.
        this.q = in.readByte() == 0 ? null : in.readDouble();
        this.manufactured_by = in.readString();
        this.batch_expiry = in.readString();
        this.batch_manufactured_date = in.readString();
        this.timestamp = in.readString();
        this.saved_quantity = in.readByte() == 0 ? null : in.readDouble();
        this.error_message = in.readString();
        this.alq = in.readByte() == 0 ? null : in.readDouble();
        this.avq = in.readByte() == 0 ? null : in.readDouble();
        this.itq = in.readByte() == 0 ? null : in.readDouble();
        this.flq = in.readByte() == 0 ? null : in.readDouble();
        this.mst = in.readString();
        this.fmst = in.readString();
        this.rsnpf = in.readString();
        this.blob = in.readString();
        this.serialno = in.readString();
        this.catalogueId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild VBatch objects, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<VBatch> CREATOR = new Parcelable.Creator<VBatch>() {
        @Override
        public VBatch createFromParcel(Parcel source) {
            return new VBatch(source);
        }

        @Override
        public VBatch[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new VBatch[size];
        }
    };
}
