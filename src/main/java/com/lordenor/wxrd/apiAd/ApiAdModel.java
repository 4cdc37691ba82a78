package com.lordenor.wxrd.apiAd;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordenor.wxrd.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * One ad from an ad network, in the form ApiAdManager shows, opens and tracks: clickUrl is where a
 * click goes, clickTrackUrls / impressionUrls are reported on click / show. It travels in an
 * Intent (RewardVideoAdActivity) as its JSON text.
 */
public class ApiAdModel implements Parcelable {
    public String adId;
    public String source;
    public String channel;
    public String positionId;
    public String adType;
    public String title;
    public String desc;
    public String imageUrl;
    public List<String> imageUrls;
    public String iconUrl;
    public String clickUrl;
    public String deepLink;
    public String downloadUrl;
    public boolean isDownloadUrl;
    public String packageName;
    public String appName;
    public String clickId;
    public String urlType;
    public String taskId;
    public int width;
    public int height;
    public long expireTime;
    public long renderTime;
    public long showTime;
    public long clickTime;
    /** Times the Mykd click macros report. */
    public long responseTime;
    public long readyTime;
    /** AdInall video: action url (adct 2) or flag (adct 4), media click url (mime 2). */
    public String actionUrl;
    public boolean actionFlag;
    public String mediaUrl;
    public String displayType;
    public int keepDuration;
    /** Set by the dialog that showed the ad. */
    public String extra;
    public String adSource;
    /** Reading-task ("mystery") marks. */
    public String mysteryFlag;
    public String mysteryState;

    public List<String> impressionUrls;
    /** FHSJ's view (event 0) and show (event 10000) trackers, Mykd's show trackers (10000): reported with impressionUrls. */
    public List<String> viewTrackingUrls;
    public List<String> showTrackingUrls;
    public List<String> trackingUrls10000;
    public List<String> clickTrackUrls;
    public List<String> deepLinkTrackUrls;
    public String downloadStartTrackUrl;
    public String downloadFinishTrackUrl;
    public String installStartTrackUrl;
    public String installFinishTrackUrl;
    public String activateTrackUrl;
    public List<String> downloadStartTrackUrls;
    public List<String> downloadFinishTrackUrls;
    public List<String> installStartTrackUrls;
    public List<String> installFinishTrackUrls;
    public List<String> activateTrackUrls;

    /** Reward video. */
    public String videoUrl;
    public String localVideoPath;
    public int duration;
    public String htmlData;
    public String pageUrl;
    public String coverImage;
    public String logoImage;
    public String headlineText;
    public List<String> startUrls;
    public List<String> playUrls;
    public List<String> pauseUrls;
    public List<String> resumeUrls;
    public List<String> muteUrls;
    public List<String> unmuteUrls;
    public List<String> completeUrls;
    public List<String> closeUrls;
    public List<String> returnUrls;
    public List<String> swipeUpUrls;
    public List<String> swipeDownUrls;
    public List<String> webClickUrls;
    /** Tracking urls by playback position (s); completeKey is the key reported at the end. */
    public HashMap<Integer, List<String>> progressUrls;
    public int completeKey;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApiAdModel> CREATOR = new Creator<ApiAdModel>() {
        @Override
        public ApiAdModel createFromParcel(Parcel source) {
            return JsonUtils.fromJson(source.readString(), ApiAdModel.class);
        }

        @Override
        public ApiAdModel[] newArray(int size) {
            return new ApiAdModel[size];
        }
    };
}
