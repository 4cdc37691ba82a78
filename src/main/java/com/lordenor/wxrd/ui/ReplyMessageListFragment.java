/*
 * Shows a pull-to-refresh list of reply messages fetched in pages through the "reply_message_info"
 * call. From a popup menu the user can reply to, praise, copy or report an entry, and the title
 * menu clears all messages. loadMessages starts every fetch: on success onMessagesLoaded builds
 * the adapter from the first data, then either replaces items (isCacle true) or appends them and
 * advances page. On failure onLoadFailed picks an empty, retry or footer state. These paths share
 * the page field: full reloads reset it to 1, and pull-up asks for page + 1.
 */
package com.lordenor.wxrd.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.bean.ReplyMessage;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.list.adapter.ReplyComment2Adapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.ui.menu.CommentPopupWindow;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.Map;
import com.lordenor.wxrd.util.BaseDataParse;

public class ReplyMessageListFragment extends MyFragment implements View.OnClickListener, OnTitleMenuSelectListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * Assigned directly by ReplyMessageListFragment_ViewBinding, so these two fields cannot be
     * private, and they are null until onCreateView binds the layout.
     */
    PullToRefreshListView mListview;
    FrameView mFrameView;
    /**
     * Last page whose items were appended; full reloads set it back to 1, and only a successful
     * append in onMessagesLoaded raises it, so pulling up from page 3 requests 4 but page becomes
     * 4 only once that load succeeds.
     */
    private int page = 1;
    private CommentPopupWindow popupWindow;
    private ReplyComment2Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
        // Must run before onActivityCreated, which uses mListview and mFrameView in setupList.
        ButterKnife.bind(this, view);
        return view;
    }

    /*** 组件设置 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListview.setBackgroundResource(com.solvatia.core.R.color.white);
        // Frame clicks reach onClick, where only the empty container id triggers a reload.
        mFrameView.setOnClickListener(this);
        setupList();
    }

    private void setupList() {
        // BOTH enables pull-down, which fully reloads, and pull-up, which loads the next page;
        // both go to the OnRefreshListener methods below.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(this);
        mListview.getRefreshableView().setDividerHeight(0);
        Drawable drawable = App.getAppResources().getDrawable(R.drawable.ic_default_empty);
        mFrameView.setEmptyDrawable(drawable);
        mFrameView.setEmptyListener(this);
        // The progress state stays until onMessagesLoaded calls setContainerShown.
        mFrameView.setProgressShown(true);
        loadMessages(true, page);
    }

    /**
     * isCacle chooses replace (true) or append (false) handling of the result; objects are the
     * request arguments, here a page number, captured so that each retry resends the same request.
     */
    private void loadMessages(boolean isCacle, Object... objects) {
        RxHttp.callItems(this, "reply_message_info", ReplyMessage.class,
                (replyMessageList, hasNext, map) -> onMessagesLoaded(isCacle, replyMessageList, hasNext, map),
                (hasCache, error) -> onLoadFailed(isCacle, objects, hasCache, error), objects);
    }

    private void onMessagesLoaded(boolean isCacle, ArrayList data, Boolean hasNext, Map params) {
        // A response can arrive after the fragment is detached; returning here keeps the code from
        // touching views with no host activity.
        if (null == getActivity()) {
            return;
        }
        BusProvider.post(new RefreshUserInfoEvent());
        mFrameView.setContainerShown(true);
        // The first successful batch creates the adapter whatever isCacle is, and
        // onPullUpToRefresh does nothing until an adapter exists.
        if (null == adapter) {
            adapter = new ReplyComment2Adapter(getActivity(), data);
            adapter.setOnCommentListener(new ReplyComment2Adapter.OnCommentListener() {
                @Override
                public void onAvatarClick(View view, ReplyMessage comment) {
                }

                @Override
                public void onReplyClick(View view, ReplyMessage comment) {
                    replyToComment(comment);
                }

                @Override
                public void onItemClick(View view, int position, ReplyMessage info) {
                    if (popupWindow == null) {
                        popupWindow = new CommentPopupWindow(getActivity());
                    }
                    popupWindow.findChildView(R.id.tv_prise);
                    // The listener is replaced on every tap so the single shared popup acts on the
                    // entry just tapped.
                    popupWindow.setOnClickLitener((v) -> this.handleMenuAction(info, v));
                    // The y offset lifts the popup by the row height plus 50dp in pixels, so a
                    // 120px row with a 150px offset gives -270 and the popup sits above the row.
                    int offset = UnitUtils.dip2px(App.getAppContext(), 50);
                    int height = view.getHeight();
                    popupWindow.showAsDropDown(view, 0, -height - offset);
                }

                private void handleMenuAction(ReplyMessage info, View view) {
                    switch (view.getId()) {
                        case R.id.tv_reply:
                            replyToComment(info);
                            break;
                        case R.id.tv_prise:
                            // Only 0 sends a praise request; praiseComment sets it to 1 on
                            // success, so a second attempt only shows the toast.
                            if (info.is_support == 0) {
                                praiseComment(info);
                            } else {
                                ToastUtils.showToastRes(R.string.already_review);
                            }
                            break;
                        case R.id.tv_copy:
                            TextUtil.copyText(info.content, true);
                            break;
                        case R.id.tv_report:
                            feedbackComment(info);
                            break;
                        default:
                            break;
                    }
                }
            });
            mListview.setAdapter(adapter);
            if (adapter.isEmpty()) {
                mFrameView.setEmptyShown(true);
            }
            mFrameView.setContainerShown(true);
        } else {
            // true replaces the list (pull-down, retry, reload after posting or clearing); false
            // appends a further page and only then advances page.
            if (isCacle) {
                adapter.setItems(data);
            } else {
                page++;
                adapter.addItems(data);
            }
        }
        // hasNext decides whether the footer stays for loading more.
        mListview.setFooterShown(hasNext);
        if (adapter.isEmpty()) {
            mFrameView.setEmptyShown(true);
        }
        // Ends the pull gesture that triggered this load.
        mListview.onRefreshComplete();
    }

    private void onLoadFailed(boolean isCacle, Object[] objects, boolean z, HttpException error) {
        if (null == getActivity()) {
            return;
        }
        // The refresh animation stops on every failure, before a state is chosen.
        mListview.onRefreshComplete();
        // A failed full reload drops the old list, so the checks below see an empty adapter and
        // offer the whole-screen retry instead of the footer.
        if (isCacle && null != adapter) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        // -1 arms a frame retry only when nothing is listed; 4 and 5 end paging by hiding the
        // footer, or show the empty state if the list is empty; any other code retries from the
        // frame when empty, otherwise from the footer.
        switch (error.code) {
            case -1:
                if (null == adapter || adapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(() -> this.retryFromRefresh(isCacle, objects));
                }
                break;
            case 4:
            case 5:
                if (null != adapter && !adapter.isEmpty()) {
                    mListview.setFooterShown(false);
                } else {
                    mFrameView.setEmptyShown(true);
                }
                break;
            default:
                if (null == adapter || adapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(() -> this.retryFromEmpty(isCacle, objects));
                } else {
                    mListview.setFooterTryListener(() -> this.retryFromFooter(isCacle, objects));
                }
                break;
        }
    }

    /**
     * The three retry helpers all resend the isCacle flag and request arguments captured when the
     * load failed.
     */
    private void retryFromRefresh(boolean isCacle, Object[] objects) {
        loadMessages(isCacle, objects);
    }

    private void retryFromEmpty(boolean isCacle, Object[] objects) {
        loadMessages(isCacle, objects);
    }

    private void retryFromFooter(boolean isCacle, Object[] objects) {
        loadMessages(isCacle, objects);
    }

    /**
     * 点赞
     */
    private void praiseComment(ReplyMessage item) {
        String myUid = App.getUid();
        // Users cannot praise their own comment; an empty current uid skips this check.
        if (!TextUtils.isEmpty(myUid) && myUid.equals(item.uid)) {
            ToastUtils.showToastRes(R.string.myself_review);
            return;
        }
        // Header entries carry their own article_id, and other entries take their parent's, so
        // parent must be set on every non-header item.
        String itemId = item.isHeader ? item.article_id : item.parent.article_id;
        HttpManager.request(this, "prise_comment", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean z, int reports, Map<String, String> map, String result) {
                // The body is parsed only when z is true and the fragment is attached; only a
                // CommenBean with success raises the local count, sets the flag and redraws the
                // list.
                if (z && null != getActivity()) {
                    CommenBean resultBean = JsonUtils.fromJson(result, CommenBean.class);
                    if (null != resultBean && resultBean.success) {
                        item.support++;
                        item.is_support = 1;
                        ToastUtils.showToastAsync(App.getResString(R.string.add_praise_success));
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(boolean z, Exception e) {

            }
        }, itemId, item.commentid);
    }

    /**
     * 举报评论
     */
    private void feedbackComment(ReplyMessage item) {
        // Same article rule as praiseComment; z true shows the success toast and false the
        // already-reported toast, and onFail does nothing.
        String itemId = item.isHeader ? item.article_id : item.parent.article_id;
        HttpManager.request(this, "comment_feed_back", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean z, int reports, Map<String, String> map, String result) {
                if (z) {
                    ToastUtils.showToastAsync(App.getResString(R.string.feed_back_success));
                } else {
                    ToastUtils.showToastAsync(App.getResString(R.string.already_feed_back));
                }
            }

            @Override
            public void onFail(boolean z, Exception e) {

            }
        }, itemId, item.commentid);
    }

    /*** 回复评论 */
    private void replyToComment(ReplyMessage info) {
        Loger.debug("name:" + info.nickname);
        // Replying is allowed when the entry has no uid or a uid other than the current user's;
        // showCommentDialog then runs through RunUtils.runOnUiThread and rechecks the activity.
        if (TextUtils.isEmpty(info.uid) || !info.uid.equals(App.getUid())) {
            RunUtils.runOnUiThread(() -> showCommentDialog(info));
        } else {
            ToastUtils.showToastAsync("不能给自己评论哦~");
        }
    }

    private void showCommentDialog(ReplyMessage info) {
        if (null == getActivity()) {
            return;
        }
        // The submit callback gets the dialog and its progress bar, which postComment hides or
        // dismisses when the request ends.
        CommentDialog dialog = new CommentDialog(getActivity(), (dialog1, progress, content) -> this.submitComment(info, dialog1, progress, content));
        dialog.setHint(App.getResString(R.string.postcomment) + info.nickname);
        dialog.show();
    }

    private void submitComment(ReplyMessage comment, CommentDialog dialog, ProgressBar progress, String content) {
        postComment(dialog, progress, comment, content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_container:
                mFrameView.setProgressShown(true);
                // Tapping the empty view resets page to 1 and does a full reload.
                loadMessages(true, page = 1);
                break;
        }
    }

    /*** 发送评论 */
    private void postComment(Dialog dialog, ProgressBar progress, ReplyMessage info, String content) {
        // Sends info.article_id as given, with the replied-to commentid, the typed text and an
        // empty last argument.
        String item_id = info.article_id;
        RxHttp.call(this, "post_comment", new Action1<HttpResponse>() {
            @Override
            public void call(HttpResponse response) {
                if (null == getActivity()) {
                    return;
                }
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                Map<String, String> params = response.params;
                // On success the score from params is shown, the list reloads from page 1 and the
                // dialog closes; otherwise ButtonStateEvent(1, true) is posted and the dialog
                // stays open.
                if (response.success && null != getActivity() && null != params) {
                    int scoreVal = BaseDataParse.parseInt(params.get("score"));
                    ToastUtils.showCommentScore(getActivity(), scoreVal);
                    loadMessages(true, page = 1);
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                } else {
                    BusProvider.post(new ButtonStateEvent(1, true));
                }
            }
        }, new HttpAction() {
            @Override
            public void call(boolean result, HttpException error) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // result true posts ButtonStateEvent, shows the no-network toast and keeps the
                // dialog; false shows the server message, or a generic failure text when that is
                // empty, and closes the dialog.
                if (result) {
                    BusProvider.post(new ButtonStateEvent(1, true));
                    ToastUtils.showToastAsync(App.getResString(R.string.no_network));
                } else {
                    String message = error.message;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToastAsync(message);
                    } else {
                        ToastUtils.showToastAsync(App.getResString(R.string.comment_post_fail));
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }, item_id, info.commentid, content, "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // With no adapter, no first page has loaded and pulling up does nothing; otherwise it asks
        // for page + 1 in append mode and leaves page unchanged until that load succeeds.
        if (null != adapter) {
            loadMessages(false, page + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Resets page to 1 before the request goes out, so the list is replaced from the first
        // page.
        loadMessages(true, page = 1);
    }

    /*** 清除所有信息*/
    @Override
    public void onTitleMenuSelect(View view) {
        if (null == getActivity()) {
            return;
        }
        // Confirmation is offered only when messages are listed; confirming hands the title view
        // on as the container for the failure crouton.
        if (null != adapter && !adapter.isEmpty()) {
            new SnackBar(getActivity(), "是否将所有消息删除?", App.getResString(R.string.ok), (v -> {
                clearMessages(view, v);
            })).show();
        }
    }

    /**
     * 清除所有消息
     */
    private void clearMessages(View container, View v) {
        if (null != adapter && !adapter.isEmpty()) {
            // Sends "reply" as the only request argument; on success it refreshes user info and
            // reloads from page 1.
            HttpManager.request(this, "clear_message_info", new HttpManager.ResponseParamsListener() {
                @Override
                public void onSuccess(boolean z, int reports, Map<String, String> map, String result) {
                    if (z) {
                        BusProvider.post(new RefreshUserInfoEvent());
                        loadMessages(true, page = 1);
                    } else {
                        // The view handed to onTitleMenuSelect must be a ViewGroup for this cast.
                        PromptUtils.showCroutonInGroup(getActivity(), "删除所有消息失败", (ViewGroup) container);
                    }
                }

                @Override
                public void onFail(boolean z, Exception e) {

                }
            }, "reply");
        }
    }
}
