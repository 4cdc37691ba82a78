package com.lordenor.wxrd.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * An entry of the "me" page (items of userCenterEntrance). item_type picks the row: 1 invite,
 * 2 list row, 3 divider, 4 banner, 6 header, 7 grid, 8 activity; rows of types 4, 6, 7 and 8 hold
 * their entries in item_data. A tap opens url (js_bridge 1 in WebViewFragment, else WebAdFragment)
 * and then runs action.
 */
public class UserCenterItemModel implements MultiItemEntity {
    public int item_type;
    public String item_title;
    public ArrayList<UserCenterItemModel> item_data;

    public String name;
    public String desc;
    public String image;
    public String text;
    public String button;
    public String url;
    public String more_active_url;
    public String action;
    public int js_bridge;
    public String task_id;
    public String record_time;
    public String is_show_time_record;
    public String need_slide;
    public String baidu_appid;
    /** Mini program */
    public String appid;
    public String serid;
    public String path;
    public int show_red_point;
    public int need_login;
    public int forbid_screenshot;

    @Override
    public int getItemType() {
        return item_type;
    }

    public boolean needLogin() {
        return 1 == need_login;
    }

    public boolean forbidScreenshot() {
        return 1 == forbid_screenshot;
    }

    /** The entries shown when the server sends none. */
    public static ArrayList<UserCenterItemModel> getDefaultEntrance() {
        ArrayList<UserCenterItemModel> list = new ArrayList<>();
        list.add(entry("消息中心", "message_center", 1));
        list.add(entry("我的收藏", "collect", 1));
        list.add(entry("意见反馈", "feedback", 1));
        list.add(entry("设置", "user_setting", 0));
        return list;
    }

    private static UserCenterItemModel entry(String name, String action, int need_login) {
        UserCenterItemModel model = new UserCenterItemModel();
        model.item_type = 2;
        model.name = name;
        model.action = action;
        model.need_login = need_login;
        return model;
    }
}
