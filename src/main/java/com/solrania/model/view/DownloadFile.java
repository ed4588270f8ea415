/*
 * Carries two ints, progress and currentFileSize, across Android components as a Parcelable.
 * writeToParcel writes progress and then currentFileSize, and the private constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.solrania.model.view;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable {
    public int progress;
    public int currentFileSize;

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        public DownloadFile createFromParcel(Parcel in) {
            return new DownloadFile(in);
        }

        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };

    public DownloadFile() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeInt(currentFileSize);
    }

    /**
     * Must read in the same order writeToParcel writes; swapping the two reads would exchange
     * progress and currentFileSize without any error.
     */
    private DownloadFile(Parcel in) {
        progress = in.readInt();
        currentFileSize = in.readInt();
    }

}
