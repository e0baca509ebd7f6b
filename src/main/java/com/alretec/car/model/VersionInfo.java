/*
 * Holds the newest version record returned by the backend. writeToParcel writes a presence byte
 * and, when the record exists, its type and four strings. The Parcel constructor reads them back
 * in the same order to rebuild the record.
 */
package com.alretec.car.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alretec.car.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The newest app version. Parcelable so that the update dialog and UpdateAppService receive it;
 * only the version record is parcelled.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VersionInfo extends BaseInfo implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1: the update can't be put off.
         */
        private int updateType;
        private String description;
        private String nowVersion;
        /**
         * Compared part by part with the installed version name to decide whether the update is
         * offered.
         */
        private String versionName;
        private String downloadUrl;

        public int getUpdateType() {
            return updateType;
        }

        public String getDescription() {
            return description;
        }

        public String getNowVersion() {
            return nowVersion;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 1 when a record follows and 0 when data is null, so the reader knows whether to expect
        // five values.
        dest.writeByte((byte) (data == null ? 0 : 1));
        if (data != null) {
            dest.writeInt(data.updateType);
            dest.writeString(data.description);
            dest.writeString(data.nowVersion);
            dest.writeString(data.versionName);
            dest.writeString(data.downloadUrl);
        }
    }

    protected VersionInfo(Parcel in) {
        // A 0 byte leaves data null in the copy, as it was in the original.
        if (in.readByte() == 0) {
            return;
        }
        data = new DataBean();
        // Reads in the order writeToParcel writes: updateType, description, nowVersion,
        // versionName, downloadUrl. Changing one side alone shifts every following value.
        data.updateType = in.readInt();
        data.description = in.readString();
        data.nowVersion = in.readString();
        data.versionName = in.readString();
        data.downloadUrl = in.readString();
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
