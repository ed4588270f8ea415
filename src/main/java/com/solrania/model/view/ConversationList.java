/*
 * Carries a conversation id and its list of comments as a Parcelable, with each Comment itself
 * parcelable. A marker byte written before the list keeps its null state, so a null list comes
 * back as null and an empty list comes back as an empty list. The nested Comment holds five
 * strings for one message, and its accessors, toString, equals and hashCode come from Lombok.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class ConversationList implements Parcelable {
    public String Id;
    public List<Comment> comments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        // Writes 0 for a null list, or 1 followed by the list, so the reader can tell null apart
        // from empty.
        if (this.comments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.comments);
        }
    }

    public ConversationList() {
    }

    private ConversationList(Parcel in) {
        this.Id = in.readString();
        // This check must mirror the marker written in writeToParcel; any value other than 1
        // leaves comments null.
        if (in.readByte() == 1) {
            this.comments = new ArrayList<Comment>();
            // Passing Comment's class loader lets readList find the Comment class when it rebuilds
            // each list item.
            in.readList(this.comments, Comment.class.getClassLoader());
        } else {
            this.comments = null;
        }
    }

    public static final Creator<ConversationList> CREATOR = new Creator<ConversationList>() {
        @Override
        public ConversationList createFromParcel(Parcel source) {
            return new ConversationList(source);
        }

        @Override
        public ConversationList[] newArray(int size) {
            return new ConversationList[size];
        }
    };

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class Comment implements Parcelable {

        public String messageId;
        public String userId;
        public String userName;
        public String createdOn;
        public String data;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The five strings are written in a fixed order that the private constructor reads back in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.messageId);
            dest.writeString(this.userId);
            dest.writeString(this.userName);
            dest.writeString(this.createdOn);
            dest.writeString(this.data);
        }

        public Comment() {
        }

        /**
         * Reads fields in writeToParcel's order; changing either side alone shifts values into the
         * wrong fields.
         */
        private Comment(Parcel in) {
            this.messageId = in.readString();
            this.userId = in.readString();
            this.userName = in.readString();
            this.createdOn = in.readString();
            this.data = in.readString();
        }

        public static final Creator<Comment> CREATOR = new Creator<Comment>() {
            @Override
            public Comment createFromParcel(Parcel source) {
                return new Comment(source);
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };
    }
}
