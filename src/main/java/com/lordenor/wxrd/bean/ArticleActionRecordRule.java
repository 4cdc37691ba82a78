package com.lordenor.wxrd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule of a timed reading / ad-watching task (items of task_ad_status, task_record_start and
 * task_red_start). play_type 0 counts scrolls, clicks and stay time against rule; 1 runs a timed
 * red packet of total_times seconds, credited every override_url_interval seconds.
 */
public class ArticleActionRecordRule {
    public int user_read_num;
    public int max_time;
    public int play_type;
    public int see_num;
    public int task_score;
    public int reward_num;
    public int max_read_num;
    public int read_num;
    /** 1 once the task is complete */
    public int comtele_state;
    /** 1 counts the first page of the history */
    public int first_page_valid;
    public String look_ad_hint_1;
    public String look_ad_hint_2;
    public String default_hint;
    public int total_times;
    public int override_url_interval;
    public int once_record_times;
    public String override_url_hint;
    public ArrayList<RuleBean> rule;
    public List<HintRule> hintRule;

    public boolean isComplete() {
        return 1 == comtele_state;
    }

    /** The hints shown when the server sends none: each appears once time seconds have passed. */
    public static List<HintRule> getHintRule() {
        List<HintRule> hints = new ArrayList<>();
        hints.add(new HintRule("上下滑动，认真浏览页面", 0));
        hints.add(new HintRule("点击感兴趣的内容，继续浏览", 10));
        hints.add(new HintRule("浏览完成，返回即可领取奖励", 20));
        return hints;
    }

    /** One way to complete a page: all of the counts must be reached. */
    public static class RuleBean {
        public int move_num;
        public int stop_time;
        public int click_num;
        public int override_url_num;
    }

    public static class HintRule {
        public String hint;
        public int time;

        public HintRule(String hint, int time) {
            this.hint = hint;
            this.time = time;
        }
    }
}
