/*
 * Event object carrying the name of the tapped bottom tab, normally one of the five TAB_
 * constants; the constructor stores it in a public mutable field.
 */
package cn.callerio.news.event;

public class CheckTapEvent {
    public static final String TAB_HOME = "HOME";
    public static final String TAB_VIDEO = "VIDEO";
    public static final String TAB_LITTLE_VIDEO = "LITTLE_VIDEO";
    public static final String TAB_TASK_CENTER = "TASK_CENTER";
    public static final String TAB_USER_CENTER = "USER_CENTER";

    @interface TabName {
    }

    public String tabName;

    public CheckTapEvent(@TabName String tabName) {
        this.tabName = tabName;
    }
}
