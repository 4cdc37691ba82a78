// Stand-in for sunfusheng GlideImageView (com.sunfusheng.glideimageview.GlideImageView), which no registry serves: an
// ImageView that loads image urls and drawable resources through Glide 4.
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageView extends ImageView {

    private RequestOptions requestOptions;

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the options that the following loads start from. */
    public GlideImageView apply(RequestOptions options) {
        requestOptions = options;
        return this;
    }

    /** Loads an image url. */
    public void load(String url) {
        Glide.with(this).load(url).apply(options()).into(this);
    }

    /** Loads an image url, showing the placeholder while it loads and when it fails. */
    public void load(String url, int placeholderResId) {
        Glide.with(this).load(url).apply(options().placeholder(placeholderResId).error(placeholderResId)).into(this);
    }

    /** Loads an image url with corners rounded by radiusDp. */
    public void load(String url, int placeholderResId, int radiusDp) {
        int radius = Math.max(1, Math.round(radiusDp * getResources().getDisplayMetrics().density));
        Glide.with(this).load(url).apply(options().placeholder(placeholderResId).error(placeholderResId)
                .transform(new RoundedCorners(radius))).into(this);
    }

    /** Loads a drawable resource, showing the placeholder while it loads and when it fails. */
    public void load(int resId, int placeholderResId) {
        Glide.with(this).load(resId).apply(options().placeholder(placeholderResId).error(placeholderResId)).into(this);
    }

    /** Loads a drawable resource; a GIF resource plays as an animation. */
    public void loadDrawable(int resId) {
        Glide.with(this).load(resId).apply(options()).into(this);
    }

    private RequestOptions options() {
        return requestOptions != null ? requestOptions.clone() : new RequestOptions();
    }
}
