package cn.callerio.news.net;

/**
 * A RestApi reply whose "items" holds a T.
 */
public class BaseResponseModel<T> extends RESTResult {

    private T items;

    public T getItems() {
        return items;
    }

    public void setItems(T items) {
        this.items = items;
    }
}
