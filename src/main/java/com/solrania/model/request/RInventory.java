/*
 * Holds an inventory request with short-named string fields, a transfer int and a list of material
 * lines, carried between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor walk the fields in identical order: thirteen strings, the int, then a presence byte
 * and the material list. RInventoryMaterial writes each line the same way and flags its three
 * nullable quantities with a byte before the value. The getters and setters just read and assign
 * the public fields.
 */
package com.solrania.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RInventory implements Parcelable {
    public String v;
    public String uid;
    public String kid;
    public String svtm;
    public String lkid;
    public String lat;
    public String lng;
    public String gerr;
    public String ms;
    public String pymt;
    public String tid;
    public String tg;
    public String oty;
    /**
     * Primitive, so it defaults to 0 and is written with no presence flag.
     */
    public int trf;
    /**
     * May be null, and the Parcel format keeps null apart from an empty list.
     */
    public ArrayList<RInventoryMaterial> mt;

    public RInventory() {

    }

    public String getGerr() {
        return gerr;
    }

    public String getKid() {
        return kid;
    }

    public String getLat() {
        return lat;
    }

    public String getLkid() {
        return lkid;
    }

    public String getLng() {
        return lng;
    }

    public String getMs() {
        return ms;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<RInventoryMaterial> getMt() {
        return mt;
    }

    public String getOty() {
        return oty;
    }

    public String getPymt() {
        return pymt;
    }

    public String getSvtm() {
        return svtm;
    }

    public String getTg() {
        return tg;
    }

    public String getTid() {
        return tid;
    }

    public int getTrf() {
        return trf;
    }

    public String getUid() {
        return uid;
    }

    public String getV() {
        return v;
    }

    public void setGerr(String gerr) {
        this.gerr = gerr;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLkid(String lkid) {
        this.lkid = lkid;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setMt(ArrayList<RInventoryMaterial> mt) {
        this.mt = mt;
    }

    public void setOty(String oty) {
        this.oty = oty;
    }

    public void setPymt(String pymt) {
        this.pymt = pymt;
    }

    public void setSvtm(String svtm) {
        this.svtm = svtm;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTrf(int trf) {
        this.trf = trf;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.v);
        dest.writeString(this.uid);
        dest.writeString(this.kid);
        dest.writeString(this.svtm);
        dest.writeString(this.lkid);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.gerr);
        dest.writeString(this.ms);
        dest.writeString(this.pymt);
        dest.writeString(this.tid);
        dest.writeString(this.tg);
        dest.writeString(this.oty);
        dest.writeInt(this.trf);
        // The flag byte lets a null list come back as null instead of empty. A null list writes
        // only 0, while a two-item list writes 1 followed by writeList's size and its two
        // elements.
        if (mt == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.mt);
        }
    }

    /**
     * Android uses this to recreate RInventory objects and arrays when unparcelling.
     */
    public static final Parcelable.Creator<RInventory> CREATOR = new Parcelable.Creator<RInventory>() {
        @Override
        public RInventory createFromParcel(Parcel source) {
            return new RInventory(source);
        }

        @Override
        public RInventory[] newArray(int size) {
            return new RInventory[size];
        }
    };

    private RInventory(Parcel in) {
        this.v = in.readString();
        this.uid = in.readString();
        this.kid = in.readString();
        this.svtm = in.readString();
        this.lkid = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.gerr = in.readString();
        this.ms = in.readString();
        this.pymt = in.readString();
        this.tid = in.readString();
        this.tg = in.readString();
        this.oty = in.readString();
        this.trf = in.readInt();

        // Reads the flag written above. Only a 1 creates a fresh list, which readList fills using
        // RInventoryMaterial's class loader to locate its CREATOR.
        if (in.readByte() == 0x00) {
            mt = null;
        } else {
            mt = new ArrayList<RInventoryMaterial>();
            in.readList(mt, RInventoryMaterial.class.getClassLoader());
        }
    }

    /**
     * One material line inside RInventory. The q, alq and ostk amounts are nullable Doubles and
     * the other fields are strings.
     */
    public static class RInventoryMaterial implements Parcelable {
        public String n;
        public String mid;
        public String smid;
        public Double q;
        public Double alq;
        public Double ostk;
        public String atd;
        public String rsn;
        public String mst;
        public String mslno;
        public String bid;
        public String bmfnm;
        public String bexp;
        public String bmfdt;

        public RInventoryMaterial() {
        }

        public static final Parcelable.Creator<RInventoryMaterial> CREATOR = new Parcelable.Creator<RInventoryMaterial>() {
            @Override
            public RInventoryMaterial createFromParcel(Parcel source) {
                return new RInventoryMaterial(source);
            }

            @Override
            public RInventoryMaterial[] newArray(int size) {
                return new RInventoryMaterial[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.n);
            dest.writeString(this.mid);
            dest.writeString(this.smid);
            // Each nullable Double gets a 0 byte when null, or a 1 byte followed by the value. For
            // example, q of 5.0 and a null alq write 1, 5.0, 0 before ostk.
            if (q == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeDouble(q);
            }
            if (alq == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeDouble(alq);
            }
            if (ostk == null) {
                dest.writeByte((byte) (0x00));
            } else {
                dest.writeByte((byte) (0x01));
                dest.writeDouble(ostk);
            }
            // The batch strings go before atd, rsn, mst and mslno, which differs from the
            // declaration order, and the constructor reads them in this written order.
            dest.writeString(this.bid);
            dest.writeString(this.bmfnm);
            dest.writeString(this.bexp);
            dest.writeString(this.bmfdt);
            dest.writeString(this.atd);
            dest.writeString(this.rsn);
            dest.writeString(this.mst);
            dest.writeString(this.mslno);
        }

        private RInventoryMaterial(Parcel in) {
            this.n = in.readString();
            this.mid = in.readString();
            this.smid = in.readString();
            // The flags must be read in the same q, alq, ostk order they were written in; reading
            // a value after a 0 flag would shift every later field.
            this.q = in.readByte() == 0x00 ? null : in.readDouble();
            this.alq = in.readByte() == 0x00 ? null : in.readDouble();
            this.ostk = in.readByte() == 0x00 ? null : in.readDouble();
            // Mirrors the write order exactly, batch fields first, or the strings land in the
            // wrong fields.
            this.bid = in.readString();
            this.bmfnm = in.readString();
            this.bexp = in.readString();
            this.bmfdt = in.readString();
            this.atd = in.readString();
            this.rsn = in.readString();
            this.mst = in.readString();
            this.mslno = in.readString();

        }
    }

}
