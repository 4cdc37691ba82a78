/*
 * Holds ad switches, intervals and start positions for each content area, mostly as 0/1 ints, and
 * moves between Android components as a Parcelable. The boolean helpers turn flags into checks;
 * the home, sub-channel and rank-list checks also require the flowad_ad master switch, while the
 * others read their own flag alone. writeToParcel and the Parcel constructor must list fields in
 * the same order and types, since Parcel reads are positional.
 */
package com.lordenor.wxrd.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdConfigNew implements Parcelable {

    /**
     * 信息流广告 0：关闭 1开启
     */
    public int flowad_ad;

    /**
     * 首页是否开启信息流广告 0：关闭 1开启
     */
    public int home_flowad;
    public int third_flow_ad;
    /**
     * 首页banner
     */
    public int home_pos;

    /**
     * 首页广告间隔
     */
    public int home_ad_interval;
    public int home_ad_from_position;

    /**
     * 小视频是否开启信息流广告 0：关闭 1开启
     */
    public int little_video_flowad;

    /**
     * 小视频广告间隔
     */
    public int little_video_ad_interval;
    public int little_video_ad_from_position;

    public int video_list_ad_interval;
    public int video_list_ad_from_position;
    /**
     * 子频道是否开启信息流广告 0：关闭 1开启
     */
    public int sub_channel_flowad;
    /**
     * 子频道推荐 banner
     */
    public int sub_channel_pos;

    /**
     * 热门排行榜是否开启信息流广告 0：关闭 1开启
     */
    public int rank_list_flowad;
    /**
     * 热门排行banner
     */
    public int rank_list_pos;
    /**
     * Neither this list nor the recommend_video_* and ks_little_video_* ints below are written to
     * the parcel, so a copy rebuilt from a Parcel holds null and 0 for them.
     */
    public List<AdPosition> recommend_video_ad_position;
    public int recommend_video_flowad;
    public int recommend_video_ad_interval;
    public int recommend_video_ad_from_position;
    public int ks_little_video_flowad;
    public int ks_little_video_ad_interval;
    public int ks_little_video_ad_from_position;
    /**
     * 全局关键字
     */
    public List<String> words;

    /**
     * splash 开屏样式
     */
    public int screen_ad;
    public int third_screen_ad;
    public int ad_download_single_page;
    public int article_banner_ad;
    public int article_show_expand;
    public int top_slip_max_times;
    public int read_max_time;
    public int read_video_max_time;
    /**
     * 分享赚 是否开启
     */
    public int show_share_reward;
    public int show_bottom_share_reward;

    /**
     * Master switch also read by isHomeFlowad, isSubChannelFlowad and isRankListFlowad.
     */
    public boolean showFlowad() {
        return 1 == flowad_ad;
    }

    /**
     * Example: flowad_ad=0 with home_flowad=1 gives false; both must equal exactly 1.
     */
    public boolean isHomeFlowad() {
        return showFlowad() && 1 == home_flowad;
    }

    /**
     * Unlike the home check, ignores flowad_ad, so little video ads can be on while the master
     * switch is 0.
     */
    public boolean isLittleVideoFlowad() {
        return 1 == little_video_flowad;
    }

    public boolean isRecommendVideoFlowad() {
        return 1 == recommend_video_flowad;
    }

    public boolean isKsLittleVideoFlowad() {
        return 1 == ks_little_video_flowad;
    }

    public boolean isSubChannelFlowad() {
        return showFlowad() && 1 == sub_channel_flowad;
    }

    public boolean isRankListFlowad() {
        return showFlowad() && 1 == rank_list_flowad;
    }

    public boolean isToSinglePageWithDownloadAd() {
        return 1 == ad_download_single_page;
    }

    public boolean isShowArticleBannerAd() {
        return 1 == article_banner_ad;
    }

    public boolean isShowArticleExpand() {
        return 1 == article_show_expand;
    }

    public boolean isShowShareReward() {
        return 1 == show_share_reward;
    }

    public boolean isShowBottomShareReward() {
        return 1 == show_bottom_share_reward;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 ints and then the words list; a new field must go at the same place here and in
     * the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flowad_ad);
        dest.writeInt(this.home_flowad);
        dest.writeInt(this.third_flow_ad);
        dest.writeInt(this.home_pos);
        dest.writeInt(this.home_ad_interval);
        dest.writeInt(this.home_ad_from_position);
        dest.writeInt(this.little_video_flowad);
        dest.writeInt(this.little_video_ad_interval);
        dest.writeInt(this.little_video_ad_from_position);
        dest.writeInt(this.video_list_ad_interval);
        dest.writeInt(this.video_list_ad_from_position);
        dest.writeInt(this.sub_channel_flowad);
        dest.writeInt(this.sub_channel_pos);
        dest.writeInt(this.rank_list_flowad);
        dest.writeInt(this.rank_list_pos);
        dest.writeInt(this.screen_ad);
        dest.writeInt(this.third_screen_ad);
        dest.writeInt(this.ad_download_single_page);
        dest.writeInt(this.article_banner_ad);
        dest.writeInt(this.article_show_expand);
        dest.writeInt(this.top_slip_max_times);
        dest.writeInt(this.read_max_time);
        dest.writeInt(this.read_video_max_time);
        dest.writeInt(this.show_share_reward);
        dest.writeInt(this.show_bottom_share_reward);
        // writeStringList accepts a null list, and createStringArrayList reads it back as null.
        dest.writeStringList(this.words);
    }

    /**
     * Leaves every flag 0, so all boolean helpers return false until fields are set.
     */
    public AdConfigNew() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a mismatch silently puts values
     * into the wrong fields instead of failing.
     */
    protected AdConfigNew(Parcel in) {
        this.flowad_ad = in.readInt();
        this.home_flowad = in.readInt();
        this.third_flow_ad = in.readInt();
        this.home_pos = in.readInt();
        this.home_ad_interval = in.readInt();
        this.home_ad_from_position = in.readInt();
        this.little_video_flowad = in.readInt();
        this.little_video_ad_interval = in.readInt();
        this.little_video_ad_from_position = in.readInt();
        this.video_list_ad_interval = in.readInt();
        this.video_list_ad_from_position = in.readInt();
        this.sub_channel_flowad = in.readInt();
        this.sub_channel_pos = in.readInt();
        this.rank_list_flowad = in.readInt();
        this.rank_list_pos = in.readInt();
        this.screen_ad = in.readInt();
        this.third_screen_ad = in.readInt();
        this.ad_download_single_page = in.readInt();
        this.article_banner_ad = in.readInt();
        this.article_show_expand = in.readInt();
        this.top_slip_max_times = in.readInt();
        this.read_max_time = in.readInt();
        this.read_video_max_time = in.readInt();
        this.show_share_reward = in.readInt();
        this.show_bottom_share_reward = in.readInt();
        this.words = in.createStringArrayList();
    }

    /**
     * Lets Android rebuild instances from a Parcel and create typed arrays of this class.
     */
    public static final Creator<AdConfigNew> CREATOR = new Creator<AdConfigNew>() {
        @Override
        public AdConfigNew createFromParcel(Parcel source) {
            return new AdConfigNew(source);
        }

        @Override
        public AdConfigNew[] newArray(int size) {
            return new AdConfigNew[size];
        }
    };
}
