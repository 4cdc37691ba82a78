/*
 * Carries step reward data: today's steps and score, exchange limits, one phase-config block and
 * three walk score statuses, all kept as strings.
 */
package com.lordenor.wxrd.bean;

public class WalkMoney {

    public String today_step_num;
    public String today_step_score_num;
    public String step_exchange_maxnum;
    public String step_exchange_score;
    public stepPhasesConfig step_phases_config;
    public WalkMoney.scoreStatus score_status;

    /**
     * Non-static inner classes, so each instance belongs to an enclosing WalkMoney.
     */
    public class stepPhasesConfig {
        public String step_phases_desc;
        public String is_score;
        public String btn;

    }

    public class scoreStatus {
        public String walk_score_1;
        public String walk_score_2;
        public String walk_score_3;
    }
}
