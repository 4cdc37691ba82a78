// Stand-in for MNImageBrowser's browser Activity (com.maning.imagebrowserlibrary.MNImageBrowserActivity), which no
// registry serves: shows the images of the MNImageBrowser settings it was opened with, one page each, loaded by the
// app's ImageEngine, with the app's custom view laid over them.
package com.maning.imagebrowserlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

/**
 * Shows the images from the last MNImageBrowser.show call as ViewPager pages, each loaded by the
 * app's ImageEngine. Either the custom shade view or a position/count text is laid over them. It
 * closes at once when no settings were given. Its pages are plain ImageViews, so in this stub they
 * give no pinch zoom, unlike the library's photo pages.
 */
public class MNImageBrowserActivity extends FragmentActivity {

    static MNImageBrowserActivity instance;

    private final SparseArray<ImageView> pageImages = new SparseArray<>();
    private MNImageBrowser browser;
    private ViewPager viewPager;
    private TextView numberIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browser = MNImageBrowser.current;
        if (browser == null) {
            finish();
            return;
        }
        instance = this;
        if (browser.fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
                if (browser.onPageChangeListener != null) {
                    browser.onPageChangeListener.onPageSelected(position);
                }
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (browser.customView != null) {
            if (browser.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) browser.customView.getParent()).removeView(browser.customView);
            }
            root.addView(browser.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (browser.indicatorType == ImageBrowserConfig.IndicatorType.Indicator_Number) {
            numberIndicator = new TextView(this);
            numberIndicator.setTextColor(Color.WHITE);
            root.addView(numberIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        setContentView(root);
        viewPager.setCurrentItem(browser.position, false);
        showNumber(viewPager.getCurrentItem());
    }

    ImageView getCurrentImageView() {
        return viewPager != null ? pageImages.get(viewPager.getCurrentItem()) : null;
    }

    private void showNumber(int position) {
        if (numberIndicator != null) {
            numberIndicator.setText((position + 1) + "/" + browser.imageList.size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return browser.imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(MNImageBrowserActivity.this);
            final ImageView imageView = new ImageView(MNImageBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            View progressView = null;
            if (browser.progressLayoutId != 0) {
                progressView = LayoutInflater.from(MNImageBrowserActivity.this).inflate(browser.progressLayoutId, page, false);
                page.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            final String url = browser.imageList.get(position);
            imageView.setOnClickListener(v -> {
                if (browser.onClickListener != null) {
                    browser.onClickListener.onClick(MNImageBrowserActivity.this, imageView, position, url);
                }
            });
            imageView.setOnLongClickListener(v -> {
                if (browser.onLongClickListener != null) {
                    browser.onLongClickListener.onLongClick(MNImageBrowserActivity.this, imageView, position, url);
                }
                return true;
            });
            if (browser.imageEngine != null) {
                browser.imageEngine.loadImage(MNImageBrowserActivity.this, url, imageView, progressView);
            }
            pageImages.put(position, imageView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pageImages.remove(position);
            container.removeView((View) object);
        }
    }
}
