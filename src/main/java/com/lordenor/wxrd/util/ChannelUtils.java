/*
 * Fetches the user's channel list and the video channel list over RxHttp and prepares them for
 * display. For the user's channels, the server list is reordered to follow the order already held
 * in the local channel table, renumbered from 10000 upward, given a featured entry at the front,
 * and passed with the consumer to DbHelper.replaceListWithConsumer. Video channels are not written
 * to that table here: their ids are shifted by 10000, the list goes to the callback and is saved
 * as JSON through SP2Util. markUsedChannels compares any list with the local table to flag the
 * entries it already holds.
 */
package com.lordenor.wxrd.util;

import cn.callerio.news.utils.SP2Util;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.Action3;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.solvatia.core.control.netstatus.NetCheckUtils;

import io.reactivex.functions.Consumer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChannelUtils
 * @Description: 频道工具类
 */

public class ChannelUtils {

    /*** 信息流频道  排序ID 的偏移值 */
    public static final int SORT_OFFSET = 10000;

    // *************************同步接口部分**********************



    /**
     * @param consumer            加载频道成功的回调
     * @param onSyncFailedHandler 加载频道失败的回调
     * @Description: 同步频道
     */
    public static void syncMyChannels(final Consumer<List<ChannelItem>> consumer, final HttpAction onSyncFailedHandler) {
        // The response arrives as untyped objects through Action3; call casts them to the list, a
        // Boolean and a string map and forwards them to onMyChannels, while request failures go to
        // onSyncFailedHandler instead.
        RxHttp.callItems("my_channels", ChannelItem.class, new Action3() {
            @Override
            public void call(Object list, Object agent, Object map) {
                onMyChannels((ArrayList<ChannelItem>) list, (Boolean) agent, (Map<String, String>) map);
            }

            public void onMyChannels(ArrayList<ChannelItem> dataList, Boolean agent, Map<String, String> map) {
                if (dataList != null) {
                    // Local rows are read in ascending sort order, so the order the user last had
                    // becomes the template for mergeChannelOrder.
                    ArrayList<ChannelItem> lists = new ChannelItem().getLists(null, null, "sort ASC");
                    if (!ListUtils.isEmpty(lists)) {
                        dataList = mergeChannelOrder(dataList, lists);
                    }

                    final int len = dataList.size();
                    //遍历服务返回的数据，重新排序
                    for (int i = 0; i < len; i++) {
                        ChannelItem mChannel = dataList.get(i);
                        // Whatever sort the items carried is replaced by their merged position
                        // plus 10000, so three channels become 10000, 10001 and 10002.
                        mChannel.sort = i + 10000;
                    }
                    //强制加上精选
                    String precision_title = PrefernceUtils.getStringOrDefault(221, "精选");
                    // Added at index 0 after the loop, so it is not renumbered; its title comes
                    // from preferences with a fallback string.
                    dataList.add(0, new ChannelItem(0, precision_title, 0));
                }
                // Runs even when dataList is null, so a null server list still reaches DbHelper
                // together with the consumer.
                DbHelper.replaceListWithConsumer(MyTable.CHANNEL_URI, dataList, true, consumer);
            }
        }, onSyncFailedHandler);
    }


    /**
     * @param mMyChannelCache          服务器返回的频道
     * @param mMyChannelLocalDataCache 本地数据库缓存的频道
     * @return 重新排序后的数据
     * @Description: 按本地缓存的顺序排列服务器返回的频道
     */
    private static ArrayList<ChannelItem> mergeChannelOrder(ArrayList<ChannelItem> mMyChannelCache,
                                                            ArrayList<ChannelItem> mMyChannelLocalDataCache) {

        // With no local rows the server list is returned as is. Otherwise local order wins: server
        // [A, B, C] with local [C, A] gives [C, A, B], and channels found only locally are
        // dropped.
        if (mMyChannelLocalDataCache != null && mMyChannelLocalDataCache.size() > 0) {
            ArrayList<ChannelItem> orderChannel = new ArrayList<ChannelItem>();

            //按本地的顺序加入服务器中ID一致的频道
            for (ChannelItem localItem : mMyChannelLocalDataCache) {
                for (ChannelItem channelItem : mMyChannelCache) {
                    if (localItem.id == channelItem.id) {
                        orderChannel.add(channelItem);
                    }
                }
            }
            //追加本地没有、但是服务器却有的频道
            for (ChannelItem item : mMyChannelCache) {
                // Linear scan of the local list for each server item, comparing ids with ==.
                boolean isExist = false;
                for (ChannelItem localItem : mMyChannelLocalDataCache) {
                    if (localItem.id == item.id) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    orderChannel.add(item);
                }
            }

            return orderChannel;
        }
        return mMyChannelCache;

    }

    /**
     * @Description 同步频道
     */
    public static void syncChannels(Consumer<List<ChannelItem>> consumer) {
        // Any exception thrown while issuing the request is printed and swallowed; request
        // failures reach onSyncFailed, which only logs.
        try {
            syncMyChannels(consumer, (request, exception) -> onSyncFailed(request, exception));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param netconnectivity
     * @param exception
     * @Description 同步频道失败
     */
    private static void onSyncFailed(boolean netconnectivity, HttpException exception) {
        Logger.d((Object) "同步频道失败");
    }

    //获取视频频道

    /**
     * @param consumer
     * @param onSyncFailedHandler
     */
    public static void syncVideoChannels(final Action1<List<ChannelItem>> consumer, final HttpAction onSyncFailedHandler) {
        RxHttp.callItems("my_video_channels", ChannelItem.class, new Action3() {
            @Override
            public void call(Object list, Object agent, Object map) {
                onVideoChannels((ArrayList<ChannelItem>) list, (Boolean) agent, (Map<String, String>) map);
            }

            public void onVideoChannels(ArrayList<ChannelItem> dataList, Boolean agent, Map<String, String> map) {

                // A null or empty list is reported through onSyncFailedHandler as an HttpException
                // with status 204 and the current network state, so callers handle it like a
                // failed request.
                if (ListUtils.isEmpty(dataList)) {
                    onSyncFailedHandler.call(NetCheckUtils.isNetworkAvailable(App.getAppContext()), new HttpException("", "no data", HttpURLConnection.HTTP_NO_CONTENT));
                } else {
                    // With a null consumer the list is saved unchanged: no featured entry and no
                    // id offset.
                    if (consumer != null) {

                        //强制加上精选
                        String precision_title = PrefernceUtils.getStringOrDefault(222, "精选");
                        dataList.add(0, new ChannelItem(0, precision_title, 0));

                        final int len = dataList.size();
                        //频道ID加上偏移值
                        for (int i = 0; i < len; i++) {
                            int id = dataList.get(i).id;
                            // Every id gains 10000, so a server id 5 becomes 10005; the featured
                            // entry inserted above is shifted too.
                            dataList.get(i).id = id + 10000;
                        }

                        consumer.call(dataList);
                    }
                    // Saved after the callback, so the stored JSON holds the list as it stands
                    // once consumer.call returns.
                    SP2Util.putString("video_channel", JsonUtils.toJson(dataList));
                }
            }
        }, onSyncFailedHandler);
    }

    /**
     * @Description: 标记List中已在本地保存的频道
     */
    public static void markUsedChannels(ArrayList<ChannelItem> list) {
        if (null == list) {
            return;
        }
        // Reads every local row, with no filter or ordering.
        ArrayList<ChannelItem> mMyList = new ChannelItem().getLists(null, null, null);

        final int count = list.size();
        ChannelItem channelItem = null;
        // If the local table is empty or null, is_use is left untouched rather than set to 0.
        if (mMyList != null && !mMyList.isEmpty()) {
            for (int i = 0; i < count; i++) {
                channelItem = list.get(i);
                // Membership relies on ChannelItem.equals through contains.
                channelItem.is_use = (mMyList.contains(channelItem)) ? 1 : 0;
            }
        }
    }
}
