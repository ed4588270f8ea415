/*
 * Carries the parameters of one export request (kiosk, material, user, date range, export type,
 * subtype, tag and screen title) between screens as a Parcelable. Values are set either through
 * the chained ExportDataObjBuilder, which requires only kioskId and kioskName, or on the public
 * fields directly. writeToParcel and the Parcel constructor serialise the fields in one fixed
 * order, and CREATOR rebuilds instances from that stream.
 */
package com.solrania.view.export;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrania.util.AppConstants;

/**
 * A simple data class for export communication between screens
 */
public class ExportData implements Parcelable {
    /**
     * Parcelable requires this creator. The framework uses it to recreate ExportData, for example
     * when the fragment reads the object back from its arguments.
     */
    public static final Creator<ExportData> CREATOR = new Creator<ExportData>() {
        @Override
        public ExportData createFromParcel(Parcel in) {
            return new ExportData(in);
        }

        @Override
        public ExportData[] newArray(int size) {
            return new ExportData[size];
        }
    };
    public String title;
    public String kioskId;
    public String kioskName;
    public String materialId;
    public String userId;
    public String startDate;
    public String endDate;
    public AppConstants.ExportType exportType;
    public String exportSubType;
    public String tag;

    public ExportData() {
    }

    /**
     * Copies every builder field as it is, so any field the builder never set stays null.
     */
    private ExportData(ExportDataObjBuilder builder) {
        this.title = builder.title;
        this.kioskId = builder.kioskId;
        this.kioskName = builder.kioskName;
        this.materialId = builder.materialId;
        this.userId = builder.userId;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.exportType = builder.exportType;
        this.exportSubType = builder.exportSubType;
        this.tag = builder.tag;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field in one method but not the other shifts every later read.
     */
    private ExportData(Parcel in) {
        title = in.readString();
        kioskId = in.readString();
        kioskName = in.readString();
        materialId = in.readString();
        userId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // A 0 flag byte means no name was stored, so no string is read and the type is null. A 1
        // means the next string is an enum constant name, which is passed to valueOf.
        exportType = in.readByte() == 0 ? null : AppConstants.ExportType.valueOf(in.readString());
        exportSubType = in.readString();
        tag = in.readString();
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExportSubType() {
        return exportSubType;
    }

    public AppConstants.ExportType getExportType() {
        return exportType;
    }

    public String getKioskId() {
        return kioskId;
    }

    public String getKioskName() {
        return kioskName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(kioskId);
        dest.writeString(kioskName);
        dest.writeString(materialId);
        dest.writeString(userId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        // exportType is written as a presence byte, followed by its name only when it is set. A
        // null type writes just 0, while ORDERS writes 1 and then the string ORDERS, which the
        // reading constructor turns back into the constant.
        if (exportType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(exportType.name());
        }
        dest.writeString(exportSubType);
        dest.writeString(tag);
    }

    /**
     * This builder helps in creating export data object
     */
    public static class ExportDataObjBuilder {
        public String title;
        public String kioskId;
        public String kioskName;
        public String materialId;
        public String userId;
        public String startDate;
        public String endDate;
        public AppConstants.ExportType exportType;
        public String exportSubType;
        public String tag;

        /**
         * kioskId and kioskName are the only values required up front. Each add method sets one
         * further field and returns this for chaining, and a later call to the same method
         * overwrites the earlier value.
         */
        public ExportDataObjBuilder(String kioskId, String kioskName) {
            this.kioskId = kioskId;
            this.kioskName = kioskName;
        }

        public ExportDataObjBuilder addEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        public ExportDataObjBuilder addExportSubType(String exportSubType) {
            this.exportSubType = exportSubType;
            return this;
        }

        public ExportDataObjBuilder addExportType(AppConstants.ExportType exportType) {
            this.exportType = exportType;
            return this;
        }

        public ExportDataObjBuilder addMaterialId(String materialId) {
            this.materialId = materialId;
            return this;
        }

        public ExportDataObjBuilder addStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public ExportDataObjBuilder addTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ExportDataObjBuilder addTitle(String title) {
            this.title = title;
            return this;
        }

        public ExportDataObjBuilder addUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ExportData build() {
            return new ExportData(this);
        }
    }
}
