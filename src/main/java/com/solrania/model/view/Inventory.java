/*
 * Holds one stock item's identifiers, quantities, prices, tags, batch lists, a nested handling
 * unit and manufacturer details as public mutable fields with matching accessors, so Android
 * components can carry it in a Parcel. writeToParcel and the private Parcel constructor, which
 * CREATOR calls, must walk the fields in the same fixed order. Nullable numbers and lists are each
 * preceded by a one-byte presence flag. equals and hashCode cover the same set of fields in the
 * same order, and toString prints them all. The nested HandlingUnit uses the same flag-then-double
 * layout for its own quantity.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and also have getters and setters, so callers can change state either way;
 * equals, hashCode and toString use a mix of getters and direct field reads, which give the same
 * values because the getters only return the fields.
 */
public class Inventory implements Parcelable {

    public String iid;
    public String kid;
    public String mid;
    public String smid;
    public String name;
    public String slno;
    public String timestamp;
    /**
     * Boxed Double, so null means "absent" and differs from 0.0; the parcel code keeps that
     * difference with a presence byte, and equals treats null and 0.0 as unequal.
     */
    public Double quantity;
    public Double min_quantity;
    public Double max_quantity;
    public String tag;
    /**
     * Null and an empty list are both preserved through a parcel, because a flag byte of 0x01 is
     * written for any non-null list, even an empty one.
     */
    public List<String> tags;
    public Double price;
    public String blob;

    public Double alq;
    public Double avq;
    public Double itq;
    public String dsq;
    public String dfr;
    public String crM;
    public String crD;
    public String crW;

    public Double saved_quantity;
    public String batch_enabled;
    public String slno_enabled;
    public String message;
    public String error_message;
    /**
     * Primitive, so it defaults to false in the no-argument constructor and cannot be null; it is
     * parceled as one byte and hashed as 79 or 97 rather than through hashOf.
     */
    public boolean istmp;
    public String dmax;
    public String dmin;
    public Double mrsp;
    public Double handlingUnitQuantity;
    public String ehuc;

    /**
     * Read through getBatches and set through setBatches or setVBatches; equals, hashCode and
     * toString read this field directly rather than through the getter.
     */
    public ArrayList<VBatch> VBatches;
    public ArrayList<VBatch> expired_V_batches;
    public HandlingUnit handlingUnit;
    public String transactionEnteredInfo;
    /**
     * Boxed Long, parceled as a flag byte followed by writeLong rather than writeDouble, so the
     * reader must use readLong at the same position.
     */
    public Long downloadTimestamp;

    public List<ManufacturerDetail> manufacturerDetails;

    /**
     * Leaves every reference field null and istmp false; callers fill it through setters or the
     * public fields.
     */
    public Inventory() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel has no field
     * names, only a cursor. Any field added, removed or reordered in one method must change in the
     * other, or every later read is misaligned. For example, a null quantity is written as byte 0
     * with no double, so the reader sees 0, skips readDouble, and its next byte is min_quantity's
     * flag.
     */
    private Inventory(Parcel in) {
        iid = in.readString();
        kid = in.readString();
        mid = in.readString();
        smid = in.readString();
        name = in.readString();
        timestamp = in.readString();
        // Presence byte: 0 means the writer wrote no double, so reading one here would consume the
        // next field's bytes.
        if (in.readByte() == 0) {
            quantity = null;
        } else {
            quantity = in.readDouble();
        }
        if (in.readByte() == 0) {
            min_quantity = null;
        } else {
            min_quantity = in.readDouble();
        }
        if (in.readByte() == 0) {
            max_quantity = null;
        } else {
            max_quantity = in.readDouble();
        }
        tag = in.readString();
        // The list is rebuilt as a new ArrayList only when the flag is exactly 0x01; any other
        // flag value leaves the field null.
        if (in.readByte() == 0x01) {
            tags = new ArrayList<String>();
            in.readList(tags, String.class.getClassLoader());
        } else {
            tags = null;
        }
        batch_enabled = in.readString();
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        if (in.readByte() == 0) {
            mrsp = null;
        } else {
            mrsp = in.readDouble();
        }
        if (in.readByte() == 0) {
            saved_quantity = null;
        } else {
            saved_quantity = in.readDouble();
        }
        message = in.readString();
        error_message = in.readString();
        ehuc = in.readString();
        // Any nonzero byte reads as true; the writer only ever emits 0x01 or 0x00.
        istmp = in.readByte() != 0x00;
        if (in.readByte() == 0) {
            handlingUnitQuantity = null;
        } else {
            handlingUnitQuantity = in.readDouble();
        }
        dmin = in.readString();
        dmax = in.readString();
        if (in.readByte() == 0) {
            alq = null;
        } else {
            alq = in.readDouble();
        }
        if (in.readByte() == 0) {
            avq = null;
        } else {
            avq = in.readDouble();
        }
        if (in.readByte() == 0) {
            itq = null;
        } else {
            itq = in.readDouble();
        }
        dsq = in.readString();
        dfr = in.readString();
        crD = in.readString();
        crW = in.readString();
        crM = in.readString();
        blob = in.readString();
        // Same flag pattern as tags: each element is decoded by readList using the given class
        // loader to find its creator.
        if (in.readByte() == 0x01) {
            VBatches = new ArrayList<VBatch>();
            in.readList(VBatches, VBatch.class.getClassLoader());
        } else {
            VBatches = null;
        }
        if (in.readByte() == 0x01) {
            expired_V_batches = new ArrayList<VBatch>();
            in.readList(expired_V_batches, VBatch.class.getClassLoader());
        } else {
            expired_V_batches = null;
        }
        // readValue pairs with writeValue, which stores its own type tag and can encode null, so
        // no separate presence flag is needed here; the class loader lets it find
        // HandlingUnit.CREATOR.
        handlingUnit = (HandlingUnit) in.readValue(HandlingUnit.class.getClassLoader());
        transactionEnteredInfo = in.readString();
        // Timestamp flag followed by a long, not a double, matching the writeLong on the writing
        // side.
        if (in.readByte() == 0) {
            downloadTimestamp = null;
        } else {
            downloadTimestamp = in.readLong();
        }
        // Last item in the layout; it must stay in step with the final write in writeToParcel so
        // the parcel cursor ends where the writer stopped.
        if (in.readByte() == 0x01) {
            manufacturerDetails = new ArrayList<ManufacturerDetail>();
            in.readList(manufacturerDetails, VBatch.class.getClassLoader());
        } else {
            manufacturerDetails = null;
        }
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getMin_quantity() {
        return min_quantity;
    }

    public void setMin_quantity(Double min_quantity) {
        this.min_quantity = min_quantity;
    }

    public Double getMax_quantity() {
        return max_quantity;
    }

    public void setMax_quantity(Double max_quantity) {
        this.max_quantity = max_quantity;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getBlob() {
        return blob;
    }

    public void setBlob(String blob) {
        this.blob = blob;
    }

    public Double getAlq() {
        return alq;
    }

    public void setAlq(Double alq) {
        this.alq = alq;
    }

    public Double getAvq() {
        return avq;
    }

    public void setAvq(Double avq) {
        this.avq = avq;
    }

    public Double getItq() {
        return itq;
    }

    public void setItq(Double itq) {
        this.itq = itq;
    }

    public String getDsq() {
        return dsq;
    }

    public void setDsq(String dsq) {
        this.dsq = dsq;
    }

    public String getDfr() {
        return dfr;
    }

    public void setDfr(String dfr) {
        this.dfr = dfr;
    }

    public String getCrM() {
        return crM;
    }

    public void setCrM(String crM) {
        this.crM = crM;
    }

    public String getCrD() {
        return crD;
    }

    public void setCrD(String crD) {
        this.crD = crD;
    }

    public String getCrW() {
        return crW;
    }

    public void setCrW(String crW) {
        this.crW = crW;
    }

    public Double getSaved_quantity() {
        return saved_quantity;
    }

    public void setSaved_quantity(Double saved_quantity) {
        this.saved_quantity = saved_quantity;
    }

    public String getBatch_enabled() {
        return batch_enabled;
    }

    public void setBatch_enabled(String batch_enabled) {
        this.batch_enabled = batch_enabled;
    }

    public String getSlno_enabled() {
        return slno_enabled;
    }

    public void setSlno_enabled(String slno_enabled) {
        this.slno_enabled = slno_enabled;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    /**
     * The getter name has no "get" prefix, so bean-style tools that look for isIstmp or getIstmp
     * will not find this accessor.
     */
    public boolean istmp() {
        return istmp;
    }

    public void setIstmp(boolean istmp) {
        this.istmp = istmp;
    }

    public String getDmax() {
        return dmax;
    }

    public void setDmax(String dmax) {
        this.dmax = dmax;
    }

    public String getDmin() {
        return dmin;
    }

    public void setDmin(String dmin) {
        this.dmin = dmin;
    }

    public Double getMrsp() {
        return mrsp;
    }

    public void setMrsp(Double mrsp) {
        this.mrsp = mrsp;
    }

    public Double getHandlingUnitQuantity() {
        return handlingUnitQuantity;
    }

    public void setHandlingUnitQuantity(Double handlingUnitQuantity) {
        this.handlingUnitQuantity = handlingUnitQuantity;
    }

    public String getEhuc() {
        return ehuc;
    }

    public void setEhuc(String ehuc) {
        this.ehuc = ehuc;
    }

    // VBatches is exposed as "batches"; setVBatches is an alias of setBatches
    public ArrayList<VBatch> getBatches() {
        return VBatches;
    }

    /**
     * setBatches and setVBatches both assign the same field, so the list passed in the later call
     * wins.
     */
    public void setBatches(ArrayList<VBatch> list) {
        VBatches = list;
    }

    public void setVBatches(ArrayList<VBatch> list) {
        VBatches = list;
    }

    public ArrayList<VBatch> getExpired_V_batches() {
        return expired_V_batches;
    }

    public void setExpired_V_batches(ArrayList<VBatch> expired_V_batches) {
        this.expired_V_batches = expired_V_batches;
    }

    public HandlingUnit getHandlingUnit() {
        return handlingUnit;
    }

    public void setHandlingUnit(HandlingUnit handlingUnit) {
        this.handlingUnit = handlingUnit;
    }

    public String getTransactionEnteredInfo() {
        return transactionEnteredInfo;
    }

    public void setTransactionEnteredInfo(String transactionEnteredInfo) {
        this.transactionEnteredInfo = transactionEnteredInfo;
    }

    public Long getDownloadTimestamp() {
        return downloadTimestamp;
    }

    public void setDownloadTimestamp(Long downloadTimestamp) {
        this.downloadTimestamp = downloadTimestamp;
    }

    public List<ManufacturerDetail> getManufacturerDetails() {
        return manufacturerDetails;
    }

    public void setManufacturerDetails(List<ManufacturerDetail> manufacturerDetails) {
        this.manufacturerDetails = manufacturerDetails;
    }

    /**
     * equals asks the other object's canEqual, so a subclass that overrides this to accept only
     * its own type will not compare equal to a plain Inventory. This keeps a.equals(b) and
     * b.equals(a) in agreement.
     */
    public boolean canEqual(Object other) {
        return other instanceof Inventory;
    }

    /**
     * Null-safe equality: two nulls are equal, null against a value is unequal, otherwise the
     * first object's equals decides.
     */
    private static boolean same(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal without checking any field.
        if (o == this) {
            return true;
        }
        if (!(o instanceof Inventory)) {
            return false;
        }
        Inventory other = (Inventory) o;
        // Called on the other object with this, the reverse direction of the instanceof check, so
        // both sides must accept the pairing.
        if (!other.canEqual(this)) {
            return false;
        }
        // Compares field by field and stops at the first mismatch. Doubles use Double.equals, so
        // NaN equals NaN but 0.0 and -0.0 differ. Lists use List.equals, which requires the same
        // elements in the same order.
        return same(getIid(), other.getIid())
                && same(getKid(), other.getKid())
                && same(getMid(), other.getMid())
                && same(getSmid(), other.getSmid())
                && same(getName(), other.getName())
                && same(getTimestamp(), other.getTimestamp())
                && same(getQuantity(), other.getQuantity())
                && same(getMin_quantity(), other.getMin_quantity())
                && same(getMax_quantity(), other.getMax_quantity())
                && same(getTag(), other.getTag())
                && same(getTags(), other.getTags())
                && same(getBatch_enabled(), other.getBatch_enabled())
                && same(getSlno_enabled(), other.getSlno_enabled())
                && same(getPrice(), other.getPrice())
                && same(getMrsp(), other.getMrsp())
                && same(getSaved_quantity(), other.getSaved_quantity())
                && same(getMessage(), other.getMessage())
                && same(getError_message(), other.getError_message())
                && same(getEhuc(), other.getEhuc())
                && istmp == other.istmp
                && same(getHandlingUnitQuantity(), other.getHandlingUnitQuantity())
                && same(getDmin(), other.getDmin())
                && same(getDmax(), other.getDmax())
                && same(getAlq(), other.getAlq())
                && same(getAvq(), other.getAvq())
                && same(getItq(), other.getItq())
                && same(getDsq(), other.getDsq())
                && same(getDfr(), other.getDfr())
                && same(getCrD(), other.getCrD())
                && same(getCrW(), other.getCrW())
                && same(getCrM(), other.getCrM())
                && same(getBlob(), other.getBlob())
                && same(VBatches, other.VBatches)
                && same(getExpired_V_batches(), other.getExpired_V_batches())
                && same(getHandlingUnit(), other.getHandlingUnit())
                && same(getTransactionEnteredInfo(), other.getTransactionEnteredInfo())
                && same(getSlno(), other.getSlno())
                && same(getDownloadTimestamp(), other.getDownloadTimestamp())
                && same(getManufacturerDetails(), other.getManufacturerDetails());
    }

    /**
     * Nulls hash to the constant 43 instead of 0, so a null field still shifts the running result.
     * Any field that equals compares must feed in here too, or equal objects could get different
     * hashes.
     */
    private static int hashOf(Object value) {
        return value == null ? 43 : value.hashCode();
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash, in the
        // same field order as equals; int overflow wraps silently, as Java defines. Example with
        // iid and kid both null: 1*59+43 = 102, then 102*59+43 = 6061.
        final int prime = 59;
        int result = 1;
        result = result * prime + hashOf(getIid());
        result = result * prime + hashOf(getKid());
        result = result * prime + hashOf(getMid());
        result = result * prime + hashOf(getSmid());
        result = result * prime + hashOf(getName());
        result = result * prime + hashOf(getTimestamp());
        result = result * prime + hashOf(getQuantity());
        result = result * prime + hashOf(getMin_quantity());
        result = result * prime + hashOf(getMax_quantity());
        result = result * prime + hashOf(getTag());
        result = result * prime + hashOf(getTags());
        result = result * prime + hashOf(getBatch_enabled());
        result = result * prime + hashOf(getSlno_enabled());
        result = result * prime + hashOf(getPrice());
        result = result * prime + hashOf(getMrsp());
        result = result * prime + hashOf(getSaved_quantity());
        result = result * prime + hashOf(getMessage());
        result = result * prime + hashOf(getError_message());
        result = result * prime + hashOf(getEhuc());
        // The boolean contributes 79 for true and 97 for false, so flipping istmp always changes
        // this step's addend.
        result = result * prime + (istmp ? 79 : 97);
        result = result * prime + hashOf(getHandlingUnitQuantity());
        result = result * prime + hashOf(getDmin());
        result = result * prime + hashOf(getDmax());
        result = result * prime + hashOf(getAlq());
        result = result * prime + hashOf(getAvq());
        result = result * prime + hashOf(getItq());
        result = result * prime + hashOf(getDsq());
        result = result * prime + hashOf(getDfr());
        result = result * prime + hashOf(getCrD());
        result = result * prime + hashOf(getCrW());
        result = result * prime + hashOf(getCrM());
        result = result * prime + hashOf(getBlob());
        result = result * prime + hashOf(VBatches);
        result = result * prime + hashOf(getExpired_V_batches());
        result = result * prime + hashOf(getHandlingUnit());
        result = result * prime + hashOf(getTransactionEnteredInfo());
        result = result * prime + hashOf(getSlno());
        result = result * prime + hashOf(getDownloadTimestamp());
        result = result * prime + hashOf(getManufacturerDetails());
        return result;
    }

    @Override
    public String toString() {
        // StringBuilder.append prints null fields as the text "null", and lists and nested objects
        // appear through their own toString, so the output can grow with the batch and
        // manufacturer lists.
        return new StringBuilder("Inventory(iid=").append(getIid()).append(", kid=").append(getKid()).append(", mid=")
                .append(getMid()).append(", smid=").append(getSmid()).append(", name=").append(getName())
                .append(", timestamp=").append(getTimestamp()).append(", quantity=").append(getQuantity())
                .append(", min_quantity=").append(getMin_quantity()).append(", max_quantity=").append(getMax_quantity())
                .append(", tag=").append(getTag()).append(", tags=").append(getTags()).append(", batch_enabled=")
                .append(getBatch_enabled()).append(", slno_enabled=").append(getSlno_enabled()).append(", price=")
                .append(getPrice()).append(", mrsp=").append(getMrsp()).append(", saved_quantity=")
                .append(getSaved_quantity()).append(", message=").append(getMessage()).append(", error_message=")
                .append(getError_message()).append(", ehuc=").append(getEhuc()).append(", istmp=").append(istmp)
                .append(", handlingUnitQuantity=").append(getHandlingUnitQuantity()).append(", dmin=").append(getDmin())
                .append(", dmax=").append(getDmax()).append(", alq=").append(getAlq()).append(", avq=").append(getAvq())
                .append(", itq=").append(getItq()).append(", dsq=").append(getDsq()).append(", dfr=").append(getDfr())
                .append(", crD=").append(getCrD()).append(", crW=").append(getCrW()).append(", crM=").append(getCrM())
                .append(", blob=").append(getBlob()).append(", VBatches=").append(VBatches)
                .append(", expired_V_batches=").append(getExpired_V_batches()).append(", handlingUnit=")
                .append(getHandlingUnit()).append(", transactionEnteredInfo=").append(getTransactionEnteredInfo())
                .append(", slno=").append(getSlno()).append(", downloadTimestamp=").append(getDownloadTimestamp())
                .append(", manufacturerDetails=").append(getManufacturerDetails()).append(")").toString();
    }

    /**
     * Zero declares that the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {return 0;}

    /**
     * Writes a fixed sequence that the Parcel constructor replays. Strings go straight through
     * writeString, which encodes null itself, while boxed numbers and lists get a presence byte
     * first. Example: quantity 5.0 and min_quantity null write byte 1, the double 5.0, then byte 0
     * and nothing more for min_quantity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iid);
        dest.writeString(kid);
        dest.writeString(mid);
        dest.writeString(smid);
        dest.writeString(name);
        dest.writeString(timestamp);
        // Flag byte 0 with no payload for null, or flag 1 followed by the unboxed double; unboxing
        // happens only in the non-null branch.
        if (quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(quantity);
        }
        if (min_quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(min_quantity);
        }
        if (max_quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(max_quantity);
        }
        dest.writeString(tag);
        // For lists, 0x00 marks null and 0x01 marks present; writeList then writes the size and
        // each element through writeValue.
        if (tags == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tags);
        }
        dest.writeString(batch_enabled);
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        if (mrsp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mrsp);
        }
        if (saved_quantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(saved_quantity);
        }
        dest.writeString(message);
        dest.writeString(error_message);
        dest.writeString(ehuc);
        // Booleans have no direct write call on this path, so istmp is stored as a single byte,
        // 0x01 or 0x00.
        dest.writeByte((byte) (istmp ? 0x01 : 0x00));
        if (handlingUnitQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(handlingUnitQuantity);
        }
        dest.writeString(dmin);
        dest.writeString(dmax);
        if (alq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(alq);
        }
        if (avq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(avq);
        }
        if (itq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(itq);
        }
        dest.writeString(dsq);
        dest.writeString(dfr);
        dest.writeString(crD);
        dest.writeString(crW);
        dest.writeString(crM);
        dest.writeString(blob);
        // Elements go through writeValue, so each VBatch must be a type Parcel can write, such as
        // a Parcelable, or writeList throws at run time.
        if (VBatches == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(VBatches);
        }
        if (expired_V_batches == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(expired_V_batches);
        }
        // writeValue tags the value with its type and handles null, so the nested HandlingUnit
        // writes its own fields through its writeToParcel.
        dest.writeValue(handlingUnit);
        dest.writeString(transactionEnteredInfo);
        // Written as a long after the flag to match readLong on the reading side.
        if (downloadTimestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(downloadTimestamp);
        }

        // Final item in the layout; as with the batch lists, each element must be a type
        // writeValue supports.
        if (manufacturerDetails == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(manufacturerDetails);
        }
    }

    /**
     * Android finds the creator by this exact public static field name when unparceling, so
     * renaming it breaks reads; newArray only allocates an array of nulls of the given size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Inventory> CREATOR = new Parcelable.Creator<Inventory>() {
        @Override
        public Inventory createFromParcel(Parcel in) {
            return new Inventory(in);
        }

        @Override
        public Inventory[] newArray(int size) {
            return new Inventory[size];
        }
    };

    /**
     * A name and optional quantity pair, parceled as a string followed by the same
     * flag-then-double layout used by the outer class.
     */
    public static class HandlingUnit implements Parcelable {

        public String name;
        public Double quantity;

        /**
         * Reads the name, then the presence byte, in the same order as this class's writeToParcel;
         * only the creator below calls it.
         */
        private HandlingUnit(Parcel in) {
            name = in.readString();
            if (in.readByte() == 0) {
                quantity = null;
            } else {
                quantity = in.readDouble();
            }
        }

        /**
         * Leaves name and quantity null; the two-argument constructor sets both at once.
         */
        public HandlingUnit(){

        }
        public HandlingUnit(String name, Double quantity) {
            this.name = name;
            this.quantity = quantity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // Null quantity writes only the 0 flag, so the reader must not call readDouble when it
            // sees 0.
            if (quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(quantity);
            }
        }

        /**
         * Required under this name so that readValue in the outer class can rebuild a HandlingUnit
         * from the parcel.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<HandlingUnit> CREATOR = new Parcelable.Creator<HandlingUnit>() {
            @Override
            public HandlingUnit createFromParcel(Parcel in) {
                return new HandlingUnit(in);
            }

            @Override
            public HandlingUnit[] newArray(int size) {
                return new HandlingUnit[size];
            }
        };
    }
}
