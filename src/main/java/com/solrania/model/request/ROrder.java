/*
 * Carries an order request as public fields that Gson maps to and from JSON and that an Android
 * Parcel copies between components. Nested RRelatedKiosk, RMaterial and RBatch types hold the
 * related-kiosk details, the material lines and each line's batches. Every Parcelable type here
 * writes its fields in a fixed sequence in writeToParcel, and its private Parcel constructor reads
 * them back in exactly that sequence, so adding or moving a field means editing both places
 * together. Nullable numbers and lists are preceded by a one-byte presence flag.
 * canAllowSalesOrderCreation asks the offline transaction and order services whether a sales order
 * may be created.
 */
package com.solrania.model.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solrania.plus.R;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.OrderService;

import java.util.ArrayList;
import java.util.List;

public class ROrder implements Parcelable {
  public String v;
  public String uid;
  public String ost;
  public String oty;
  public String tid;
  public String sid;
  public String ms;
  public String dar;
  public String rsnco;
  public String ead;
  /**
   * Material lines. The Parcel form writes a presence byte first, so a null list comes back as
   * null rather than as an empty list.
   */
  public List<RMaterial> mt;
  public String vid;
  public String kid;
  public String rbd;
  public String rid;
  /**
   * Nullable Integer. In the Parcel, a 0 byte stands for null and a 1 byte is followed by the int,
   * so a value of 0 still round-trips as 0 and not as null.
   */
  public Integer trf;
  public String tg;
  /**
   * Gson reads and writes this flag under the JSON key cst_pick instead of the field name. It is
   * parceled last, as a single byte.
   */
  @SerializedName("cst_pick")
  public boolean isCustomerPickup;
  public String duid;
  public String lkid;
  public String efts;
  public String cft;
  public String pymt;
  public String popt;
  public String lat;
  public String lng;
  public String gacc;
  public String gerr;
  public String tm;
  /**
   * Mapped to the JSON key cnsgnmnt. It is parceled with writeParcelable, so a null consignment
   * comes back as null.
   */
  @SerializedName("cnsgnmnt")
  public RConsignment consignment;
  public RTransporter transporter;
  public String eta;
  public String sales_ref_id;
  public String transfer_ref_id;
  public String purchase_ref_id;

  /**
   * Mapped to the JSON key trid. It is not written to the Parcel, so an unparceled copy has null
   * here.
   */
  @SerializedName("trid")
  public String trackingId;

  public String embed;
  @Expose(serialize = false)
  public RRelatedKiosk relatedKiosk;
  @Expose(serialize = false)
  public boolean isAllocationRequest;
  public String ukid;
  public String sntm;

  /**
   * Returns (false, message) for the first blocking condition found, and (true, "") otherwise.
   * Saved offline transactions are checked before allocations in other orders, so when both hold,
   * the user sees only the saved-transactions message. The Context is used only to resolve the
   * string resources.
   */
  public Pair<Boolean, String> canAllowSalesOrderCreation(Context context, String domainId) {
    if (OfflineTransactionService.doesNewOrderMaterialsHaveTransactionsSaved(domainId, this)) {
      return Pair.create(false, context.getString(
          R.string.sales_order_saved_inventory_transaction_submit_or_clear_transactions_before_creating_sales_order));
    } else if (OrderService.doesNewOrderMaterialHaveAllocationInAnyOtherOrder(domainId, this)) {
      return Pair.create(false, context.getString(
          R.string.sales_order_allocation_message_submit_or_clear_allocation_before_creating_sales_order));
    }
    return Pair.create(true, "");
  }

  /**
   * Transient, so Gson leaves it out of the JSON it produces. writeToParcel still carries it, so
   * it survives passing between components.
   */
  public transient String blob;


  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The sequence here is the wire format. The private constructor reads the same sequence, and any
   * mismatch shifts every later field. trackingId, relatedKiosk and isAllocationRequest are not
   * written.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.v);
    dest.writeString(this.uid);
    dest.writeString(this.ost);
    dest.writeString(this.oty);
    dest.writeString(this.tid);
    dest.writeString(this.sid);
    dest.writeString(this.ms);
    dest.writeString(this.dar);
    dest.writeString(this.rsnco);
    dest.writeString(this.ead);
    dest.writeString(this.vid);
    dest.writeString(this.kid);
    dest.writeString(this.rbd);
    dest.writeString(this.rid);
    if (this.trf == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(this.trf);
    }
    dest.writeString(this.tg);
    dest.writeString(this.duid);
    dest.writeString(this.lkid);
    dest.writeString(this.efts);
    dest.writeString(this.cft);
    dest.writeString(this.pymt);
    dest.writeString(this.popt);
    dest.writeString(this.lat);
    dest.writeString(this.lng);
    dest.writeString(this.gacc);
    dest.writeString(this.gerr);
    dest.writeString(this.eta);
    // writeList writes each RMaterial through its own writeToParcel.
    if (this.mt == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeList(this.mt);
    }
    dest.writeString(this.sntm);
    dest.writeString(this.tm);
    dest.writeString(this.blob);
    dest.writeString(this.embed);
    dest.writeString(this.ukid);
    dest.writeString(this.sales_ref_id);
    dest.writeString(this.purchase_ref_id);
    dest.writeString(this.transfer_ref_id);
    // writeParcelable records the class name before the data, so null values round-trip and the
    // reader needs the class loader passed below.
    dest.writeParcelable(this.consignment, flags);
    dest.writeParcelable(this.transporter, flags);
    dest.writeByte(this.isCustomerPickup ? (byte) 1 : (byte) 0);
  }

  public ROrder() {
  }

  /**
   * Reached only through CREATOR.
   */
  private ROrder(Parcel in) {
    this.v = in.readString();
    this.uid = in.readString();
    this.ost = in.readString();
    this.oty = in.readString();
    this.tid = in.readString();
    this.sid = in.readString();
    this.ms = in.readString();
    this.dar = in.readString();
    this.rsnco = in.readString();
    this.ead = in.readString();
    this.vid = in.readString();
    this.kid = in.readString();
    this.rbd = in.readString();
    this.rid = in.readString();
    // The presence byte must be read before the int. Reading the int unconditionally would consume
    // the next string's bytes.
    this.trf = in.readByte() == 0 ? null : in.readInt();
    this.tg = in.readString();
    this.duid = in.readString();
    this.lkid = in.readString();
    this.efts = in.readString();
    this.cft = in.readString();
    this.pymt = in.readString();
    this.popt = in.readString();
    this.lat = in.readString();
    this.lng = in.readString();
    this.gacc = in.readString();
    this.gerr = in.readString();
    this.eta = in.readString();
    if (in.readByte() == 0) {
      mt = null;
    } else {
      // readList appends into an existing list, so a fresh ArrayList is created first. The
      // RMaterial class loader lets the framework find that type's CREATOR.
      mt = new ArrayList<RMaterial>();
      in.readList(this.mt, RMaterial.class.getClassLoader());
    }
    this.sntm = in.readString();
    this.tm = in.readString();
    this.blob = in.readString();
    this.embed = in.readString();
    this.ukid = in.readString();
    this.sales_ref_id = in.readString();
    this.purchase_ref_id = in.readString();
    this.transfer_ref_id = in.readString();
    this.consignment = in.readParcelable(RConsignment.class.getClassLoader());
    this.transporter = in.readParcelable(RTransporter.class.getClassLoader());
    this.isCustomerPickup = in.readByte() != 0;
  }

  /**
   * Android looks up this static field by name when it rebuilds an ROrder from a Parcel or needs a
   * typed array.
   */
  public static final Parcelable.Creator<ROrder> CREATOR = new Parcelable.Creator<ROrder>() {
    public ROrder createFromParcel(Parcel source) {
      return new ROrder(source);
    }

    public ROrder[] newArray(int size) {
      return new ROrder[size];
    }
  };


  /**
   * Its boolean is parceled as byte 1 or 0 ahead of the two strings. It is not part of the outer
   * ROrder's Parcel form.
   */
  public static class RRelatedKiosk implements Parcelable {
    public boolean isCustomer;
    public String relatedKioskName;
    public String relatedKioskAddress;


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeByte(this.isCustomer ? (byte) 1 : (byte) 0);
      dest.writeString(this.relatedKioskName);
      dest.writeString(this.relatedKioskAddress);
    }

    public RRelatedKiosk() {
    }

    private RRelatedKiosk(Parcel in) {
      this.isCustomer = in.readByte() != 0;
      this.relatedKioskName = in.readString();
      this.relatedKioskAddress = in.readString();
    }

    public static final Parcelable.Creator<RRelatedKiosk> CREATOR =
        new Parcelable.Creator<RRelatedKiosk>() {
          public RRelatedKiosk createFromParcel(Parcel source) {
            return new RRelatedKiosk(source);
          }

          public RRelatedKiosk[] newArray(int size) {
            return new RRelatedKiosk[size];
          }
        };
  }

  /**
   * One material line. Its four nullable Doubles each get a presence byte. roq is written last,
   * after ostk, even though it is declared earlier, and the constructor reads it in that same
   * position.
   */
  public static class RMaterial implements Parcelable {
    public String mid;
    public Double q;
    // Allocated quantity
    public Double alq;
    public String ms;
    public String rsn;
    public String rsneoq;
    public String rsnpf;
    public String fmst;
    public String mst;
    public Double roq;
    public ArrayList<RBatch> bt;
    public String n;
    public String smid;
    public Double ostk;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.mid);
      if (this.q == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeDouble(this.q);
      }
      if (this.alq == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeDouble(this.alq);
      }
      dest.writeString(this.ms);
      dest.writeString(this.rsn);
      dest.writeString(this.rsneoq);
      dest.writeString(this.rsnpf);
      dest.writeString(this.fmst);
      dest.writeString(this.mst);
      // A null batch list is flagged with 0 and read back as null; otherwise each RBatch is
      // written through its own writeToParcel.
      if (this.bt == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeList(this.bt);
      }
      dest.writeString(this.n);
      dest.writeString(this.smid);
      if (this.ostk == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeDouble(this.ostk);
      }
      // roq goes after ostk. The constructor must keep the same order.
      if (this.roq == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeDouble(this.roq);
      }
    }

    public RMaterial() {
    }

    private RMaterial(Parcel in) {
      this.mid = in.readString();
      this.q = in.readByte() == 0 ? null : in.readDouble();
      this.alq = in.readByte() == 0 ? null : in.readDouble();
      this.ms = in.readString();
      this.rsn = in.readString();
      this.rsneoq = in.readString();
      this.rsnpf = in.readString();
      this.fmst = in.readString();
      this.mst = in.readString();
      if (in.readByte() == 0) {
        bt = null;
      } else {
        bt = new ArrayList<RBatch>();
        in.readList(this.bt, RBatch.class.getClassLoader());
      }
      this.n = in.readString();
      this.smid = in.readString();
      this.ostk = in.readByte() == 0 ? null : in.readDouble();
      this.roq = in.readByte() == 0 ? null : in.readDouble();
    }

    public static final Parcelable.Creator<RMaterial> CREATOR =
        new Parcelable.Creator<RMaterial>() {
          public RMaterial createFromParcel(Parcel source) {
            return new RMaterial(source);
          }

          public RMaterial[] newArray(int size) {
            return new RMaterial[size];
          }
        };
  }

  /**
   * exp, bmfn and bmfdt are transient, so Gson omits them from JSON, but the Parcel form still
   * carries them after catalogueId.
   */
  public static class RBatch implements Parcelable {
    public String bid;
    // Fulfilled material status
    public String fmst;
    public String rsnpf;
    public Double q;
    // Allocated quantity
    public Double alq;
    public String mst;
    public String catalogueId;
    public transient String exp;
    //Batch manufacturer name.
    public transient String bmfn;
    //Batch manufacture date.
    public transient String bmfdt;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.bid);
      dest.writeString(this.fmst);
      dest.writeString(this.rsnpf);
      if (this.q == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeDouble(this.q);
      }
      if (this.alq == null) {
        dest.writeByte((byte) 0);
      } else {
        dest.writeByte((byte) 1);
        dest.writeDouble(this.alq);
      }
      dest.writeString(this.mst);
      dest.writeString(this.catalogueId);
      dest.writeString(this.exp);
      dest.writeString(this.bmfn);
      dest.writeString(this.bmfdt);
    }


    public RBatch() {
    }

    private RBatch(Parcel in) {
      this.bid = in.readString();
      this.fmst = in.readString();
      this.rsnpf = in.readString();
      this.q = in.readByte() == 0 ? null : in.readDouble();
      this.alq = in.readByte() == 0 ? null : in.readDouble();
      this.mst = in.readString();
      this.catalogueId = in.readString();
      this.exp = in.readString();
      this.bmfn = in.readString();
      this.bmfdt = in.readString();
    }

    public static final Parcelable.Creator<RBatch> CREATOR = new Parcelable.Creator<RBatch>() {
      public RBatch createFromParcel(Parcel source) {
        return new RBatch(source);
      }

      public RBatch[] newArray(int size) {
        return new RBatch[size];
      }
    };
  }
}
