/*
 * Fills the eleven views of an app-wall row into an AppWallAdapter.ViewHolder, checking each one's
 * type as it is found by id. unbind clears the holder reference and every field. Once cleared, any
 * further unbind throws, and the holder keeps no views from the row.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.widget.LabelLinearLayout;

public class AppWallAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AppWallAdapter.ViewHolder viewHolder;

    public AppWallAdapter$ViewHolder_ViewBinding(AppWallAdapter.ViewHolder target, View source) {
        // The holder is stored so unbind can later null the same fields.
        this.viewHolder = target;
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", GlideImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appDesc = Utils.findRequiredViewAsType(source, R.id.app_desc, "field 'appDesc'", TextView.class);
        // appStatusDes must be a RoundTextView because the adapter calls getDelegate on it to
        // change its background colour.
        target.appStatusDes = Utils.findRequiredViewAsType(source, R.id.app_status_des, "field 'appStatusDes'", RoundTextView.class);
        target.llTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_layout, "field 'llTitleLayout'", RelativeLayout.class);
        target.appdownloaderDesc = Utils.findRequiredViewAsType(source, R.id.appdownloader_desc, "field 'appdownloaderDesc'", TextView.class);
        target.ivArticleThumb1 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb1, "field 'ivArticleThumb1'", GlideImageView.class);
        target.ivArticleThumb2 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb2, "field 'ivArticleThumb2'", GlideImageView.class);
        target.ivArticleThumb3 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb3, "field 'ivArticleThumb3'", GlideImageView.class);
        target.llImageLayout = Utils.findRequiredViewAsType(source, R.id.ll_image_layout, "field 'llImageLayout'", LinearLayout.class);
        // These last views are bound but never read by AppWallAdapter's bindView; they are still
        // required, so the layout must contain them.
        target.lrMoreArticle = Utils.findRequiredViewAsType(source, R.id.lr_more_article, "field 'lrMoreArticle'", LabelLinearLayout.class);
    }

    @Override
    public void unbind() {
        AppWallAdapter.ViewHolder target = this.viewHolder;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a failed or repeated call cannot reach
        // the holder again.
        this.viewHolder = null;
        target.appIcon = null;
        target.appName = null;
        target.appDesc = null;
        target.appStatusDes = null;
        target.llTitleLayout = null;
        target.appdownloaderDesc = null;
        target.ivArticleThumb1 = null;
        target.ivArticleThumb2 = null;
        target.ivArticleThumb3 = null;
        target.llImageLayout = null;
        target.lrMoreArticle = null;
    }
}
