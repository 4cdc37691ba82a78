/*
 * Lets the user choose, order and remove the news channels they follow, then saves the result to
 * the server and to a local table. After the view is inflated and bound, a "my_channels" request
 * splits the returned channels into a subscribed grid and an add grid. Taps on the two grids, and
 * ChannelSubscribeEvent messages from the bus, move items between these grids. On back, or on a
 * channel tap after changes, the grids are sent as "update_channels". If the server accepts them,
 * the local table is rewritten on a background stream. A NotifyChannelEvent then goes out and the
 * activity finishes.
 */
package com.lordenor.wxrd.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.RxSchedulers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelClickEvent;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.ListLoadCompleteEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.list.adapter.AddChannelAdapter;
import com.lordenor.wxrd.list.adapter.ChannelAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DragGridView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.FullyGridView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/**
 * 描 述：自定义频道
 */
public class ChannelEditFragment extends TitleBarFragment implements
        OperatListener {

    /**
     * These view fields are filled by the generated ChannelEditFragment_ViewBinding when
     * ButterKnife.bind runs in createContentView.
     */
    View mAddView;
    TextView mChannelTip;
    TextView mSortView;
    FrameView mFrameView;
    DragGridView mEditGridView;
    FullyGridView mAddGridView;
    /**
     * The add grid shows at most this many channels at load time. The rest wait in overflowItems
     * and move into the grid one by one as channels are taken out of it.
     */
    private static final int MAX_VISIBLE_ADD_ITEMS = 12;

    /**
     * 是否处于编辑模式(删除)
     */
    private boolean editMode = false;
    /**
     * Null until showChannels runs, so the click and event handlers check it or run only after
     * loading.
     */
    private ChannelAdapter editAdapter;
    private AddChannelAdapter addAdapter;
    /**
     * The subscribed list as it was loaded, local channel included at index 0. hasChanges compares
     * against it, and persistChannels changes it in place.
     */
    private ArrayList<ChannelItem> channelList;
    /**
     * Channels the user subscribed to during this visit. Taps in the add grid and subscribe events
     * add to it, and removals in edit mode take items out.
     */
    private ArrayList<ChannelItem> subscribedChannels;
    /**
     * First-in, first-out queue of unselected channels beyond the twelve shown. The head is moved
     * into the add grid each time a channel leaves it.
     */
    private LinkedList<ChannelItem> overflowItems;

    private MyProgressDialog progressDialog;
    /**
     * Set by any ChannelSubscribeEvent. It forces a save on exit even when the subscribed grid
     * matches the snapshot.
     */
    private boolean channelsChanged;
    private Runnable loadCompleteCallback;

    @Override
    public View createContentView(Context context, LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        // The binding fills the view fields on the next line, and onViewCreated depends on
        // mSortView being set.
        View view = inflater.inflate(R.layout.fragment_channel_edit, container,
                false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Guests are sent to login and never enter edit mode. Before loading has finished the tap
        // does nothing. Otherwise it switches delete mode, drag sorting, the button label and the
        // tip together.
        mSortView.setOnClickListener(v -> {
            if (!App.isLoggedIn()) {
                ToastUtils.showToastAsync("需要登录后才能编辑频道哟~");
                LoginHelper.redirectToLogin(getContext(), null);
                return;
            }
            if (editAdapter != null) {
                editMode = !editMode;
                editAdapter.setEditMode(editMode);
                mEditGridView.setDragEnable(editMode);
                mSortView
                        .setText(editMode ? R.string.channel_sort_complete
                                : R.string.channel_sort_delete);
                CompatUtils.setVisible(mChannelTip, editMode);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleBar mTitleBar = getTitleBar();
        mTitleBar.setTitle(R.string.channel_manager);
        mTitleBar.setBackListener(this::onBackClicked);

        progressDialog = new MyProgressDialog(getActivity(),
                R.string.sync_channel);
        // The collections are created before the request starts because showChannels and every
        // handler assume they are non-null.
        channelList = new ArrayList<>();
        subscribedChannels = new ArrayList<>();
        overflowItems = new LinkedList<>();
        // The progress state stays up until showChannels shows the grids or showLoadError shows
        // the empty state.
        mFrameView.setProgressShown(true);
        setBackVisible(true);
        // Successful results go to showChannels and failures go to showLoadError.
        RxHttp.callItems("my_channels", ChannelItem.class, this::showChannels,
                this::showLoadError);
        FragmentActivity mActivity = getActivity();
        // When the host is a SwipeBackActivity, its swipe-back gesture is turned off for this
        // screen.
        if (mActivity != null && (mActivity instanceof SwipeBackActivity)) {
            SwipeBackActivity mSwipeBackActivity = (SwipeBackActivity) mActivity;
            mSwipeBackActivity.setEnableGesture2(false);
        }
    }

    /**
     * Back goes through onOperate type 5, so unsaved changes are sent before the screen closes.
     */
    private void onBackClicked(View v) {
        // 5: 退出频道编辑
        onOperate(5, null);
    }

    /**
     * With a null list nothing changes and the progress state stays. An item with is_del equal to
     * 1 goes to the add side, and any other value counts as subscribed.
     */
    private void showChannels(ArrayList<ChannelItem> list, Boolean aBoolean, Map map) {
        if (list != null) {
            // 所有已选项目
            ArrayList<ChannelItem> channelItemsTemp = new ArrayList<>();
            // 所有未选项目
            ArrayList<ChannelItem> othersItemTemp = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ChannelItem cache = list.get(i);
                if (cache.is_del != 1) {
                    channelItemsTemp.add(cache);
                } else {
                    othersItemTemp.add(cache);
                }
            }
            String localChannelName = PrefernceUtils.getStringOrDefault(221, "精选");
            // A local channel with id 0 always heads the subscribed list, named from preference
            // 221 or "精选" by default. submitChanges and persistChannels skip it because of the id
            // 0 check and the loop starting at 1.
            channelItemsTemp.add(0, new ChannelItem(0, localChannelName, 0));
            // 更新数据
            if (!ListUtils.isEmpty(channelItemsTemp)) {
                // channelList gets its own copy of the items, so later changes to the adapter's
                // list do not change the snapshot.
                channelList.addAll(channelItemsTemp);
            }
            // 初始化MyChannelAdapter
            editAdapter = new ChannelAdapter(getActivity(), channelItemsTemp);
            mEditGridView.setAdapter(editAdapter);
            mEditGridView.setOnItemClickListener(this::onEditItemClick);
            // 初始化OtherChannelAdapter
            othersItemTemp.removeAll(channelItemsTemp);
            final int size = othersItemTemp.size();
            ArrayList<ChannelItem> addItems = new ArrayList<>(MAX_VISIBLE_ADD_ITEMS);
            // For example, 15 unselected items put indices 0 to 11 in the grid and 12 to 14 in
            // overflowItems. Exactly 12 take the loop, and all of them are shown with none queued.
            if (size < MAX_VISIBLE_ADD_ITEMS) {
                addItems.addAll(othersItemTemp);
            } else {
                for (int i = 0; i < size; i++) {
                    ChannelItem item = othersItemTemp.get(i);
                    if (i < MAX_VISIBLE_ADD_ITEMS) {
                        addItems.add(item);
                    } else {
                        overflowItems.addLast(item);
                    }
                }
            }
            addAdapter = new AddChannelAdapter(getActivity(), addItems);
            mAddGridView.setAdapter(addAdapter);
            mAddGridView.setOnItemClickListener(this::onAddItemClick);
            setBackVisible(false);
            mFrameView.setContainerShown(true);
        }
    }

    /**
     * In edit mode a tapped channel moves to the front of the add grid, marked new. Otherwise a
     * tap opens that channel: if anything changed, the save runs first and sends the click when it
     * finishes; if not, the click is sent at once and the screen closes.
     */
    private void onEditItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editMode) {
            if (addAdapter != null) {
                final ChannelItem channel = editAdapter.removeItem(position);
                subscribedChannels.remove(channel);
                channel.isNew = true;
                addAdapter.insertItem(0, channel);
            } else {
                ToastUtils.showToastRes(R.string.data_init);
            }
        } else {
            if (channelsChanged || hasChanges()) {
                saveChanges(() -> postChannelClick(position));
            } else {
                final ChannelItem cache = editAdapter.getItem(position);
                BusProvider.post(new ChannelClickEvent(cache));
                getActivity().finish();
            }
        }
    }

    /**
     * Reads the position when the save has finished. The subscribed grid has not changed since the
     * tap, because the save is already under way.
     */
    private void postChannelClick(int position) {
        ChannelItem cache = editAdapter.getItem(position);
        BusProvider.post(new ChannelClickEvent(cache));
    }

    /**
     * Works in any mode. The tapped channel goes to the end of the subscribed grid. The head of
     * overflowItems then refills the add grid, which keeps it at up to twelve shown items while
     * any are queued.
     */
    private void onAddItemClick(AdapterView<?> parent, View view, int position, long id) {

        final ChannelItem channel = addAdapter.removeItem(position);
        if (!subscribedChannels.contains(channel)) {
            subscribedChannels.add(channel);
        }
        editAdapter.addItem(channel);
        if (!overflowItems.isEmpty()) {
            addAdapter.addItem(overflowItems.removeFirst());
        }
    }

    /**
     * Only the empty state is shown; this code does not retry the request.
     */
    private void showLoadError(boolean isGuest, HttpException exception) {
        mFrameView.setEmptyShown(true);
    }

    /**
     * Returns false before loading finishes. Otherwise it compares the sizes, then the items one
     * by one in order, so a drag reorder also counts: [0,A,B] against [0,B,A] differs at index 1.
     */
    private boolean hasChanges() {
        final ArrayList<ChannelItem> oldChannels = channelList;
        if (oldChannels.isEmpty() || editAdapter == null) {
            return false;
        }
        final ArrayList<ChannelItem> newChannels = editAdapter.getItems();
        final int size = oldChannels.size();
        if (size != newChannels.size()) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            if (!oldChannels.get(i).equals(newChannels.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void saveChanges(Runnable onSaveFinished) {
        submitChanges(onSaveFinished);
    }

    /**
     * Builds one entry per channel. Subscribed channels other than id 0 get is_del 0, and every
     * add-grid channel gets is_del 1. The same values are written onto the in-memory items. For
     * example, subscribed [local, 5, 7] and add [9] give
     * [{"cat_id":5,"is_del":0},{"cat_id":7,"is_del":0},{"cat_id":9,"is_del":1}].
     */
    private void submitChanges(Runnable onSaveFinished) {
        progressDialog.show();
        final JsonArray array = new JsonArray();
        final ArrayList<ChannelItem> editChannels = editAdapter.getItems();
        final ArrayList<ChannelItem> addChannels = addAdapter.getItems();
        if (!ListUtils.isEmpty(editChannels)) {
            for (int i = 0; i < editChannels.size(); i++) {
                ChannelItem channel = editChannels.get(i);
                if (channel.id != 0) {
                    channel.is_del = 0;
                    JsonObject object = new JsonObject();
                    object.addProperty("cat_id", channel.id);
                    object.addProperty("is_del", 0);
                    array.add(object);
                }
            }
        }
        if (!ListUtils.isEmpty(addChannels)) {
            for (int i = 0; i < addChannels.size(); i++) {
                ChannelItem channel = addChannels.get(i);
                channel.is_del = 1;
                JsonObject object = new JsonObject();
                object.addProperty("cat_id", channel.id);
                object.addProperty("is_del", 1);
                array.add(object);
            }
        }
        // The server call gets the array as a JSON string. On failure, the dialog is dismissed, a
        // toast is shown, and the screen stays open.
        RxHttp.call(this, "update_channels", response -> onSubmitResponse(editChannels, addChannels, onSaveFinished, response), (isGuest, ex) -> {
            progressDialog.dismiss();
            showSubmitError(isGuest, ex);
        }, array.toString());
    }

    /**
     * An unsuccessful response closes the dialog, shows a toast and keeps the screen open. A
     * successful one writes the database through the RxSchedulers.io_main transformer. Both
     * onError and onComplete call onSaveFinished, so a failed local write still notifies listeners
     * and closes the screen.
     */
    private void onSubmitResponse(ArrayList<ChannelItem> editChannels, ArrayList<ChannelItem> addChannels, Runnable onSaveFinished, HttpResponse response) {
        if (response.success) {
            Observable.create(e -> persistChannels(editChannels, addChannels, e)).compose(RxSchedulers.io_main()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onError(Throwable e) {
                    onSaveFinished(onSaveFinished);
                }

                @Override
                public void onComplete() {
                    onSaveFinished(onSaveFinished);
                }
            });
        } else {
            progressDialog.dismiss();
            ToastUtils.showToastAsync("修改失败，请稍后重试");
        }
    }

    /**
     * Ignores both arguments and shows the same toast as an unsuccessful response.
     */
    private static void showSubmitError(boolean isGuest, HttpException ex) {
        ToastUtils.showToastAsync("修改失败，请稍后重试");
    }

    /**
     * Removing the current subscribed items from the snapshot leaves the channels dropped during
     * this visit, and their rows are deleted by id. This empties the snapshot in place. Sort
     * values are then the index plus 10000, so subscribed [local, 5, 7] gives 5 the value 10001
     * and 7 the value 10002, while add [9, 3] gives 9 the value 10000 and 3 the value 10001.
     */
    private void persistChannels(ArrayList<ChannelItem> editChannels, ArrayList<ChannelItem> addChannels, ObservableEmitter<Object> emitter) throws Exception {
        ContentResolver resolver = App.getAppResolver();
        ArrayList<ChannelItem> channelItemsTemp = channelList;
        channelItemsTemp.removeAll(editChannels);
        final int delChannelSize = channelItemsTemp.size();
        // 移除所有不可见的频道
        Uri uri = MyTable.CHANNEL_URI;
        for (int i = 0; i < delChannelSize; i++) {
            ChannelItem item = channelItemsTemp.get(i);
            resolver.delete(uri, "id=?", new String[]{String.valueOf(item.id)});
        }
        int editChannelSize = editChannels.size();
        // 更新所有可见频道排序
        for (int i = 1; i < editChannelSize; i++) {
            ChannelItem item = editChannels.get(i);
            item.sort = i + 10000;
            item.isNew = false;
            DbHelper.saveData(item, "id=?", String.valueOf(item.id));
        }
        int addChannelSize = addChannels.size();
        for (int i = 0; i < addChannelSize; i++) {
            ChannelItem item = addChannels.get(i);
            item.sort = i + 10000;
            item.isNew = true;
            DbHelper.saveData(item, "id=?", String.valueOf(item.id));
        }
        // Completing the stream sends the observer to onSaveFinished on its onComplete path.
        emitter.onComplete();
    }

    /**
     * Posts the refresh event with the final subscribed list before running the callback, so a
     * channel click follows the refresh. The activity is then finished whether or not a callback
     * was given.
     */
    private void onSaveFinished(Runnable onSaveFinished) {
        Loger.debug("通知列表刷新");
        BusProvider.post(new NotifyChannelEvent(editAdapter.getItems()));
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (onSaveFinished != null) {
            onSaveFinished.run();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A channel with is_use 1 joins the subscribed grid and the snapshot once, with no duplicates.
     * Any other value moves it from the subscribed grid to the front of the add grid. addAdapter
     * is set whenever editAdapter is, because showChannels creates both.
     */
    @Subscribe
    public void onChannelSubscribeEvent(ChannelSubscribeEvent event) {
        if (event == null || event.item == null || editAdapter == null) {
            return;
        }
        final ChannelItem item = event.item;
        channelsChanged = true;
        if (1 == item.is_use) {
            if (!subscribedChannels.contains(item)) {
                subscribedChannels.add(item);
            }
            if (!editAdapter.containsItem(item)) {
                editAdapter.addItem(item);
                channelList.add(item);
            }
        } else {
            editAdapter.removeItem(item);
            addAdapter.insertItem(0, item);
        }
    }

    @Subscribe
    public void onListLoadCompleteEvent(ListLoadCompleteEvent event) {
        // Does nothing while loadCompleteCallback is null.
        if (event != null && loadCompleteCallback != null) {
            loadCompleteCallback.run();
        }
    }

    @Override
    public void onOperate(int type, Bundle data) {
        // Only type 5, leaving the screen, is handled. With changes, onSaveFinished closes the
        // screen after saving. Without changes, the screen closes at once.
        if (5 == type) {
            if (channelsChanged || hasChanges()) {
                saveChanges(null);
            } else {
                getActivity().finish();
            }
        }
    }
}
