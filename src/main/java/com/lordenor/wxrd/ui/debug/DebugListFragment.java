/*
 * Shows a list of debug screens and opens the chosen one inside MoreActivity. newInstance stores
 * an is_debug flag in the arguments. createContentView inflates the list layout and binds
 * mListView, and onActivityCreated then fills it from the debug_list string array and hooks up
 * onDebugItemClick. The click handler maps a row position to a fragment class, so the order of the
 * array entries must match the switch.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.list.adapter.DebugListAdapter;
import com.lordenor.wxrd.ui.TitleBarFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class DebugListFragment extends TitleBarFragment {
    /**
     * Set by ButterKnife.bind in createContentView and null before that, so onActivityCreated
     * relies on the content view having been created first.
     */
    ListView mListView;

    /**
     * Returns a fresh fragment whose arguments carry isDebug under the key is_debug.
     */
    public static DebugListFragment newInstance(boolean isDebug) {
        Bundle args = new Bundle();
        args.putBoolean("is_debug", isDebug);
        DebugListFragment fragment = new DebugListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View layout = layoutInflater.inflate(R.layout.fragment_list, viewGroup, false);
        ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle2(R.string.debug_mode);
        String[] debug_list = App.getStringArrayRes(R.array.debug_list);
        String[] filePaths = App.getStringArrayRes(R.array.debug_list);
        mListView.setDividerHeight(0);
        // The labels are copied into a mutable ArrayList before they reach the adapter.
        ListAdapter adapter = new DebugListAdapter(getActivity(), new ArrayList<String>(Arrays.asList(debug_list)), filePaths);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this::onDebugItemClick);
    }

    private void onDebugItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // The clicked row's label becomes the title argument. For example, clicking row 1 opens
        // DebugInfoFragment titled with the second entry of debug_list.
        args.putString("title", mListView.getAdapter().getItem(position).toString());
        switch (position) {
            case 0:
                MoreActivity.startFragment(getActivity(), DebugAppInfoFragment.class, args);
                break;
            case 1:
                MoreActivity.startFragment(getActivity(), DebugInfoFragment.class, args);
                break;
            case 2:
                MoreActivity.startFragment(getActivity(), DebugConfigFragment.class, args);
                break;
            case 3:
                MoreActivity.startFragment(getActivity(), DebugOtherFragment.class, args);
                break;
            case 4:
                // Row 4 opens DebugEntranceFragment without any arguments, so it gets no title;
                // positions past 4 match no case and do nothing.
                MoreActivity.startFragment(getActivity(), DebugEntranceFragment.class, null);
                break;
        }
    }
}
