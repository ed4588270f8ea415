/*
 * Builds the payload for updating a return: getUpdateRequest copies a Return and each of its items
 * into ReturnItemRequest objects. It takes each item's batches from the item itself or, when there
 * are none, from ReturnsRepository, and records every quantity as fully received. The nested types
 * are Parcelables so a request can pass between Android components. Each Parcel constructor must
 * read fields in exactly the order its writeToParcel writes them, because a Parcel carries no
 * field names. Nullable numbers and lists are preceded by a one-byte presence marker.
 */
package com.solrania.returns.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.model.response.CreateReturnResponse;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateRequest implements Parcelable {

        // Return Details
        public String returnId, order_id;
        public String comment;
        /**
         * Defaults to AppConstants.SOURCE so a request made with the no-argument constructor still
         * has a source; getUpdateRequest sets it again explicitly.
         */
        public Integer source = AppConstants.SOURCE;
        public List<ReturnItemRequest> items;
        public TrackingDetails tracking_details;
        public long updated_time;

        public UpdateRequest() {
        }

        /**
         * Rebuilds a request in the order writeToParcel wrote it: order_id, comment, marked
         * source, marked items list, then tracking_details.
         */
        public UpdateRequest(Parcel in) {
            order_id = in.readString();
            comment = in.readString();
            // A zero marker byte means source was null when written; otherwise the int value
            // follows the marker.
            if (in.readByte() == 0) {
                source = null;
            } else {
                source = in.readInt();
            }
            // Same marker scheme for the list: a list written as null reads back as null, and a
            // written empty list reads back as an empty list.
            if (in.readByte() == 0) {
                items = null;
            } else {
                items = new ArrayList<>();
                // readList needs the ReturnItemRequest class loader to rebuild each element that
                // writeList stored.
                in.readList(items, ReturnItemRequest.class.getClassLoader());
            }
            // readParcelable returns null when null was written, so a missing tracking_details
            // stays null.
            tracking_details = in.readParcelable(TrackingDetails.class.getClassLoader());
        }

        /**
         * Maps a stored return onto a fresh request. For example, take a return with two items,
         * the first with three batches and the second with none on the item or in the repository.
         * It yields two ReturnItemRequest entries: the first with isBatch true and three batch
         * requests, the second with isBatch false and batches left null.
         */
        public static UpdateRequest getUpdateRequest(Return returnObj) {
            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.returnId = returnObj.getReturn_id();
            updateRequest.order_id = returnObj.getOrder_id();
            // Falls back to the fixed text "Received return" when AppUtils.isEmpty reports the
            // return's comment as empty.
            updateRequest.comment = AppUtils.isEmpty(returnObj.getComment()) ?
                    "Received return" : returnObj.getComment();
            updateRequest.source = AppConstants.SOURCE;
            // TimeUtil hands back the time as a String; Long.parseLong throws
            // NumberFormatException if that string is not a plain decimal number.
            updateRequest.updated_time = Long.parseLong(TimeUtil.getTodayInMilliSec());

            List<ReturnItemRequest> items = new ArrayList<>();
            for (ReturnItem returnItem : returnObj.getReturnItems()) {
                ReturnItemRequest item = new ReturnItemRequest();

                item.material_id = returnItem.getMaterial_id();
                item.material_name = returnItem.getMaterial_name();
                item.material_status = returnItem.getMaterial_status();
                item.reason = returnItem.getReason();
                // Received quantity is set equal to the return quantity, so the update reports
                // every returned unit as received.
                item.return_quantity = returnItem.getQty();
                item.received_quantity = returnItem.getQty();
                List<ReturnItemBatch> batches = returnItem.getBatches();
                // CollectionUtils.isEmpty is true for null or empty, so batches already on the
                // item are used as they are and the repository is queried only when the item has
                // none.
                if (CollectionUtils.isEmpty(batches)) {
                    batches = ReturnsRepository.getReturnItemBatches(returnItem);
                }
                // If neither source has batches, isBatch stays false and batches stays null, so
                // the item is sent without batch detail.
                if (!CollectionUtils.isEmpty(batches)) {
                    item.isBatch = true;
                    List<ReturnItemBatchRequest> returnItemBatchRequests = new ArrayList<>();
                    for (ReturnItemBatch batch : batches) {
                        ReturnItemBatchRequest returnItemBatchRequest = new ReturnItemBatchRequest();
                        returnItemBatchRequest.batch_id = batch.getBatch_id();
                        returnItemBatchRequest.catalogue_id = batch.getCatalogue_id();
                        // The request stores both dates as strings, so the batch's expiry and
                        // manufacture dates are turned into their String.valueOf form.
                        returnItemBatchRequest.expiry = String.valueOf(batch.getExpiry_date());
                        returnItemBatchRequest.manufacturer = batch.getManufacturer();
                        returnItemBatchRequest.manufactured_date = String.valueOf(batch.getManufactured_date());
                        returnItemBatchRequest.material_status = batch.getMaterial_status();
                        returnItemBatchRequest.reason = batch.getReason();
                        // Batch quantities are copied as they are and, as for items, the received
                        // quantity equals the returned one.
                        returnItemBatchRequest.return_quantity = batch.getQty();
                        returnItemBatchRequest.received_quantity = batch.getQty();
                        returnItemBatchRequests.add(returnItemBatchRequest);
                    }
                    item.batches = returnItemBatchRequests;
                }
                items.add(item);
            }
            updateRequest.items = items;
            return updateRequest;
        }

        /**
         * Factory Android calls to rebuild requests and arrays of them from a Parcel.
         */
        public static final Creator<UpdateRequest> CREATOR = new Creator<UpdateRequest>() {
            @Override
            public UpdateRequest createFromParcel(Parcel in) {
                return new UpdateRequest(in);
            }

            @Override
            public UpdateRequest[] newArray(int size) {
                return new UpdateRequest[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor exactly; a new field has to go at the
            // same position in both.
            dest.writeString(order_id);
            dest.writeString(comment);
            // Nullable source is written as marker 0 alone, or marker 1 followed by the int; a
            // source of 7 would write byte 1 and then int 7.
            if (source == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(source);
            }
            if (items == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                // writeList stores each element through its own writeToParcel, because the
                // elements are Parcelable.
                dest.writeList(items);
            }
            dest.writeParcelable(tracking_details, flags);
        }

        /**
         * One item line of the update; its quantities are strings, unlike the Integer quantities
         * of ReturnItemBatchRequest.
         */
        public static class ReturnItemRequest implements Parcelable {
            // Return Item Details
            public String return_quantity, received_quantity;
            public String material_id, material_name, material_status, reason;
            public boolean isBatch = false;
            public List<ReturnItemBatchRequest> batches;
            public String created_at, updated_at;
            /**
             * These user fields use CreateReturnResponse.User, not the User class nested here.
             */
            public CreateReturnResponse.User created_by;
            public CreateReturnResponse.User updated_by;
            public ReturnItemRequest() {
            }

            /**
             * Reads in writeToParcel's order: material_id, material_name, material_status,
             * return_quantity, reason, isBatch byte, received_quantity, batches.
             */
            public ReturnItemRequest(Parcel in) {
                material_id = in.readString();
                material_name = in.readString();
                material_status = in.readString();
                return_quantity = in.readString();
                reason = in.readString();
                isBatch = in.readByte() != 0;
                // created_at and updated_at are not read from the Parcel. They are stamped with
                // the current TimeUtil timestamp when the copy is rebuilt, so these two calls
                // consume no Parcel data.
                created_at = TimeUtil.getTimestampFormat();
                updated_at = TimeUtil.getTimestampFormat();
                received_quantity = in.readString();
                // createTypedArrayList returns null for a list that writeTypedList wrote as null,
                // and otherwise rebuilds each batch through ReturnItemBatchRequest.CREATOR.
                batches = in.createTypedArrayList(ReturnItemBatchRequest.CREATOR);
            }

            public static final Creator<ReturnItemRequest> CREATOR = new Creator<ReturnItemRequest>() {
                @Override
                public ReturnItemRequest createFromParcel(Parcel in) {
                    return new ReturnItemRequest(in);
                }

                @Override
                public ReturnItemRequest[] newArray(int size) {
                    return new ReturnItemRequest[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(material_id);
                dest.writeString(material_name);
                dest.writeString(material_status);
                dest.writeString(return_quantity);
                dest.writeString(reason);
                // The boolean is stored as one byte, 1 for true and 0 for false, matching the != 0
                // test on read.
                dest.writeByte((byte) (isBatch ? 1 : 0));
                dest.writeString(received_quantity);
                dest.writeTypedList(batches);
            }
        }

        /**
         * One batch line of an item; its quantities are nullable Integers, each carried with its
         * own presence marker.
         */
        public static class ReturnItemBatchRequest implements Parcelable {
            // Return batch Details
            public String batch_id, expiry, manufacturer, catalogue_id, manufactured_date,
                    material_status, reason;

            public Integer return_quantity, received_quantity;

            public ReturnItemBatchRequest() {
            }

            /**
             * Reads batch_id, expiry, manufacturer, catalogue_id, manufactured_date, the marked
             * return_quantity, the marked received_quantity, reason and then material_status. This
             * differs from the field declaration order, so follow writeToParcel, not the
             * declarations.
             */
            public ReturnItemBatchRequest(Parcel in) {
                batch_id = in.readString();
                expiry = in.readString();
                manufacturer = in.readString();
                catalogue_id = in.readString();
                manufactured_date = in.readString();
                if (in.readByte() == 0) {
                    return_quantity = null;
                } else {
                    return_quantity = in.readInt();
                }
                if (in.readByte() == 0) {
                    received_quantity = null;
                } else {
                    received_quantity = in.readInt();
                }
                reason = in.readString();
                material_status = in.readString();
            }

            public static final Creator<ReturnItemBatchRequest> CREATOR = new Creator<ReturnItemBatchRequest>() {
                @Override
                public ReturnItemBatchRequest createFromParcel(Parcel in) {
                    return new ReturnItemBatchRequest(in);
                }

                @Override
                public ReturnItemBatchRequest[] newArray(int size) {
                    return new ReturnItemBatchRequest[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(batch_id);
                dest.writeString(expiry);
                dest.writeString(manufacturer);
                dest.writeString(catalogue_id);
                dest.writeString(manufactured_date);
                // Each nullable quantity gets its own marker, so a batch with return quantity 4
                // and received quantity null writes byte 1, int 4, then byte 0.
                if (return_quantity == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(return_quantity);
                }
                if (received_quantity == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(received_quantity);
                }
                dest.writeString(reason);
                dest.writeString(material_status);
            }
        }

        /**
         * Parcelable pair of user id and full name, written and read id first.
         */
        public static class User implements Parcelable {
            public String user_id;
            public String full_name;

            public User(Parcel in) {
                user_id = in.readString();
                full_name = in.readString();
            }

            public static final Creator<User> CREATOR = new Creator<User>() {
                @Override
                public User createFromParcel(Parcel in) {
                    return new User(in);
                }

                @Override
                public User[] newArray(int size) {
                    return new User[size];
                }
            };

            public User() {

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(user_id);
                dest.writeString(full_name);
            }
        }

        public static class Received implements Parcelable {
            public Integer received_quantity;
            public String material_status;
            public String discrepancy_reason;

            public Received() {
            }

            /**
             * Unlike the other readers here, a zero marker sets received_quantity to 0 instead of
             * null, so a null written by writeToParcel reads back as 0.
             */
            public Received(Parcel in) {
                if (in.readByte() == 0) {
                    received_quantity = 0;
                } else {
                    received_quantity = in.readInt();
                }
                material_status = in.readString();
                discrepancy_reason = in.readString();
            }

            public static final Creator<Received> CREATOR = new Creator<Received>() {
                @Override
                public Received createFromParcel(Parcel in) {
                    return new Received(in);
                }

                @Override
                public Received[] newArray(int size) {
                    return new Received[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                if (received_quantity == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(received_quantity);
                }
                dest.writeString(material_status);
                dest.writeString(discrepancy_reason);
            }
        }

        /**
         * Three tracking strings, parceled as transporter, tracking_id and then
         * estimated_arrival_date; the class declares only the Parcel constructor, no no-argument
         * one.
         */
        public static class TrackingDetails implements Parcelable {
            public String transporter;
            public String tracking_id;
            public String estimated_arrival_date;

            public TrackingDetails(Parcel in) {
                transporter = in.readString();
                tracking_id = in.readString();
                estimated_arrival_date = in.readString();
            }

            public static final Creator<TrackingDetails> CREATOR = new Creator<TrackingDetails>() {
                @Override
                public TrackingDetails createFromParcel(Parcel in) {
                    return new TrackingDetails(in);
                }

                @Override
                public TrackingDetails[] newArray(int size) {
                    return new TrackingDetails[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(transporter);
                dest.writeString(tracking_id);
                dest.writeString(estimated_arrival_date);
            }
        }

        /**
         * Zero, since none of these objects hold file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
