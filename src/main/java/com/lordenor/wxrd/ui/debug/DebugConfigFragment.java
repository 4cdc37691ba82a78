/*
 * Shows the stored server address (preference 48) and saves whatever has been typed into the
 * editor each time the screen pauses.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.TitleBarFragment;

/**
 * Shows the server address (preference 48) and replaces it with the one typed when the screen is
 * left.
 */
public class DebugConfigFragment extends TitleBarFragment {
    TextView mDefaultUrl;
    EditText mEidtor;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_config, container, false);
        // The fields are bound before the view is returned, so onViewCreated can fill them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the "title" argument, or is null when there are no arguments.
        setTitle3(getArguments() != null ? getArguments().getString("title") : null);
        mDefaultUrl.setText(PrefernceUtils.getString(48));
    }

    @Override
    public void onPause() {
        // Saved on every pause rather than on a button press. Empty or whitespace-only input keeps
        // the stored address; for example, "  " leaves preference 48 unchanged.
        String url = mEidtor.getText().toString().trim();
        if (!TextUtils.isEmpty(url)) {
            PrefernceUtils.putString(48, url);
        }
        // The save happens before super.onPause.
        super.onPause();
    }
}
