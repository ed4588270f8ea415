/*
 * Holds address, location, tag, money and state fields plus a list of users. It can be built
 * empty, filled from an encoded blob string, or rebuilt from an Android Parcel. The blob
 * constructor fills only the address, location and tag fields it finds. The Parcel constructor
 * reads back every field, including blob itself, in the exact order writeToParcel writes them. The
 * four boolean flags start false.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrania.util.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreDetail implements Parcelable {
    public String kid;
    public String name;
    public String taluk;
    public String city;
    public String district;
    public String state;
    public String street;
    public String pin;
    public String route_tag;
    public String latitude;
    public String longitude;
    public String currency;
    public String entity_tag;
    public Double credit_limit;
    public Double payable;
    public List<User> users;
    public boolean make_me_user = false;
    public boolean is_dirty = false;
    public boolean is_new = false;
    public boolean is_submitted = false;
    public String error;
    public String blob;

    public StoreDetail() {

    }

    /**
     * Copies values from the map that MapUtil.stringToMap returns for blob. If the map is null or
     * empty, the constructor returns early and every field keeps its default. The blob field, kid,
     * currency, credit_limit, payable and users are never set here.
     */
    public StoreDetail(String blob) {
        Map<String, String> queryMap = MapUtil.stringToMap(blob);
        if (queryMap == null || queryMap.isEmpty()) return;
        // A key is copied only when its value is non-null, so absent keys leave the field null.
        // For example, a map holding only name and pin sets just those two fields.
        if (queryMap.get("name") != null)
            this.name = queryMap.get("name");
        if (queryMap.get("city") != null)
            this.city = queryMap.get("city");
        if (queryMap.get("pin") != null)
            this.pin = queryMap.get("pin");
        if (queryMap.get("street") != null)
            this.street = queryMap.get("street");
        if (queryMap.get("taluk") != null)
            this.taluk = queryMap.get("taluk");
        if (queryMap.get("district") != null)
            this.district = queryMap.get("district");
        if (queryMap.get("state") != null)
            this.state = queryMap.get("state");
        // From here the map keys differ from the field names: rtt goes to route_tag, lat and lng
        // to latitude and longitude, and ett to entity_tag.
        if (queryMap.get("rtt") != null)
            this.route_tag = queryMap.get("rtt");
        if (queryMap.get("lat") != null)
            this.latitude = queryMap.get("lat");
        if (queryMap.get("lng") != null)
            this.longitude = queryMap.get("lng");
        if (queryMap.get("ett") != null)
            this.entity_tag = queryMap.get("ett");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kid);
        dest.writeString(this.name);
        dest.writeString(this.taluk);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.state);
        dest.writeString(this.street);
        dest.writeString(this.pin);
        dest.writeString(this.route_tag);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.currency);
        dest.writeString(this.entity_tag);
        // Nullable Doubles are written as a flag byte, either 0 for null or 1 followed by the
        // value, because unboxing null for writeDouble would throw.
        if (this.credit_limit == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(this.credit_limit);
        }
        if (this.payable == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(this.payable);
        }
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.make_me_user ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_dirty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_new ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_submitted ? (byte) 1 : (byte) 0);
        dest.writeString(this.error);
        dest.writeString(this.blob);
        // users is written last, after error and blob, so the reader must also take it last.
        if (this.users == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.users);
        }
    }

    private StoreDetail(Parcel in) {
        this.kid = in.readString();
        this.name = in.readString();
        this.taluk = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.state = in.readString();
        this.street = in.readString();
        this.pin = in.readString();
        this.route_tag = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.currency = in.readString();
        this.entity_tag = in.readString();
        // Here a 0 flag means null and any other byte reads a double, whereas the users flag below
        // needs exactly 1.
        if (in.readByte() == 0x00) {
            this.credit_limit = null;
        } else {
            this.credit_limit = in.readDouble();
        }
        if (in.readByte() == 0x00) {
            this.payable = null;
        } else {
            this.payable = in.readDouble();
        }
        this.make_me_user = in.readByte() != 0;
        this.is_dirty = in.readByte() != 0;
        this.is_new = in.readByte() != 0;
        this.is_submitted = in.readByte() != 0;
        this.error = in.readString();
        this.blob = in.readString();
        if (in.readByte() == 0x01) {
            this.users = new ArrayList<>();
            in.readList(this.users, User.class.getClassLoader());
        } else {
            this.users = null;
        }
    }

    /**
     * CREATOR is how Android rebuilds a StoreDetail from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<StoreDetail> CREATOR = new Creator<StoreDetail>() {
        @Override
        public StoreDetail createFromParcel(Parcel source) {
            return new StoreDetail(source);
        }

        @Override
        public StoreDetail[] newArray(int size) {
            return new StoreDetail[size];
        }
    };

}
