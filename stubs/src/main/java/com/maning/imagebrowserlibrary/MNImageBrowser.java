// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.MNImageBrowser), which no registry serves: builds and
// opens the full-screen image browser (MNImageBrowserActivity) and gives access to the one that is open.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class MNImageBrowser {

    /** The settings of the browser being shown. */
    static MNImageBrowser current;

    private final Context context;
    ImageBrowserConfig.IndicatorType indicatorType;
    boolean fullScreen;
    View customView;
    int progressLayoutId;
    int position;
    ImageEngine imageEngine;
    ArrayList<String> imageList = new ArrayList<>();
    OnClickListener onClickListener;
    OnLongClickListener onLongClickListener;
    OnPageChangeListener onPageChangeListener;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    /** Starts the settings of a browser opened from context. */
    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    /** The open browser, or null. */
    public static FragmentActivity getCurrentActivity() {
        return MNImageBrowserActivity.instance;
    }

    /** Closes the open browser. */
    public static void finishImageBrowser() {
        if (MNImageBrowserActivity.instance != null) {
            MNImageBrowserActivity.instance.finish();
        }
    }

    /** The image view of the open browser's current page, or null. */
    public static ImageView getCurrentImageView() {
        return MNImageBrowserActivity.instance != null ? MNImageBrowserActivity.instance.getCurrentImageView() : null;
    }

    /** The images of the browser being shown. */
    public static ArrayList<String> getImageList() {
        return current != null ? current.imageList : new ArrayList<String>();
    }

    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType transformType) {
        return this;
    }

    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        return this;
    }

    /** Whether the browser hides the status bar. */
    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** A view laid over the pages, such as the app's own buttons and page number. */
    public MNImageBrowser setCustomShadeView(View customView) {
        this.customView = customView;
        return this;
    }

    /** The layout shown on each page while its image loads. */
    public MNImageBrowser setCustomProgressViewLayoutID(int progressLayoutId) {
        this.progressLayoutId = progressLayoutId;
        return this;
    }

    /** The page shown first. */
    public MNImageBrowser setCurrentPosition(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType screenOrientationType) {
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public MNImageBrowser setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    public MNImageBrowser setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /** Opens the browser, growing it out of sharedView when one is given. */
    public void show(View sharedView) {
        current = this;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextCompat.startActivity(context, intent, sharedView == null ? null
                : ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 0, 0, sharedView.getWidth(), sharedView.getHeight()).toBundle());
    }
}
