/*
 * Holds one entity's address, tagging, permission strings, credit figures and edit-state flags so
 * it can be passed between Android components as a Parcel and sorted by name. Lombok's @Data adds
 * accessors, equals, hashCode and toString for fields that lack hand-written ones. writeToParcel
 * and the private Parcel constructor must stay in exact lockstep: a Parcel carries no field names,
 * so each field is written and read in the same order and with the same type.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class Entity implements Parcelable, Comparable<Entity> {
    public String kid, name, taluk, city, state, route_tag, pin, oid;
    public int countSaved;
    public boolean savedEntity=false;
    /**
     * Starts at -1 rather than 0, so an entity built with the no-arg constructor carries -1 until
     * a status is set.
     */
    public int status=-1;
    public String dbm;
    public String csts_vinv;
    public String csts_mgmd;
    public String vnds_vinv;
    public String vnds_mgmd;
    public String prc_approvers;
    public String sle_approvers;
    public String entity_tag;
    /**
     * Boxed, so it can be null; the parcel code keeps null apart from 0.0 with a presence byte
     * written before the value.
     */
    public Double credit_limit;
    public Double payable;
    public String currency;
    public String tax_percent;

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getTaluk() {
        return taluk;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }

    public int getCountSaved() {
        return countSaved;
    }

    public void setCountSaved(int countSaved) {
        this.countSaved = countSaved;
    }

    /**
     * These edit-state flags and the error text travel in the parcel too, after tax_percent, each
     * boolean as one byte.
     */
    public boolean isDirty;
    public boolean isNew;
    public boolean isSubmitted;

    public String error;

    public Entity() {
    }

    private Entity(Parcel in) {
        kid = in.readString();
        name = in.readString();
        taluk = in.readString();
        city = in.readString();
        state = in.readString();
        route_tag = in.readString();
        pin = in.readString();
        oid = in.readString();
        countSaved = in.readInt();
        // Booleans are stored as a single byte; any non-zero byte reads back as true.
        savedEntity = in.readByte() != 0;
        status = in.readInt();
        dbm = in.readString();
        csts_vinv = in.readString();
        csts_mgmd = in.readString();
        vnds_vinv = in.readString();
        vnds_mgmd = in.readString();
        prc_approvers = in.readString();
        sle_approvers = in.readString();
        entity_tag = in.readString();
        // Presence byte: 0 means the writer had null and wrote no double, so nothing more is read;
        // otherwise a double follows. For example, a credit_limit of 250.0 is written as byte 1
        // then 250.0 and read back as 250.0.
        if (in.readByte() == 0) {
            credit_limit = null;
        } else {
            credit_limit = in.readDouble();
        }
        if (in.readByte() == 0) {
            payable = null;
        } else {
            payable = in.readDouble();
        }
        currency = in.readString();
        tax_percent = in.readString();
        isDirty = in.readByte() != 0;
        isNew = in.readByte() != 0;
        isSubmitted = in.readByte() != 0;
        error = in.readString();
    }

    /**
     * Used by the Android framework to rebuild Entity objects and arrays from a Parcel.
     */
    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kid);
        dest.writeString(name);
        dest.writeString(taluk);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(route_tag);
        dest.writeString(pin);
        dest.writeString(oid);
        dest.writeInt(countSaved);
        dest.writeByte((byte) (savedEntity ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(dbm);
        dest.writeString(csts_vinv);
        dest.writeString(csts_mgmd);
        dest.writeString(vnds_vinv);
        dest.writeString(vnds_mgmd);
        dest.writeString(prc_approvers);
        dest.writeString(sle_approvers);
        dest.writeString(entity_tag);
        // Mirror of the reader's presence check: a null limit writes only byte 0, so reading a
        // double unconditionally on the other side would shift every later field.
        if (credit_limit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(credit_limit);
        }
        if (payable == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(payable);
        }
        dest.writeString(currency);
        dest.writeString(tax_percent);
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isSubmitted ? 1 : 0));
        dest.writeString(error);
    }

    @Override
    public int compareTo(Entity entity) {
        return name.compareToIgnoreCase(entity.getName());
    }
}
