/*
 * Lets the user pick a font size from an option group. The stored choice is an index into
 * Constans.TEXT_SIZES; when the activity is created it sizes the preview text and checks the
 * matching option. Each new pick is saved, applied to the preview and announced with
 * FontSizeChangeEvent, and the explanatory text comes from ConfigExplainModel when that has a
 * description.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.model.ConfigExplainModel;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.event.FontSizeChangeEvent;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;

public class SettingFontFragment extends TitleBarFragment {

	@Override
	public View createContentView(Context context, LayoutInflater inflater,
								  ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_font, container, false);
		binder = ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Kept so that onDestroyView can release the bound views.
	 */
	Unbinder binder;
	TextView tvTitle;
	TextView tvContent;
	ImageView ImageView02;
	MusicProgressBar seekbarTextfontpop;
	ImageView ImageView03;
	DivideLinearLayout llLight;
	ImageView imageviewTextfontpopZitidaxiao;
	OptionGroup ogFontSize;
	TextView tvSettingDismiss;
	TextView tvPrompt;
	RelativeLayout container;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		llLight.setVisibility(View.GONE);
		ogFontSize.setOnCheckListener((option, value) -> saveFontSize(option, value));
		// 10 is the preference key of the font size
		int textSize = PrefernceUtils.getIntOrDefault(10, 1);
		// Without a config model the content keeps its layout text; with one, HTML from
		// font_set_describe takes precedence over the string resource.
		ConfigExplainModel ce = ConfigExplainModel.get();
		if (null != ce) {
			if (!TextUtils.isEmpty(ce.font_set_describe))
				tvContent.setText(Html.fromHtml(ce.font_set_describe));
			else
				tvContent.setText(R.string.font_setting_content);
		}

		getTitleBar().setTitle(R.string.setting_font_size);
		// The stored value, default 1, must be a valid index into TEXT_SIZES.
		tvContent.setTextSize(Constans.TEXT_SIZES[textSize]);
		ogFontSize.setCheck(PrefernceUtils.getIntOrDefault(10, 1));
		tvSettingDismiss.setOnClickListener(v -> onBackClicked(v));
	}

	/**
	 * option is both the stored value and the TEXT_SIZES index: picking option 2 stores 2 and sets
	 * the preview to TEXT_SIZES[2].
	 */
	private void saveFontSize(int option, String value) {
		PrefernceUtils.putInt(10, option);
		tvContent.setTextSize(Constans.TEXT_SIZES[option]);
		BusProvider.post(new FontSizeChangeEvent());
	}

	private void onBackClicked(View v) {
		getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbind throws IllegalStateException when the bindings are already cleared, and the catch
		// keeps that from escaping onDestroyView.
		try {
			if (binder != null) {
				binder.unbind();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
