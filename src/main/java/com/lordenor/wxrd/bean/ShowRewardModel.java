package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.bean.ad.AdPosition;

import java.util.ArrayList;

/**
 * A reward popup with ads ("popup_data" of task replies, the walk reward): the ads to show, the
 * score won and the reward-video offer. showToast and doubleReward are "1" to enable.
 */
public class ShowRewardModel {
    public ArrayList<AdPosition> play_order;
    public AdPosition adPosition1;
    public AdPosition adPosition2;
    public String score;
    public String v_type;
    public String showToast;
    public String rewardVideoScore;
    public String doubleReward;

    public ShowRewardModel(ArrayList<AdPosition> play_order, AdPosition adPosition1, AdPosition adPosition2, String score,
                           String v_type, String showToast, String rewardVideoScore, String doubleReward) {
        this.play_order = play_order;
        this.adPosition1 = adPosition1;
        this.adPosition2 = adPosition2;
        this.score = score;
        this.v_type = v_type;
        this.showToast = showToast;
        this.rewardVideoScore = rewardVideoScore;
        this.doubleReward = doubleReward;
    }

    public boolean showToast() {
        return "1".equals(showToast);
    }

    public boolean doubleReward() {
        return "1".equals(doubleReward);
    }
}
