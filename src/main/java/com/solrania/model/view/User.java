/*
 * Parcelable user profile whose getCurrent accessors, plus getEmail and getRole, return a pending
 * value from modifiedFields when one is present and otherwise the stored field. setModifiedFields
 * keeps the raw blob and replaces that map by parsing it. Parceling writes and reads every field
 * except the map in one fixed order, so a rebuilt User has an empty overlay until
 * setModifiedFields is called again with its blob.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrania.util.AppUtils;
import com.solrania.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

public class User implements Parcelable {

    public String uid = "";
    public String firstName = "";
    public String lastName = "";
    public String mobile = "";
    public String landline = "";
    public String email = "";
    public String role = "";
    public String state = "";
    public String district = "";
    public String taluk = "";
    public String street = "";
    public String city = "";
    public String pin = "";
    public String image = "";
    public String pwd = "";
    public boolean isDirty = false;
    public boolean isNew = false;
    public boolean manualUserDetails = false;
    public boolean smsUserDetails = false;
    public boolean isSubmitted = false;
    public String error = "";
    public String blob;

    /**
     * Declared transient, so Java serialization skips it. Keys are the strings the getters use,
     * such as first_name and last_name, rather than the field names.
     */
    public transient Map<String, String> modifiedFields = new HashMap<>();


    public User() {
    }


    /**
     * Field initializers run before this body, so modifiedFields starts as a new empty map. Reads
     * must follow writeToParcel's order exactly: the strings, then five flag bytes, then error and
     * blob. Any change in order shifts every later value.
     */
    private User(Parcel in) {
        uid = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobile = in.readString();
        landline = in.readString();
        email = in.readString();
        role = in.readString();
        state = in.readString();
        district = in.readString();
        taluk = in.readString();
        street = in.readString();
        city = in.readString();
        pin = in.readString();
        image = in.readString();
        pwd = in.readString();
        isDirty = in.readByte() != 0;
        isNew = in.readByte() != 0;
        manualUserDetails = in.readByte() != 0;
        smsUserDetails = in.readByte() != 0;
        isSubmitted = in.readByte() != 0;
        error = in.readString();
        blob = in.readString();
    }

    /**
     * Only a null map value falls back to the field, so an empty string in the overlay wins and is
     * returned as empty.
     */
    public String getCurrentCity() {
        if (modifiedFields.get("city") != null) {
            return modifiedFields.get("city");
        }
        return city;
    }

    public String getCurrentDistrict() {
        if (modifiedFields.get("district") != null) {
            return modifiedFields.get("district");
        }
        return district;
    }

    public String getCurrentFirstName() {
        if (modifiedFields.get("first_name") != null) {
            return modifiedFields.get("first_name");
        }
        return firstName;
    }

    /**
     * Omits the space when AppUtils.isEmpty reports the current last name empty. First name X with
     * a last_name overlay of Y gives "X Y"; with no last name it gives just "X".
     */
    public String getCurrentFullName() {
        if (AppUtils.isEmpty(getCurrentLastName())) {
            return getCurrentFirstName();
        }
        return (getCurrentFirstName() + " " + getCurrentLastName());
    }

    public String getCurrentLandline() {
        if (modifiedFields.get("landline") != null) {
            return modifiedFields.get("landline");
        }
        return landline;
    }

    public String getCurrentLastName() {
        if (modifiedFields.get("last_name") != null) {
            return modifiedFields.get("last_name");
        }
        return lastName;
    }

    public String getCurrentMobilePhone() {
        if (modifiedFields.get("mobile") != null) {
            return modifiedFields.get("mobile");
        }
        return mobile;
    }

    public String getCurrentPin() {
        if (modifiedFields.get("pin") != null) {
            return modifiedFields.get("pin");
        }
        return pin;
    }

    public String getCurrentState() {
        if (modifiedFields.get("state") != null) {
            return modifiedFields.get("state");
        }
        return state;
    }

    public String getCurrentStreet() {
        if (modifiedFields.get("street") != null) {
            return modifiedFields.get("street");
        }
        return street;
    }

    public String getCurrentTaluk() {
        if (modifiedFields.get("taluk") != null) {
            return modifiedFields.get("taluk");
        }
        return taluk;
    }

    /**
     * Named like a plain getter but, like the getCurrent methods, prefers the overlay value.
     */
    public String getEmail() {
        if (modifiedFields.get("email") != null) {
            return modifiedFields.get("email");
        }
        return email;
    }

    public String getRole() {
        if (modifiedFields.get("role") != null) {
            return modifiedFields.get("role");
        }
        return role;
    }

    /**
     * blob is stored even when empty or null, but the map is replaced only for a non-empty blob,
     * so an empty blob keeps the previous overlay.
     */
    public void setModifiedFields(String blob) {
        this.blob = blob;
        if (!AppUtils.isEmpty(blob)) {
            this.modifiedFields = MapUtil.stringToMap(blob);
        }
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and typed arrays on the
     * receiving side.
     */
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

    /**
     * Returns 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobile);
        dest.writeString(landline);
        dest.writeString(email);
        dest.writeString(role);
        dest.writeString(state);
        dest.writeString(district);
        dest.writeString(taluk);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(pin);
        dest.writeString(image);
        dest.writeString(pwd);
        // Each boolean is written as one byte, 1 for true, and read back as true when non-zero.
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (manualUserDetails ? 1 : 0));
        dest.writeByte((byte) (smsUserDetails ? 1 : 0));
        dest.writeByte((byte) (isSubmitted ? 1 : 0));
        dest.writeString(error);
        dest.writeString(blob);
    }
}
