package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app to download and install (promoted app, update apk, app-wall task); passed to
 * DownSerivce in the Intent extra "app". from is the ad scene reported on download, -1 for none.
 */
public class SpreadApp implements Parcelable {
    public int id;
    public String url;
    public String pkg;
    public String image;
    public String title;
    public String description;
    public String md5;
    public int from = -1;

    public SpreadApp() {
    }

    protected SpreadApp(Parcel in) {
        id = in.readInt();
        url = in.readString();
        pkg = in.readString();
        image = in.readString();
        title = in.readString();
        description = in.readString();
        md5 = in.readString();
        from = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(pkg);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(md5);
        dest.writeInt(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpreadApp> CREATOR = new Creator<SpreadApp>() {
        @Override
        public SpreadApp createFromParcel(Parcel in) {
            return new SpreadApp(in);
        }

        @Override
        public SpreadApp[] newArray(int size) {
            return new SpreadApp[size];
        }
    };
}
