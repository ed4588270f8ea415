/*
 * Holds one item of a demand as a Parcelable bean, with string identifiers and codes, nullable
 * Double quantities and stock figures, a new-item flag, two VBatch lists and a free-text blob.
 * Android moves it between components through Parcel: writeToParcel writes every field in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Boxed numbers and lists are each preceded by a marker byte so that null survives the
 * round trip. The copy constructor gives a shallow copy, and equals, hashCode and toString all
 * cover every field.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents item present in demand
 */
public class DemandItem implements Parcelable {

    public String smid;
    public String mid;
    public String name;

    /**
     * Boxed Double quantities may be null; writeDouble takes a primitive, so each is guarded by a
     * marker byte in the parcel instead of being unboxed.
     */
    public Double count;
    /**
     * Primitive flag that defaults to false and travels in the parcel as a single byte.
     */
    public boolean is_new;
    public Double modifiedCount;
    public String rsn;
    public Double q;
    public Double oq;
    public Double roq;
    public Double flq;
    public String rsneoq;
    public String rsnpf;
    public String rsnirq;
    public String mst;
    public String fmst;
    /**
     * Both VBatch lists keep null apart from empty in the parcel: null writes marker 0 and reads
     * back as null, while an empty list writes marker 1 plus an empty list and reads back as an
     * empty ArrayList.
     */
    public List<VBatch> bt;
    public List<VBatch> demandBatches;
    public String isBatchEnabled;//whether material is batch enabled or not
    public Double avq;//available stock
    public Double alq;//allocated stock
    public Double itq;//in transit stock
    public String blob;

    /**
     * Copies each field by plain assignment, so the two bt and demandBatches lists are the same
     * List objects in both items, and adding or removing a batch through either item shows in the
     * other. Strings and Doubles are immutable, so sharing them is harmless. A null item throws
     * NullPointerException on the first field read.
     */
    public DemandItem(DemandItem item) {
        this.smid = item.smid;
        this.mid = item.mid;
        this.name = item.name;
        this.count = item.count;
        this.is_new = item.is_new;
        this.modifiedCount = item.modifiedCount;
        this.rsn = item.rsn;
        this.q = item.q;
        this.oq = item.oq;
        this.roq = item.roq;
        this.flq = item.flq;
        this.rsneoq = item.rsneoq;
        this.rsnpf = item.rsnpf;
        this.rsnirq = item.rsnirq;
        this.mst = item.mst;
        this.fmst = item.fmst;
        this.bt = item.bt;
        this.demandBatches = item.demandBatches;
        this.isBatchEnabled = item.isBatchEnabled;
        this.avq = item.avq;
        this.alq = item.alq;
        this.itq = item.itq;
        this.blob = item.blob;
    }

    /**
     * Android finds this public static field to rebuild items from a Parcel; createFromParcel
     * hands the parcel to the private constructor, and newArray supplies typed arrays for
     * parcelled arrays.
     */
    public static final Creator<DemandItem> CREATOR = new Creator<DemandItem>() {
        public DemandItem createFromParcel(Parcel in) {
            return new DemandItem(in);
        }

        public DemandItem[] newArray(int size) {
            return new DemandItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field means changing both methods together. For example, when count was null
     * the writer put only byte 0 and no double, so this reader takes byte 0, sets null and reads
     * no double, which keeps the following is_new byte aligned.
     */
    private DemandItem(Parcel in) {
        smid = in.readString();
        mid = in.readString();
        name = in.readString();
        count = in.readByte() == 0 ? null : in.readDouble();
        // Any nonzero byte reads as true, matching the 1 or 0 written for is_new.
        is_new = in.readByte() != 0;
        modifiedCount = in.readByte() == 0 ? null : in.readDouble();
        rsn = in.readString();
        q = in.readByte() == 0 ? null : in.readDouble();
        oq = in.readByte() == 0 ? null : in.readDouble();
        roq = in.readByte() == 0 ? null : in.readDouble();
        flq = in.readByte() == 0 ? null : in.readDouble();
        rsneoq = in.readString();
        rsnpf = in.readString();
        rsnirq = in.readString();
        mst = in.readString();
        fmst = in.readString();
        // Only a marker of exactly 1 means a list follows; elements are read into a new ArrayList
        // using VBatch's class loader, so the rebuilt list is an ArrayList whatever List type was
        // written.
        if (in.readByte() == 1) {
            bt = new ArrayList<>();
            in.readList(bt, VBatch.class.getClassLoader());
        } else {
            bt = null;
        }
        if (in.readByte() == 1) {
            demandBatches = new ArrayList<>();
            in.readList(demandBatches, VBatch.class.getClassLoader());
        } else {
            demandBatches = null;
        }
        // Written and read with writeString and readString, which carry a null string without a
        // separate marker.
        isBatchEnabled = in.readString();
        avq = in.readByte() == 0 ? null : in.readDouble();
        alq = in.readByte() == 0 ? null : in.readDouble();
        itq = in.readByte() == 0 ? null : in.readDouble();
        blob = in.readString();
    }

    /**
     * Leaves every reference field null and is_new false, which writeToParcel, equals and hashCode
     * all accept.
     */
    public DemandItem() {

    }

    /**
     * Returns 0 because the parcel holds only strings, numbers and lists, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format read by the private constructor; strings go straight
     * through writeString, while each boxed Double and each list is preceded by 0 for null or 1
     * for present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smid);
        dest.writeString(mid);
        dest.writeString(name);
        if (count == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(count);
        }
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (is_new ? 0x01 : 0x00));
        if (modifiedCount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(modifiedCount);
        }
        dest.writeString(rsn);
        if (q == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(q);
        }
        if (oq == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(oq);
        }
        if (roq == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(roq);
        }
        if (flq == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(flq);
        }
        dest.writeString(rsneoq);
        dest.writeString(rsnpf);
        dest.writeString(rsnirq);
        dest.writeString(mst);
        dest.writeString(fmst);
        // The marker written here is the one the reader compares against 1 before it reads the
        // list.
        if (bt == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(bt);
        }
        if (demandBatches == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(demandBatches);
        }
        dest.writeString(isBatchEnabled);
        if (avq == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(avq);
        }
        if (alq == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(alq);
        }
        if (itq == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(itq);
        }
        dest.writeString(blob);
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    /**
     * is_new keeps its field name in this getter and in set_new; equals, hashCode and toString
     * read the flag through is_new().
     */
    public boolean is_new() {
        return is_new;
    }

    public void set_new(boolean is_new) {
        this.is_new = is_new;
    }

    public Double getModifiedCount() {
        return modifiedCount;
    }

    /**
     * Sets modifiedCount even though the parameter is named count; the count field itself is
     * untouched.
     */
    public void setModifiedCount(Double count) {
        this.modifiedCount = count;
    }

    public String getRsn() {
        return rsn;
    }

    public void setRsn(String rsn) {
        this.rsn = rsn;
    }

    public Double getQ() {
        return q;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public Double getOq() {
        return oq;
    }

    public void setOq(Double oq) {
        this.oq = oq;
    }

    public Double getRoq() {
        return roq;
    }

    public void setRoq(Double roq) {
        this.roq = roq;
    }

    public Double getFlq() {
        return flq;
    }

    public void setFlq(Double flq) {
        this.flq = flq;
    }

    public String getRsneoq() {
        return rsneoq;
    }

    public void setRsneoq(String rsneoq) {
        this.rsneoq = rsneoq;
    }

    public String getRsnpf() {
        return rsnpf;
    }

    public void setRsnpf(String rsnpf) {
        this.rsnpf = rsnpf;
    }

    public String getRsnirq() {
        return rsnirq;
    }

    public void setRsnirq(String rsnirq) {
        this.rsnirq = rsnirq;
    }

    public String getMst() {
        return mst;
    }

    public void setMst(String mst) {
        this.mst = mst;
    }

    public String getFmst() {
        return fmst;
    }

    public void setFmst(String fmst) {
        this.fmst = fmst;
    }

    /**
     * Returns the stored list itself, so changes made by callers change this item and any copy
     * that shares the list.
     */
    public List<VBatch> getBt() {
        return bt;
    }

    public void setBt(List<VBatch> bt) {
        this.bt = bt;
    }

    public List<VBatch> getDemandBatches() {
        return demandBatches;
    }

    public void setDemandBatches(List<VBatch> demandBatches) {
        this.demandBatches = demandBatches;
    }

    public String getIsBatchEnabled() {
        return isBatchEnabled;
    }

    public void setIsBatchEnabled(String isBatchEnabled) {
        this.isBatchEnabled = isBatchEnabled;
    }

    public Double getAvq() {
        return avq;
    }

    public void setAvq(Double avq) {
        this.avq = avq;
    }

    public Double getAlq() {
        return alq;
    }

    public void setAlq(Double alq) {
        this.alq = alq;
    }

    public Double getItq() {
        return itq;
    }

    public void setItq(Double itq) {
        this.itq = itq;
    }

    public String getBlob() {
        return blob;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it to reject plain
     * DemandItem instances keeps equality symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof DemandItem;
    }

    /**
     * Returns true for the same instance, false for a non-DemandItem, then compares every field in
     * declaration order and stops at the first difference. A null field matches only null. Doubles
     * use Double.equals, so 0.0 and -0.0 differ while NaN matches NaN. Lists use List.equals,
     * which compares elements pairwise in order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DemandItem)) return false;
        DemandItem other = (DemandItem) o;
        // Asking the other side lets a subclass refuse equality even though it passed the
        // instanceof check above.
        if (!other.canEqual(this)) return false;
        Object this$smid = this.getSmid();
        Object other$smid = other.getSmid();
        if (this$smid == null ? other$smid != null : !this$smid.equals(other$smid)) return false;
        Object this$mid = this.getMid();
        Object other$mid = other.getMid();
        if (this$mid == null ? other$mid != null : !this$mid.equals(other$mid)) return false;
        Object this$name = this.getName();
        Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        Object this$count = this.getCount();
        Object other$count = other.getCount();
        if (this$count == null ? other$count != null : !this$count.equals(other$count)) return false;
        // The primitive flag is compared directly, since it can never be null.
        if (this.is_new() != other.is_new()) return false;
        Object this$modifiedCount = this.getModifiedCount();
        Object other$modifiedCount = other.getModifiedCount();
        if (this$modifiedCount == null ? other$modifiedCount != null
            : !this$modifiedCount.equals(other$modifiedCount)) {
            return false;
        }
        Object this$rsn = this.getRsn();
        Object other$rsn = other.getRsn();
        if (this$rsn == null ? other$rsn != null : !this$rsn.equals(other$rsn)) return false;
        Object this$q = this.getQ();
        Object other$q = other.getQ();
        if (this$q == null ? other$q != null : !this$q.equals(other$q)) return false;
        Object this$oq = this.getOq();
        Object other$oq = other.getOq();
        if (this$oq == null ? other$oq != null : !this$oq.equals(other$oq)) return false;
        Object this$roq = this.getRoq();
        Object other$roq = other.getRoq();
        if (this$roq == null ? other$roq != null : !this$roq.equals(other$roq)) return false;
        Object this$flq = this.getFlq();
        Object other$flq = other.getFlq();
        if (this$flq == null ? other$flq != null : !this$flq.equals(other$flq)) return false;
        Object this$rsneoq = this.getRsneoq();
        Object other$rsneoq = other.getRsneoq();
        if (this$rsneoq == null ? other$rsneoq != null : !this$rsneoq.equals(other$rsneoq))
            return false;
        Object this$rsnpf = this.getRsnpf();
        Object other$rsnpf = other.getRsnpf();
        if (this$rsnpf == null ? other$rsnpf != null : !this$rsnpf.equals(other$rsnpf)) return false;
        Object this$rsnirq = this.getRsnirq();
        Object other$rsnirq = other.getRsnirq();
        if (this$rsnirq == null ? other$rsnirq != null : !this$rsnirq.equals(other$rsnirq))
            return false;
        Object this$mst = this.getMst();
        Object other$mst = other.getMst();
        if (this$mst == null ? other$mst != null : !this$mst.equals(other$mst)) return false;
        Object this$fmst = this.getFmst();
        Object other$fmst = other.getFmst();
        if (this$fmst == null ? other$fmst != null : !this$fmst.equals(other$fmst)) return false;
        Object this$bt = this.getBt();
        Object other$bt = other.getBt();
        if (this$bt == null ? other$bt != null : !this$bt.equals(other$bt)) return false;
        Object this$demandBatches = this.getDemandBatches();
        Object other$demandBatches = other.getDemandBatches();
        if (this$demandBatches == null ? other$demandBatches != null
            : !this$demandBatches.equals(other$demandBatches)) {
            return false;
        }
        Object this$isBatchEnabled = this.getIsBatchEnabled();
        Object other$isBatchEnabled = other.getIsBatchEnabled();
        if (this$isBatchEnabled == null ? other$isBatchEnabled != null
            : !this$isBatchEnabled.equals(other$isBatchEnabled)) {
            return false;
        }
        Object this$avq = this.getAvq();
        Object other$avq = other.getAvq();
        if (this$avq == null ? other$avq != null : !this$avq.equals(other$avq)) return false;
        Object this$alq = this.getAlq();
        Object other$alq = other.getAlq();
        if (this$alq == null ? other$alq != null : !this$alq.equals(other$alq)) return false;
        Object this$itq = this.getItq();
        Object other$itq = other.getItq();
        if (this$itq == null ? other$itq != null : !this$itq.equals(other$itq)) return false;
        Object this$blob = this.getBlob();
        Object other$blob = other.getBlob();
        if (this$blob == null ? other$blob != null : !this$blob.equals(other$blob)) return false;
        return true;
    }

    /**
     * Folds in every field that equals compares, so equal items hash alike. Each step multiplies
     * by 59 and adds the field's hash, with 43 for null, and int overflow wraps silently. With
     * smid and mid both null: 1*59+43 = 102, then 102*59+43 = 6061. Because every field is public
     * and mutable, changing one after the item is placed in a HashSet or used as a HashMap key
     * leaves it under the wrong bucket.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $smid = this.getSmid();
        result = result * PRIME + ($smid == null ? 43 : $smid.hashCode());
        Object $mid = this.getMid();
        result = result * PRIME + ($mid == null ? 43 : $mid.hashCode());
        Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        Object $count = this.getCount();
        result = result * PRIME + ($count == null ? 43 : $count.hashCode());
        // Distinct constants for true and false, so the flag changes the hash even when every
        // other field matches.
        result = result * PRIME + (this.is_new() ? 79 : 97);
        Object $modifiedCount = this.getModifiedCount();
        result = result * PRIME + ($modifiedCount == null ? 43 : $modifiedCount.hashCode());
        Object $rsn = this.getRsn();
        result = result * PRIME + ($rsn == null ? 43 : $rsn.hashCode());
        Object $q = this.getQ();
        result = result * PRIME + ($q == null ? 43 : $q.hashCode());
        Object $oq = this.getOq();
        result = result * PRIME + ($oq == null ? 43 : $oq.hashCode());
        Object $roq = this.getRoq();
        result = result * PRIME + ($roq == null ? 43 : $roq.hashCode());
        Object $flq = this.getFlq();
        result = result * PRIME + ($flq == null ? 43 : $flq.hashCode());
        Object $rsneoq = this.getRsneoq();
        result = result * PRIME + ($rsneoq == null ? 43 : $rsneoq.hashCode());
        Object $rsnpf = this.getRsnpf();
        result = result * PRIME + ($rsnpf == null ? 43 : $rsnpf.hashCode());
        Object $rsnirq = this.getRsnirq();
        result = result * PRIME + ($rsnirq == null ? 43 : $rsnirq.hashCode());
        Object $mst = this.getMst();
        result = result * PRIME + ($mst == null ? 43 : $mst.hashCode());
        Object $fmst = this.getFmst();
        result = result * PRIME + ($fmst == null ? 43 : $fmst.hashCode());
        Object $bt = this.getBt();
        // A list's hash is built from its elements' hashes, so editing the shared list changes
        // this item's hash.
        result = result * PRIME + ($bt == null ? 43 : $bt.hashCode());
        Object $demandBatches = this.getDemandBatches();
        result = result * PRIME + ($demandBatches == null ? 43 : $demandBatches.hashCode());
        Object $isBatchEnabled = this.getIsBatchEnabled();
        result = result * PRIME + ($isBatchEnabled == null ? 43 : $isBatchEnabled.hashCode());
        Object $avq = this.getAvq();
        result = result * PRIME + ($avq == null ? 43 : $avq.hashCode());
        Object $alq = this.getAlq();
        result = result * PRIME + ($alq == null ? 43 : $alq.hashCode());
        Object $itq = this.getItq();
        result = result * PRIME + ($itq == null ? 43 : $itq.hashCode());
        Object $blob = this.getBlob();
        result = result * PRIME + ($blob == null ? 43 : $blob.hashCode());
        return result;
    }

    /**
     * Lists every field in declaration order; null prints as "null", and lists print through their
     * own toString, which includes each VBatch's toString.
     */
    @Override
    public String toString() {
        return "DemandItem(smid=" + this.getSmid() + ", mid=" + this.getMid() + ", name=" + this
            .getName() + ", count=" + this.getCount() + ", is_new=" + this.is_new()
            + ", modifiedCount=" + this.getModifiedCount() + ", rsn=" + this.getRsn() + ", q=" + this
            .getQ() + ", oq=" + this.getOq() + ", roq=" + this.getRoq() + ", flq=" + this
            .getFlq() + ", rsneoq=" + this.getRsneoq() + ", rsnpf=" + this.getRsnpf()
            + ", rsnirq=" + this.getRsnirq() + ", mst=" + this.getMst() + ", fmst=" + this
            .getFmst()
            + ", bt=" + this.getBt() + ", demandBatches=" + this.getDemandBatches()
            + ", isBatchEnabled=" + this
            .getIsBatchEnabled() + ", avq=" + this.getAvq() + ", alq=" + this.getAlq() + ", itq="
            + this.getItq() + ", blob=" + this.getBlob() + ")";
    }
}
