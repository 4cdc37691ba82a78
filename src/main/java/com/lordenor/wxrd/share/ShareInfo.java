/*
 * Share payload passed between screens as a Parcelable. The Article constructor copies the
 * article's fields and adds link, type and origin; the Bitmap constructor holds an image with its
 * title. writeToParcel and the Parcel constructor must keep the same field order, including
 * thumbs, scene_type and bitmap. Only the parcel path and direct assignment fill thumbs and
 * scene_type.
 */
package com.lordenor.wxrd.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.bean.Article;

import java.util.ArrayList;

/**
 * What a share sends: an article page (type 0) or a ready image (bitmap). from is where the
 * share started (4 = article detail), scene_type the article's scene.
 */
public class ShareInfo implements Parcelable {
    public String id;
    public String title;
    public String description;
    public String thumb;
    public ArrayList<String> thumbs;
    public String url;
    public String share_friend_url;
    public int type;
    public int from;
    public String scene_type;
    /** Not in JSON: an image made on the device (poster). */
    public transient Bitmap bitmap;

    public ShareInfo() {
    }

    /**
     * Copies id, title, description, thumb and the friend-share link from the article; thumbs and
     * scene_type stay unset.
     */
    public ShareInfo(Article article, String url, int type, int from) {
        this.id = article.id;
        this.title = article.title;
        this.description = article.description;
        this.thumb = article.thumb;
        this.share_friend_url = article.share_friend_url;
        this.url = url;
        this.type = type;
        this.from = from;
    }

    public ShareInfo(Bitmap bitmap, String title) {
        this.bitmap = bitmap;
        this.title = title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    protected ShareInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        thumb = in.readString();
        thumbs = in.createStringArrayList();
        url = in.readString();
        share_friend_url = in.readString();
        type = in.readInt();
        from = in.readInt();
        scene_type = in.readString();
        // A null bitmap is written as a null marker, so it reads back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumb);
        dest.writeStringList(thumbs);
        dest.writeString(url);
        dest.writeString(share_friend_url);
        dest.writeInt(type);
        dest.writeInt(from);
        dest.writeString(scene_type);
        dest.writeParcelable(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild ShareInfo objects and arrays from a parcel.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
