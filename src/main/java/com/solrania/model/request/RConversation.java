/*
 * Holds a conversation message with object, user and conversation ids and nested content made of a
 * type and data, passed through Android Parcels. writeToParcel writes the four strings and then
 * the content, and the private constructor reads them in that same order. The nested RContent
 * follows the same pattern for its two strings.
 */
package com.solrania.model.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RConversation implements Parcelable {

    public String object_id;
    public String object_type;
    public String user_id;
    public String conversation_id;
    public RContent content;


    public static final Creator<RConversation> CREATOR = new Creator<RConversation>() {
        @Override
        public RConversation createFromParcel(Parcel in) {
            return new RConversation(in);
        }

        @Override
        public RConversation[] newArray(int size) {
            return new RConversation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.object_id);
        dest.writeString(this.object_type);
        dest.writeString(this.user_id);
        dest.writeString(this.conversation_id);
        // writeParcelable stores the content's class name ahead of its fields, so the reader can
        // find RContent's CREATOR, and a null content comes back as null.
        dest.writeParcelable(this.content, flags);

    }

    private RConversation(Parcel in) {
        this.object_id = in.readString();
        this.object_type = in.readString();
        this.user_id = in.readString();
        this.conversation_id = in.readString();
        // The class loader given here must be able to load RContent, or the nested content cannot
        // be rebuilt.
        this.content = in.readParcelable(RContent.class.getClassLoader());

    }

    public RConversation() {
        super();
    }


    /**
     * Nested message body; type and data are plain strings with no checks.
     */
    public static class RContent implements Parcelable {

        public String type;
        public String data;

        public static final Creator<RContent> CREATOR = new Creator<RContent>() {
            @Override
            public RContent createFromParcel(Parcel in) {
                return new RContent(in);
            }

            @Override
            public RContent[] newArray(int size) {
                return new RContent[size];
            }
        };

        /**
         * Must read type before data, mirroring writeToParcel.
         */
        public RContent(Parcel in) {
            this.type = in.readString();
            this.data = in.readString();
        }

        public RContent() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.data);
        }

    }

}
