/*
 * Shows a feedback conversation and posts new messages to it. createContentView finds the list and
 * the input box and wires the send button. onActivityCreated then creates the adapter, hooks image
 * clicks and text long presses, and loads the conversation. A successful send clears the box and
 * reloads the whole list from the server rather than adding the message locally.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.FeedBackMessage;
import com.lordenor.wxrd.list.adapter.FeedBackAdapter;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;

/**
 * Feedback chat with the service: the conversation (tag feedback_list) and a box to send a new
 * message (tag post_feedback, content). Images open in the image browser, a long press copies a
 * text.
 */
public class FeedbackFragment extends TitleBarFragment {

    private ListView listView;
    private EditText input;
    private FeedBackAdapter adapter;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        listView = view.findViewById(R.id.lv_feedback);
        input = view.findViewById(R.id.et_feedback);
        // listView and input are assigned here, before onActivityCreated and the send handler use
        // them.
        view.findViewById(R.id.tv_send).setOnClickListener(this::onSendClick);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle3("意见反馈");
        // The adapter starts empty and is filled by loadMessages.
        adapter = new FeedBackAdapter(getActivity(), new ArrayList<>());
        adapter.setOnFeedItemClickListener(new FeedBackAdapter.OnFeedItemClickListener() {
            @Override
            public void onImageClick(View v, ArrayList<String> images, int position) {
                ImageUtils.showWebImage(FeedbackFragment.this, v, images, position);
            }

            @Override
            public void onTextLongClick(String content) {
                TextUtil.copyText(content, true);
            }
        });
        listView.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages() {
        RxHttp.callItems(this, "feedback_list", FeedBackMessage.class, (list, hasNext, params) -> {
            // Each load replaces every row and then selects the last one, so the list shows its
            // end.
            adapter.setItems(list);
            listView.setSelection(adapter.getCount() - 1);
        }, (noNetwork, e) -> {
            // Only no-network failures show a toast; any other load failure leaves the list as it
            // was without a message.
            if (noNetwork) {
                ToastUtils.showToastRes(R.string.no_network);
            }
        });
    }

    private void onSendClick(View view) {
        // The text is trimmed, so input made only of whitespace counts as empty and is never sent.
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastAsync("请输入内容");
            return;
        }
        // content is passed after the two listeners as the single request parameter.
        RxHttp.call(this, "post_feedback", response -> {
            if (response.success) {
                input.setText("");
                loadMessages();
            } else {
                // Shows the server's message when there is one, otherwise a generic failure text.
                ToastUtils.showToastAsync(TextUtils.isEmpty(response.message) ? "发送失败" : response.message);
            }
        }, (noNetwork, e) -> ToastUtils.showToastAsync(noNetwork ? "网络不可用" : "发送失败"), content);
    }
}
