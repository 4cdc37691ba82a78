package cn.callerio.news.event;

/**
 * The red packet screen closed; isHide is true when the money was shown, so the red packet entry
 * is hidden.
 */
public class RedPackageEvent {
    public boolean isHide;

    public RedPackageEvent(boolean isHide) {
        this.isHide = isHide;
    }
}
