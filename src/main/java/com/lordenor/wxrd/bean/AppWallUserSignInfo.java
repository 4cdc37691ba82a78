package com.lordenor.wxrd.bean;

/**
 * Items of appWallUserSignInfo; today_wall_sign "1" means signed in today.
 */
public class AppWallUserSignInfo {
    public String wall_score;
    public String wall_next_sign_score;
    public String wall_sign_score;
    public String wall_task_score;
    public String wall_task_retain_score;
    public String today_wall_sign;
}
