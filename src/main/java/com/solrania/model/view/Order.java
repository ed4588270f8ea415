/*
 * Holds one order as public fields, with Lombok @Data adding accessors, and carries it between
 * Android components through a Parcel. canAllocate runs three blocking checks in a fixed order and
 * returns the first message that applies, together with how to show it. writeToParcel and the
 * private Parcel constructor share one field order and one scheme of presence bytes, so the two
 * must always change together. The nested Comment type is parceled the same way, and the four
 * lists are written with writeList and read back with the class loader of each element type.
 */
package com.solrania.model.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.solrania.plus.R;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.OrderService;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Order implements Parcelable {

	/**
	 * Tells the caller how to present the message returned by canAllocate; NONE always comes with
	 * an empty string, meaning no check blocked.
	 */
	public enum MESSAGE_STATUS {
		SHOW_TOAST,
		SHOW_DIALOG_WITH_OK,
		NONE
	}

	public String oid;
	public boolean isTransfer;
	public String kid;
	public String uid;
	public String uname;
	public String updatedByName;
	public Integer quantity;
	public String orderStatus;
	public Long orderStatusChangeTimestamp;
	public String currency;
	public Double totalPrice;
	public String vendorId;
	public String createdTimestamp;
	public String updatedTimestamp;
	public Double paidAmount;
	public String customerName;
	public String cname;
	public String ccty;
	public String vendorName;
	public String vname;
	public String vcty;
	public String creationType;
	public Integer noOfItems;
	public boolean is_modified;
	public String tags;
	public Double dirtyPaidAmount;
	public String dirtyTags;
	public String dirtyPaymentOption;
	public String rbd;
	public String eta;
	public String osht;
	public String blob;
	public String orderType;
	public String cancelledReason;
	public String tm;
	public Double creditLimit;
	public Double payable;
	public boolean isSubmitted;
	public boolean isNew;
	public String error;
	public boolean vtv;
	public boolean vtc;
	public String salesRefId;
	public String purchaseRefId;
	public String transferRefId;
	public List<Approval> approvals;
	public List<DemandItem> demandItems;
	public List<Shipment> shipments;
	public List<Comment> comments;

	public Order() {}

	/**
	 * The checks run in order and the first match wins, so a later condition is never reported
	 * while an earlier one holds. For example, with isSelectedMaterialDirty true and allocations
	 * in another order, only the unsubmitted-changes toast comes back. The second and third checks
	 * pass domainId and this order to the services. Only the third check asks for a dialog with an
	 * OK button.
	 */
	public Pair<MESSAGE_STATUS, String> canAllocate(Context context, String domainId, boolean isSelectedMaterialDirty) {
		if (isSelectedMaterialDirty) {
			return new Pair<>(MESSAGE_STATUS.SHOW_TOAST, context.getString(R.string.unsubmitted_changes_for_this_order_submit_or_clear));
		} else if (OfflineTransactionService.doesOrderMaterialsHaveTransactionsSaved(domainId, this)) {
			return new Pair<>(MESSAGE_STATUS.SHOW_TOAST, context.getString(R.string.items_in_order_have_transaction_saved_submit_or_clear_transactions_before_allocations));
		} else if (OrderService.doesOrderMaterialHaveAllocationInAnyOtherOrder(domainId, this)) {
			return new Pair<>(MESSAGE_STATUS.SHOW_DIALOG_WITH_OK, context.getString(R.string.items_in_order_have_stock_allocation_from_other_order_submit_or_clear_allocations_before_allocating_here));
		}
		return new Pair<>(MESSAGE_STATUS.NONE, "");
	}

	public void setIs_modified(boolean is_modified) {
		this.is_modified = is_modified;
	}

	/**
	 * Its four strings are parceled in declaration order, and the private Parcel constructor reads
	 * them back in that same order.
	 */
	@Data
	public static class Comment implements Parcelable {
		public String uid;
		public String userName;
		public String message;
		public String timestamp;

		public Comment() {}

		/**
		 * Returns 0 because no file descriptors are written into the parcel.
		 */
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

		private Comment(Parcel in) {
			this.uid = in.readString();
			this.userName = in.readString();
			this.message = in.readString();
			this.timestamp = in.readString();
		}

		/**
		 * Used when Order reads its comments list back from a parcel with the Comment class
		 * loader.
		 */
		public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
			@Override
			public Comment createFromParcel(Parcel source) {return new Comment(source);}

			@Override
			public Comment[] newArray(int size) {return new Comment[size];}
		};
	}

	/**
	 * Returns 0 because only strings, primitives and lists are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The sequence of writes is the wire format. Each boolean is written as a byte of 1 or 0. Each
	 * nullable boxed number and each list is preceded by a presence byte. For example, a null
	 * quantity writes only the byte 0, while a quantity of 5 writes 1 and then the int 5.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.oid);
		dest.writeByte((byte) (this.isTransfer ? 1 : 0));
		dest.writeString(this.kid);
		dest.writeString(this.uid);
		dest.writeString(this.uname);
		dest.writeString(this.updatedByName);
		// The presence byte is needed because writeInt cannot carry null, and unboxing a null
		// Integer would throw a NullPointerException.
		if (this.quantity == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(this.quantity);
		}
		dest.writeString(this.orderStatus);
		if (this.orderStatusChangeTimestamp == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(this.orderStatusChangeTimestamp);
		}
		dest.writeString(this.currency);
		if (this.totalPrice == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(this.totalPrice);
		}
		dest.writeString(this.vendorId);
		dest.writeString(this.createdTimestamp);
		dest.writeString(this.updatedTimestamp);
		if (this.paidAmount == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(this.paidAmount);
		}
		dest.writeString(this.customerName);
		dest.writeString(this.cname);
		dest.writeString(this.ccty);
		dest.writeString(this.vendorName);
		dest.writeString(this.vname);
		dest.writeString(this.vcty);
		dest.writeString(this.creationType);
		if (this.noOfItems == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(this.noOfItems);
		}
		dest.writeByte((byte) (this.is_modified ? 1 : 0));
		dest.writeString(this.tags);
		if (this.dirtyPaidAmount == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(this.dirtyPaidAmount);
		}
		dest.writeString(this.dirtyTags);
		dest.writeString(this.dirtyPaymentOption);
		dest.writeString(this.rbd);
		dest.writeString(this.eta);
		dest.writeString(this.osht);
		dest.writeString(this.blob);
		dest.writeString(this.orderType);
		dest.writeString(this.cancelledReason);
		dest.writeString(this.tm);
		if (this.creditLimit == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(this.creditLimit);
		}
		if (this.payable == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(this.payable);
		}
		dest.writeByte((byte) (this.isSubmitted ? 1 : 0));
		dest.writeByte((byte) (this.isNew ? 1 : 0));
		dest.writeString(this.error);
		dest.writeByte((byte) (this.vtv ? 1 : 0));
		dest.writeByte((byte) (this.vtc ? 1 : 0));
		dest.writeString(this.salesRefId);
		dest.writeString(this.purchaseRefId);
		dest.writeString(this.transferRefId);
		// The flag keeps null apart from empty. An empty list writes 1 followed by an empty
		// writeList, so it comes back as an empty ArrayList rather than null.
		if (this.approvals == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.approvals);
		}
		if (this.demandItems == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.demandItems);
		}
		if (this.shipments == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.shipments);
		}
		if (this.comments == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.comments);
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. If a field is added, moved or
	 * dropped on only one side, every later read shifts and picks up the wrong bytes or types.
	 */
	private Order(Parcel in) {
		this.oid = in.readString();
		// Any nonzero byte reads as true, which matches the 1 written for true.
		this.isTransfer = in.readByte() != 0;
		this.kid = in.readString();
		this.uid = in.readString();
		this.uname = in.readString();
		this.updatedByName = in.readString();
		// A 0 byte means no value follows, so the int is skipped and the field stays null.
		if (in.readByte() == 0) {
			this.quantity = null;
		} else {
			this.quantity = in.readInt();
		}
		this.orderStatus = in.readString();
		if (in.readByte() == 0) {
			this.orderStatusChangeTimestamp = null;
		} else {
			this.orderStatusChangeTimestamp = in.readLong();
		}
		this.currency = in.readString();
		if (in.readByte() == 0) {
			this.totalPrice = null;
		} else {
			this.totalPrice = in.readDouble();
		}
		this.vendorId = in.readString();
		this.createdTimestamp = in.readString();
		this.updatedTimestamp = in.readString();
		if (in.readByte() == 0) {
			this.paidAmount = null;
		} else {
			this.paidAmount = in.readDouble();
		}
		this.customerName = in.readString();
		this.cname = in.readString();
		this.ccty = in.readString();
		this.vendorName = in.readString();
		this.vname = in.readString();
		this.vcty = in.readString();
		this.creationType = in.readString();
		if (in.readByte() == 0) {
			this.noOfItems = null;
		} else {
			this.noOfItems = in.readInt();
		}
		this.is_modified = in.readByte() != 0;
		this.tags = in.readString();
		if (in.readByte() == 0) {
			this.dirtyPaidAmount = null;
		} else {
			this.dirtyPaidAmount = in.readDouble();
		}
		this.dirtyTags = in.readString();
		this.dirtyPaymentOption = in.readString();
		this.rbd = in.readString();
		this.eta = in.readString();
		this.osht = in.readString();
		this.blob = in.readString();
		this.orderType = in.readString();
		this.cancelledReason = in.readString();
		this.tm = in.readString();
		if (in.readByte() == 0) {
			this.creditLimit = null;
		} else {
			this.creditLimit = in.readDouble();
		}
		if (in.readByte() == 0) {
			this.payable = null;
		} else {
			this.payable = in.readDouble();
		}
		this.isSubmitted = in.readByte() != 0;
		this.isNew = in.readByte() != 0;
		this.error = in.readString();
		this.vtv = in.readByte() != 0;
		this.vtc = in.readByte() != 0;
		this.salesRefId = in.readString();
		this.purchaseRefId = in.readString();
		this.transferRefId = in.readString();
		// The lists test for 1, while the numbers test for 0. Since the writer only emits 0 or 1,
		// both tests agree. readList fills a fresh ArrayList, and the element type's class loader
		// lets it resolve the element classes written by writeList.
		if (in.readByte() == 1) {
			this.approvals = new ArrayList<>();
			in.readList(this.approvals, Approval.class.getClassLoader());
		} else {
			this.approvals = null;
		}
		if (in.readByte() == 1) {
			this.demandItems = new ArrayList<>();
			in.readList(this.demandItems, DemandItem.class.getClassLoader());
		} else {
			this.demandItems = null;
		}
		if (in.readByte() == 1) {
			this.shipments = new ArrayList<>();
			in.readList(this.shipments, Shipment.class.getClassLoader());
		} else {
			this.shipments = null;
		}
		if (in.readByte() == 1) {
			this.comments = new ArrayList<>();
			in.readList(this.comments, Comment.class.getClassLoader());
		} else {
			this.comments = null;
		}
	}

	/**
	 * Android requires this static creator to rebuild an Order from a Parcel. It delegates to the
	 * private constructor and supplies typed arrays for bulk unparceling.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel source) {return new Order(source);}

		@Override
		public Order[] newArray(int size) {return new Order[size];}
	};
}
