package cn.callerio.news.event;

/**
 * Asks the main screen to refresh its lists (refresh) or all of its content (refreshAll).
 */
public class RefreshEvent {
    public boolean refresh;
    public boolean refreshAll;

    public RefreshEvent(boolean refresh, boolean refreshAll) {
        this.refresh = refresh;
        this.refreshAll = refreshAll;
    }
}
