/*
 * Wraps a ViewPager whose PagerAdapter refresh rebuilds from the models list, creating one
 * GlideImageView per page; the Adapter fills each page and the Delegate hears its taps. Auto play
 * is a Runnable posted on this view. startAutoPlay clears any pending post and posts again only
 * while auto play is enabled, the view is attached and there are two or more items. Each run
 * advances the page and calls startAutoPlay again. Page changes invalidate the view so
 * dispatchDraw redraws the dots over the pager.
 */
package com.lordenor.wxrd.widget.bgabanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sunfusheng.glideimageview.GlideImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through its items (one image view per item, filled by the adapter), with a
 * dot per item at the bottom. With auto play on and more than one item it moves to the next item
 * every three seconds; a tap on an item goes to the delegate.
 */
public class BGABanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;
    private final ViewPager viewPager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Items in display order; the pager adapter, the auto play task and the dots all read their
     * count from here.
     */
    private final List<Object> models = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private boolean autoPlayAble = true;
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 items, index 2 becomes 0. The task
            // then schedules itself again through startAutoPlay.
            if (models.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
            }
            startAutoPlay();
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws the dots for the newly selected page.
                invalidate();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Turning auto play off removes the pending move; turning it on schedules one if the other
        // conditions hold.
        startAutoPlay();
    }

    public void setAdapter(Adapter<? extends View, ?> adapter) {
        this.adapter = adapter;
        // A new PagerAdapter is installed, so the pages are filled again by the new adapter.
        refresh();
    }

    public void setDelegate(Delegate<? extends View, ?> delegate) {
        this.delegate = delegate;
    }

    /** The items to page through; tips (texts per item) are not shown. */
    public void setData(List<?> models, List<String> tips) {
        // Null models leave the banner empty. Otherwise the elements are copied into the banner's
        // own list.
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        refresh();
        startAutoPlay();
    }

    private void refresh() {
        // Setting a fresh PagerAdapter makes the ViewPager drop its current pages and build them
        // again from the current models.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                GlideImageView itemView = new GlideImageView(getContext(), null);
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // model and position are captured here, so the click listener reports the item
                // this page was built for.
                Object model = models.get(position);
                if (adapter != null) {
                    adapter.fillBannerItem(BGABanner.this, itemView, model, position);
                }
                itemView.setOnClickListener(v -> {
                    if (delegate != null) delegate.onBannerItemClick(BGABanner.this, v, model, position);
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        invalidate();
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending task, however often this is called.
        removeCallbacks(autoPlayTask);
        // Posts only while attached. onAttachedToWindow calls this again, and onDetachedFromWindow
        // removes the task.
        if (autoPlayAble && models.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = models.size();
        if (count < 2) return;
        float r = 3 * getResources().getDisplayMetrics().density;
        float gap = 4 * r;
        // Centres the row of dots. For example, density 2 gives r = 6 px and gap = 24 px, so 3
        // dots at width 720 have centres at 336, 360 and 384, each 18 px above the bottom.
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() - 3 * r;
        for (int i = 0; i < count; i++) {
            // The current page's dot is opaque white; the others are half transparent.
            dotPaint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, y, r, dotPaint);
        }
    }

    /** Fills the view of one item. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Told of a tap on an item. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
