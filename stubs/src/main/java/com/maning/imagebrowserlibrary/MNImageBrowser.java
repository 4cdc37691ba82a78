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
    public static MNImageBrowser a(Context context) {
        return new MNImageBrowser(context);
    }

    /** The open browser, or null. */
    public static FragmentActivity a() {
        return MNImageBrowserActivity.instance;
    }

    /** Closes the open browser. */
    public static void b() {
        if (MNImageBrowserActivity.instance != null) {
            MNImageBrowserActivity.instance.finish();
        }
    }

    /** The image view of the open browser's current page, or null. */
    public static ImageView c() {
        return MNImageBrowserActivity.instance != null ? MNImageBrowserActivity.instance.getCurrentImageView() : null;
    }

    /** The images of the browser being shown. */
    public static ArrayList<String> g() {
        return current != null ? current.imageList : new ArrayList<String>();
    }

    public MNImageBrowser a(ImageBrowserConfig.TransformType transformType) {
        return this;
    }

    public MNImageBrowser a(ImageBrowserConfig.IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        return this;
    }

    /** Whether the browser hides the status bar. */
    public MNImageBrowser a(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** A view laid over the pages, such as the app's own buttons and page number. */
    public MNImageBrowser a(View customView) {
        this.customView = customView;
        return this;
    }

    /** The layout shown on each page while its image loads. */
    public MNImageBrowser b(int progressLayoutId) {
        this.progressLayoutId = progressLayoutId;
        return this;
    }

    /** The page shown first. */
    public MNImageBrowser a(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser a(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser a(ArrayList<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public MNImageBrowser a(ImageBrowserConfig.ScreenOrientationType screenOrientationType) {
        return this;
    }

    public MNImageBrowser a(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public MNImageBrowser a(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    public MNImageBrowser a(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /** Opens the browser, growing it out of sharedView when one is given. */
    public void b(View sharedView) {
        current = this;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextCompat.startActivity(context, intent, sharedView == null ? null
                : ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 0, 0, sharedView.getWidth(), sharedView.getHeight()).toBundle());
    }
}
