/*
 * Carries a count, a sync id, three string ids and an optional list of Entity values, and can be
 * passed through an Android Parcel. writeToParcel and the private Parcel constructor must write
 * and read the fields in the same order, or every later read shifts.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Notification implements Parcelable {
  public int count;
  public int syncId;
  public String userId;
  public String lkid;
  public String kid;
  public ArrayList<Entity> entityArrayList;

  public Notification() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.count);
    dest.writeInt(this.syncId);
    dest.writeString(this.userId);
    dest.writeString(this.lkid);
    dest.writeString(this.kid);
    // A flag byte goes before the list so the reader can tell null from empty: null writes only 0,
    // while an empty list writes 1 and then the list.
    if (this.entityArrayList == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(this.entityArrayList);
    }
  }

  private Notification(Parcel in) {
    this.count = in.readInt();
    this.syncId = in.readInt();
    this.userId = in.readString();
    this.lkid = in.readString();
    this.kid = in.readString();
    // Any byte other than 1 leaves the list null.
    if (in.readByte() == 0x01) {
      this.entityArrayList = new ArrayList<>();
      in.readList(this.entityArrayList, Entity.class.getClassLoader());
    } else {
      this.entityArrayList = null;
    }
  }

  public static final Creator<Notification> CREATOR = new Creator<Notification>() {
    @Override
    public Notification createFromParcel(Parcel source) {
      return new Notification(source);
    }

    @Override
    public Notification[] newArray(int size) {
      return new Notification[size];
    }
  };
}
