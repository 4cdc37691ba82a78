/*
 * Hosts three message lists under a tab row, with one child fragment at a time in
 * fl_message_container. Tab clicks call selectTab, which builds a fresh list fragment and replaces
 * the current one. The title-bar "清空" view looks up whichever child is shown and, if it implements
 * OnTitleMenuSelectListener, asks it to clear.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;

/**
 * Message centre: tabs for replies to my comments, user messages and system notices, each a list
 * fragment. The title menu "清空" asks the shown list to clear its messages.
 */
public class MessageFragment extends TitleBarFragment {

    /**
     * Passed to the shown child when "清空" is pressed.
     */
    private ViewGroup container;
    private TextView[] tabs;
    /**
     * Starts at -1 so that the first selectTab(0) is not skipped as a repeat.
     */
    private int currentTab = -1;

    /**
     * Opens the message centre for a logged-in user; without one, the login page.
     */
    public static void openMessageCenter(Activity activity, UserInfo user) {
        // A null activity is ignored, and a missing user leads to the login page instead.
        if (activity == null) {
            return;
        }
        if (user == null) {
            LoginHelper.redirectToLogin(activity, null);
        } else {
            MoreActivity.startFragment(activity, MessageFragment.class, null);
        }
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, parent, false);
        container = view.findViewById(R.id.fl_message_container);
        tabs = new TextView[]{view.findViewById(R.id.tv_tab_reply), view.findViewById(R.id.tv_tab_user),
                view.findViewById(R.id.tv_tab_system)};
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i, so each click lambda keeps its own tab index.
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle3("消息中心");
        TextView clear = new TextView(getActivity());
        // The clear view is given the id R.id.menu_open before it is added to the title bar.
        clear.setId(R.id.menu_open);
        clear.setText("清空");
        clear.setGravity(Gravity.CENTER);
        clear.setOnClickListener(this::onClearMenuClick);
        getTitleBar().addMenuView(clear);
        selectTab(0);
    }

    private void selectTab(int index) {
        // Tapping the tab that is already shown does nothing. Any other tap creates a new
        // fragment, so a tab's list state is not kept across switches.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        Fragment fragment;
        if (index == 0) {
            fragment = new ReplyMessageListFragment();
        } else if (index == 1) {
            fragment = new UserMessageListFragment();
        } else {
            fragment = new SystemMessageListFragment();
        }
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab is marked selected. Index 0 is replies, 1 user messages, and any
            // other value system notices.
            tabs[i].setSelected(i == index);
        }
        // commit() is asynchronous, so the new child appears only once the transaction has run.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_message_container, fragment).commit();
    }

    private void onClearMenuClick(View view) {
        // Finds the child currently in the container. If it does not implement
        // OnTitleMenuSelectListener, the click does nothing.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_message_container);
        if (fragment instanceof OnTitleMenuSelectListener) {
            ((OnTitleMenuSelectListener) fragment).onTitleMenuSelect(container);
        }
    }
}
