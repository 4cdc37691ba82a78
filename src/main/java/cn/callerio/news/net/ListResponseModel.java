package cn.callerio.news.net;

import java.util.List;

/**
 * A RestApi reply whose "items" is one page of a list; hasnext is 1 when another page follows.
 */
public class ListResponseModel<T> extends BaseResponseModel<List<T>> {

    public int hasnext;

    public boolean hasNext() {
        return hasnext == 1;
    }
}
