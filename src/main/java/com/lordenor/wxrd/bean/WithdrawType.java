/*
 * Describes a withdrawal method with remote fields (icon, url, open_type) and a local drawable
 * fallback; three int requirement flags are read as booleans by the need_* helpers.
 * getDefaultWithdrawTypes builds the built-in list, and equals and hashCode cover every instance
 * field so type lists can be compared or used as keys.
 */
package com.lordenor.wxrd.bean;

import com.ldzs.walkmoney.R;

import java.util.ArrayList;

public class WithdrawType {

    private static final String TAG = "UserCenterEntrance";

    public int type;
    public String icon;

    public String title;
    public String des;
    public String url;
    public int open_type;
    public int localIcon;


    /**
     * A flag counts as set only when it is exactly 1, so a new object starts with all three
     * requirements on; 0 or any other value turns one off.
     */
    public int need_param = 1;
    public int need_bind_wx = 1;
    public int need_bind_mobile = 1;
    public boolean isLocalDefault;

    public boolean needParam() {
        return 1 == need_param;
    }

    public boolean need_bind_wx() {
        return 1 == need_bind_wx;
    }

    public boolean need_bind_mobile() {
        return 1 == need_bind_mobile;
    }


    /**
     * Marks the entry as a local default and leaves icon, url and open_type at null or 0, so only
     * localIcon supplies the picture.
     */
    public WithdrawType(int type, String title, String des, int localIcon) {
        this.type = type;
        this.title = title;
        this.des = des;
        this.isLocalDefault = true;
        this.localIcon = localIcon;
    }

    /**
     * Builds a new list on each call: type 0 for WeChat withdrawal (one per person per day) and
     * type 1 for phone-credit withdrawal (quick top-up from 10 yuan).
     */
    public static ArrayList<WithdrawType> getDefaultWithdrawTypes() {
        ArrayList<WithdrawType> defaultWithdrawTypes = new ArrayList<>();
        defaultWithdrawTypes.add(new WithdrawType(0, "微信提现", "每人每天限提现一次", R.drawable.exchange_wx_icon));
        defaultWithdrawTypes.add(new WithdrawType(1, "话费提现", "10元起快速充值", R.drawable.exchange_phone_icon));
        return defaultWithdrawTypes;
    }

    /**
     * Uses instanceof rather than getClass, so an instance of a subclass can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WithdrawType)) return false;

        WithdrawType that = (WithdrawType) o;

        if (type != that.type) return false;
        if (open_type != that.open_type) return false;
        if (need_param != that.need_param) return false;
        if (need_bind_wx != that.need_bind_wx) return false;
        if (need_bind_mobile != that.need_bind_mobile) return false;
        if (isLocalDefault != that.isLocalDefault) return false;
        if (localIcon != that.localIcon) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return des != null ? des.equals(that.des) : that.des == null;

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (des != null ? des.hashCode() : 0);
        result = 31 * result + open_type;
        result = 31 * result + need_param;
        result = 31 * result + need_bind_wx;
        result = 31 * result + need_bind_mobile;
        result = 31 * result + (isLocalDefault ? 1 : 0);
        result = 31 * result + localIcon;
        return result;
    }
}
