/*
 * Carries a popup's animation source, tap url and loop flag between components as a Parcelable,
 * writing and reading the three fields in one fixed order.
 */
package com.lordenor.wxrd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Lottie popup played by PlayerActivity (Intent extra "item"): the animation url (source),
 * whether it loops, and the page a tap opens.
 */
public class CenterPopup implements Parcelable {
    public String source;
    public String url;
    public boolean lottie_loop;

    public CenterPopup() {
    }

    public CenterPopup(String source, String url, boolean lottie_loop) {
        this.source = source;
        this.url = url;
        this.lottie_loop = lottie_loop;
    }

    /**
     * Must read in the order writeToParcel writes, source, url, then the loop byte; swapping the
     * reads would mix up the two strings.
     */
    protected CenterPopup(Parcel in) {
        source = in.readString();
        url = in.readString();
        // The boolean travels as one byte: written as 1 or 0, and any nonzero byte reads back as
        // true.
        lottie_loop = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(url);
        dest.writeByte((byte) (lottie_loop ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CenterPopup> CREATOR = new Creator<CenterPopup>() {
        @Override
        public CenterPopup createFromParcel(Parcel in) {
            return new CenterPopup(in);
        }

        @Override
        public CenterPopup[] newArray(int size) {
            return new CenterPopup[size];
        }
    };
}
