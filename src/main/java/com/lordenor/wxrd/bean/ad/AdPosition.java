/*
 * Describes one ad slot: app id and key, position id, channel, mode, image and size settings, and
 * a count. As a Parcelable, its writeToParcel and Parcel constructor mirror each other field by
 * field, and toString prints every field for logging.
 */
package com.lordenor.wxrd.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class AdPosition implements Parcelable {

    public int adCount;
    public String appId;
    public String appKey;
    public String positionId;
    public String channel;
    public String mode;
    public int img_type;
    public int minLimit;
    public int simple_img;
    public int big_img;
    public String adslot_width;
    public String adslot_height;
    public String adtype;


    /**
     * Sets only the four identifiers; the count and image flags stay 0 while mode, sizes and
     * adtype stay null.
     */
    public AdPosition(String appId, String appKey, String positionId, String channel) {
        this.appId = appId;
        this.positionId = positionId;
        this.channel = channel;
        this.appKey = appKey;
    }

    public AdPosition() {
    }

    /**
     * Writes 13 values in a fixed order mixing ints and strings; the Parcel constructor must read
     * the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.adCount);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.positionId);
        dest.writeString(this.channel);
        dest.writeString(this.mode);
        dest.writeInt(this.img_type);
        dest.writeInt(this.minLimit);
        dest.writeInt(this.simple_img);
        dest.writeInt(this.big_img);
        dest.writeString(this.adslot_width);
        dest.writeString(this.adslot_height);
        dest.writeString(this.adtype);
    }

    /**
     * Reading a string where an int was written, or the reverse, shifts every later field.
     */
    protected AdPosition(Parcel in) {
        this.adCount = in.readInt();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.positionId = in.readString();
        this.channel = in.readString();
        this.mode = in.readString();
        this.img_type = in.readInt();
        this.minLimit = in.readInt();
        this.simple_img = in.readInt();
        this.big_img = in.readInt();
        this.adslot_width = in.readString();
        this.adslot_height = in.readString();
        this.adtype = in.readString();
    }

    /**
     * Rebuilds instances through the protected constructor and sizes typed arrays.
     */
    public static final Parcelable.Creator<AdPosition> CREATOR = new Parcelable.Creator<AdPosition>() {
        @Override
        public AdPosition createFromParcel(Parcel source) {
            return new AdPosition(source);
        }

        @Override
        public AdPosition[] newArray(int size) {
            return new AdPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints every field, appKey included, and a null string shows as null inside quotes.
     */
    @Override
    public String toString() {
        return "AdPosition{" +
                "adCount=" + adCount +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", positionId='" + positionId + '\'' +
                ", channel='" + channel + '\'' +
                ", mode='" + mode + '\'' +
                ", img_type=" + img_type +
                ", minLimit=" + minLimit +
                ", simple_img=" + simple_img +
                ", big_img=" + big_img +
                ", adslot_width='" + adslot_width + '\'' +
                ", adslot_height='" + adslot_height + '\'' +
                ", adtype='" + adtype + '\'' +
                '}';
    }
}
