/*
 * Builds a Parcelable return request from a stored Return and its items and batches, and carries
 * it between Android components. getReturnRequest copies the header and tracking fields, turning
 * empty tracking strings into null. It then converts each item and each of its batches, and stops
 * with IllegalArgumentException at the first batch without a catalogue ID. Each nested class
 * writes its fields to a Parcel in a fixed order, and its Parcel constructor must read them back
 * in the same order. Nullable numbers and the top-level lists and tracking object are preceded by
 * a 0/1 flag byte.
 */
package com.solrania.returns.model.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrania.plus.R;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok's generated no-argument constructor is the one getReturnRequest uses.
 */
@NoArgsConstructor
public class ReturnRequest implements Parcelable {

    public String order_id;
    public String returnId;
    public String comment;
    public Integer source;
    public List<ReturnItemRequest> items;
    /**
     * getReturnRequest never fills comments, so this stays null unless a caller sets it or it
     * comes from a Parcel.
     */
    public List<ReturnComment> comments;
    public TrackingDetails tracking_details;
    /**
     * getReturnRequest never sets submitted_at either; the factory leaves it null.
     */
    public Long submitted_at;

    /**
     * Context is used only to format the error message for a missing catalogue ID. If any batch
     * fails the check, the exception is thrown and the partly built request is discarded.
     */
    public static ReturnRequest getReturnRequest(Return aReturn, Context context) {
        ReturnRequest returnRequest = new ReturnRequest();
        returnRequest.returnId = aReturn.getReturn_id();
        returnRequest.order_id = aReturn.getOrder_id();
        returnRequest.comment = aReturn.getComment();
        // Source always comes from the app-wide constant, not from the Return.
        returnRequest.source = AppConstants.SOURCE;
        // Tracking details are always created, even when all three copied values end up null.
        returnRequest.tracking_details = new TrackingDetails();
        // An empty value becomes null and a non-empty one is copied unchanged; for example, an
        // empty expected arrival date gives null.
        returnRequest.tracking_details.estimated_arrival_date = AppUtils.isEmpty(aReturn.getExpected_date_of_arrival()) ? null : aReturn.getExpected_date_of_arrival();
        returnRequest.tracking_details.tracking_id = AppUtils.isEmpty(aReturn.getTrackingId()) ? null : aReturn.getTrackingId();
        returnRequest.tracking_details.transporter = AppUtils.isEmpty(aReturn.getTransporter()) ? null : aReturn.getTransporter();
        ArrayList<ReturnItemRequest> returnItemRequests = new ArrayList<>();
        // The enhanced for loop throws NullPointerException if getReturnItems returns null, so the
        // Return must supply a list, which may be empty.
        for (ReturnItem returnItem : aReturn.getReturnItems()) {
            ReturnItemRequest itemRequest = new ReturnItemRequest();
            itemRequest.material_id = returnItem.getMaterial_id();
            itemRequest.material_name = returnItem.getMaterial_name();
            itemRequest.material_status = returnItem.getMaterial_status();
            itemRequest.reason = returnItem.getReason();
            itemRequest.return_quantity = returnItem.getQty();
            // An item with no batches keeps batches as null rather than an empty list.
            if (!CollectionUtils.isEmpty(returnItem.getBatches())) {
                ArrayList<ReturnItemBatchRequest> returnItemBatchRequests = new ArrayList<>();
                for (ReturnItemBatch returnItemBatch : returnItem.getBatches()) {
                    ReturnItemBatchRequest batchRequest = new ReturnItemBatchRequest();
                    batchRequest.batch_id = returnItemBatch.getBatch_id();
                    // The check runs before any catalogue data is copied. The message is formatted
                    // with the item's material name, the batch ID and the manufacturer.
                    if (AppUtils.isEmpty(returnItemBatch.getCatalogue_id()))
                        throw new IllegalArgumentException(context.getString(R.string.catalog_empty, itemRequest.material_name, returnItemBatch.getBatch_id(), returnItemBatch.getManufacturer()));

                    batchRequest.catalogue_id = returnItemBatch.getCatalogue_id();
                    batchRequest.expiry = returnItemBatch.getExpiry_date();
                    batchRequest.manufacturer = returnItemBatch.getManufacturer();
                    batchRequest.manufactured_date = returnItemBatch.getManufactured_date();
                    batchRequest.material_status = returnItemBatch.getMaterial_status();
                    batchRequest.reason = returnItemBatch.getReason();
                    batchRequest.return_quantity = returnItemBatch.getQty();
                    // The received block repeats the batch's own quantity, reason and status, so
                    // each batch is sent as fully received with no separate discrepancy values.
                    batchRequest.received = new Received();
                    batchRequest.received.received_quantity = returnItemBatch.getQty();
                    batchRequest.received.discrepancy_reason = returnItemBatch.getReason();
                    batchRequest.received.material_status = returnItemBatch.getMaterial_status();
                    returnItemBatchRequests.add(batchRequest);
                }
                itemRequest.batches = returnItemBatchRequests;
            }
            returnItemRequests.add(itemRequest);
        }
        returnRequest.items = returnItemRequests;
        return returnRequest;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: three strings, then flagged
        // source, items, comments, tracking details and submitted time.
        dest.writeString(this.order_id);
        dest.writeString(this.returnId);
        dest.writeString(this.comment);
        // The flag byte separates null from a value. For example, a null source writes only 0,
        // while source 5 writes 1 and then the int 5.
        if (this.source == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.source);
        }
        if (this.items == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList records each element's class, so readList can rebuild the elements with
            // the class loader supplied when reading.
            dest.writeList(this.items);
        }
        if (this.comments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.comments);
        }
        if (this.tracking_details == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeParcelable writes the class name and then the object, so readParcelable needs a
            // class loader that can find TrackingDetails.
            dest.writeParcelable(this.tracking_details, flags);
        }
        if (this.submitted_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.submitted_at);
        }
    }

    /**
     * Each read consumes the next value in the stream, so one read out of order shifts every later
     * field and corrupts the rest.
     */
    public ReturnRequest(Parcel in) {
        this.order_id = in.readString();
        this.returnId = in.readString();
        this.comment = in.readString();
        if (in.readByte() == 0) {
            this.source = null;
        } else {
            this.source = in.readInt();
        }
        if (in.readByte() == 0) {
            this.items = null;
        } else {
            // readList adds into an existing list, so an empty list must be created first.
            this.items = new ArrayList<>();
            in.readList(this.items, ReturnItemRequest.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            this.comments = null;
        } else {
            this.comments = new ArrayList<>();
            in.readList(this.comments, ReturnComment.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            this.tracking_details = null;
        } else {
            this.tracking_details = in.readParcelable(TrackingDetails.class.getClassLoader());
        }
        if (in.readByte() == 0) {
            this.submitted_at = null;
        } else {
            this.submitted_at = in.readLong();
        }
    }

    /**
     * Android finds this static CREATOR to rebuild ReturnRequest objects from a Parcel.
     */
    public static final Creator<ReturnRequest> CREATOR = new Creator<ReturnRequest>() {
        @Override
        public ReturnRequest createFromParcel(Parcel source) {
            return new ReturnRequest(source);
        }

        @Override
        public ReturnRequest[] newArray(int size) {
            return new ReturnRequest[size];
        }
    };

    /**
     * Lombok generates accessors, toString, equals and hashCode from the four string fields.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class ReturnComment implements Parcelable {
        public String uid;
        public String userName;
        public String message;
        public String timestamp;

        public ReturnComment() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uid);
            dest.writeString(this.userName);
            dest.writeString(this.message);
            dest.writeString(this.timestamp);
        }

        /**
         * Private because only the CREATOR below rebuilds comments from a Parcel.
         */
        private ReturnComment(Parcel in) {
            this.uid = in.readString();
            this.userName = in.readString();
            this.message = in.readString();
            this.timestamp = in.readString();
        }

        public static final Creator<ReturnComment> CREATOR = new Creator<ReturnComment>() {
            @Override
            public ReturnComment createFromParcel(Parcel source) {
                return new ReturnComment(source);
            }

            @Override
            public ReturnComment[] newArray(int size) {
                return new ReturnComment[size];
            }
        };
    }

    public static class ReturnItemRequest implements Parcelable {
        public String material_id;
        public String material_name;
        public String material_status;
        public String return_quantity;
        public String reason;
        public List<ReturnItemBatchRequest> batches;

        public ReturnItemRequest() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes five strings, then the batches. The Parcel constructor below must read them in
         * this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so these fields need no flag byte.
            dest.writeString(this.material_id);
            dest.writeString(this.material_name);
            dest.writeString(this.material_status);
            dest.writeString(this.return_quantity);
            dest.writeString(this.reason);
            // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
            // returns null, so a null batches list stays null after the round trip. Element class
            // names are not written; the reader uses the CREATOR directly.
            dest.writeTypedList(this.batches);
        }

        public ReturnItemRequest(Parcel in) {
            this.material_id = in.readString();
            this.material_name = in.readString();
            this.material_status = in.readString();
            this.return_quantity = in.readString();
            this.reason = in.readString();
            // Reads batches through ReturnItemBatchRequest.CREATOR, which matches the typed-list
            // format written above.
            this.batches = in.createTypedArrayList(ReturnItemBatchRequest.CREATOR);
        }

        public static final Creator<ReturnItemRequest> CREATOR = new Creator<ReturnItemRequest>() {
            @Override
            public ReturnItemRequest createFromParcel(Parcel source) {
                return new ReturnItemRequest(source);
            }

            @Override
            public ReturnItemRequest[] newArray(int size) {
                return new ReturnItemRequest[size];
            }
        };
    }

    public static class ReturnItemBatchRequest implements Parcelable {
        public String batch_id;
        public String expiry;
        public String manufacturer;
        public String catalogue_id;
        public String manufactured_date;
        /**
         * The only boxed number here, so it is the only field written with a flag byte.
         */
        public Integer return_quantity;
        public String reason;
        public String material_status;
        public Received received;

        public ReturnItemBatchRequest() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.batch_id);
            dest.writeString(this.expiry);
            dest.writeString(this.manufacturer);
            dest.writeString(this.catalogue_id);
            dest.writeString(this.manufactured_date);
            // The flag byte is written in the middle of the strings, and the constructor reads it
            // at the same point, between manufactured_date and reason.
            if (this.return_quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.return_quantity);
            }
            dest.writeString(this.reason);
            dest.writeString(this.material_status);
            // writeParcelable also accepts null, and readParcelable then returns null, so a
            // missing received block survives the round trip.
            dest.writeParcelable(this.received, flags);
        }

        public ReturnItemBatchRequest(Parcel in) {
            this.batch_id = in.readString();
            this.expiry = in.readString();
            this.manufacturer = in.readString();
            this.catalogue_id = in.readString();
            this.manufactured_date = in.readString();
            if (in.readByte() == 0) {
                this.return_quantity = null;
            } else {
                this.return_quantity = in.readInt();
            }
            this.reason = in.readString();
            this.material_status = in.readString();
            this.received = in.readParcelable(Received.class.getClassLoader());
        }

        public static final Creator<ReturnItemBatchRequest> CREATOR = new Creator<ReturnItemBatchRequest>() {
            @Override
            public ReturnItemBatchRequest createFromParcel(Parcel source) {
                return new ReturnItemBatchRequest(source);
            }

            @Override
            public ReturnItemBatchRequest[] newArray(int size) {
                return new ReturnItemBatchRequest[size];
            }
        };
    }

    public static class Received implements Parcelable {
        /**
         * Nullable quantity, written after a flag byte in the same 0/1 form as the outer fields.
         */
        public Integer received_quantity;
        public String material_status;
        public String discrepancy_reason;

        public Received() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag comes first here, so the Parcel constructor must read the byte before the
            // two strings.
            if (this.received_quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.received_quantity);
            }
            dest.writeString(this.material_status);
            dest.writeString(this.discrepancy_reason);
        }

        public Received(Parcel in) {
            if (in.readByte() == 0) {
                this.received_quantity = null;
            } else {
                this.received_quantity = in.readInt();
            }
            this.material_status = in.readString();
            this.discrepancy_reason = in.readString();
        }

        public static final Creator<Received> CREATOR = new Creator<Received>() {
            @Override
            public Received createFromParcel(Parcel source) {
                return new Received(source);
            }

            @Override
            public Received[] newArray(int size) {
                return new Received[size];
            }
        };
    }

    public static class TrackingDetails implements Parcelable {
        public String transporter;
        public String tracking_id;
        public String estimated_arrival_date;
        /**
         * getReturnRequest never sets the label, so it stays null there.
         */
        public String estimated_arrival_date_label;

        public TrackingDetails() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.transporter);
            dest.writeString(this.tracking_id);
            dest.writeString(this.estimated_arrival_date);
            dest.writeString(this.estimated_arrival_date_label);
        }

        /**
         * Reads the four strings in the order writeToParcel wrote them.
         */
        public TrackingDetails(Parcel in) {
            this.transporter = in.readString();
            this.tracking_id = in.readString();
            this.estimated_arrival_date = in.readString();
            this.estimated_arrival_date_label = in.readString();
        }

        public static final Creator<TrackingDetails> CREATOR = new Creator<TrackingDetails>() {
            @Override
            public TrackingDetails createFromParcel(Parcel source) {
                return new TrackingDetails(source);
            }

            @Override
            public TrackingDetails[] newArray(int size) {
                return new TrackingDetails[size];
            }
        };
    }
}
