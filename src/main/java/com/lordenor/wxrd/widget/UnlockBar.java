/*
 * Implements a slide-to-unlock bar. A thumb starts in the middle, and dragging it and releasing in
 * the left or right 30% of its travel fires the matching unlock listener, while taps on the side
 * views go to separate click listeners. initView inflates unlock_view, starts the shimmer arrows
 * and registers a one-shot layout listener that records the thumb's start X, its touch width and
 * its centered position once sizes are known. onTouchEvent moves thumbPosition between 0 and the
 * bar width minus thumbWidth, swaps the side icons as thresholds are crossed, and ends each
 * release or cancel in resetState.
 */
package com.lordenor.wxrd.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;

/**
 * 类似ios的滑动解锁
 */
public class UnlockBar extends RelativeLayout {
	private OnUnlockListener leftUnlockListener = null;
	private OnUnlockListener rightUnlockListener = null;

	private View.OnClickListener leftClickListener = null;
	private View.OnClickListener rightClickListener = null;

	private ImageView thumbView = null;
	private View leftLockView;
	private View rightLockView;
	private ImageView leftLockIcon1;
	private ImageView leftLockIcon2;
	private ImageView rightLockIcon1;
	private ImageView rightLockIcon2;
	/**
	 * Thumb width plus a 20dp band; it stays 0 until the first layout, so a DOWN cannot start a
	 * drag before then.
	 */
	private int thumbWidth = 0;
	/**
	 * Set only when a DOWN lands inside the thumb band; MOVE events are ignored while it is false.
	 */
	boolean dragging = false;
	/**
	 * Left edge of the thumb's touch band in the bar's coordinates, kept between 0 and
	 * getMeasuredWidth() - thumbWidth while dragging.
	 */
	private int thumbPosition = 0;
	int dragStartPosition = 0;
	float touchStartX = 0;
	float thumbStartX = 0;

	/**
	 * unlock listener
	 */
	public interface OnUnlockListener {
		void onUnlock();
	}

	public UnlockBar(Context context) {
		super(context);
		initView(context, null);
	}

	public UnlockBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public UnlockBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet set) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.unlock_view, this, true);


		thumbView = (ImageView) findViewById(R.id.img_thumb);
		ShimmerLayout leftArrowView = (ShimmerLayout) findViewById(R.id.lock_arrow_left_view);
		ShimmerLayout rightArrowView = (ShimmerLayout) findViewById(R.id.lock_arrow_right_view);
		leftLockView = findViewById(R.id.lock_left_view);
		rightLockView = findViewById(R.id.lock_right_view);

		leftLockView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftClickListener != null) {
					leftClickListener.onClick(leftLockView);
				}
			}
		});
		rightLockView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightClickListener != null) {
					rightClickListener.onClick(rightLockView);
				}
			}
		});

		leftLockIcon1 = (ImageView) findViewById(R.id.lock_left_view_1);
		leftLockIcon2 = (ImageView) findViewById(R.id.lock_left_view_2);
		TextView leftLockTime = (TextView) findViewById(R.id.lock_left_view_time);

		rightLockIcon1 = (ImageView) findViewById(R.id.lock_right_view_1);
		rightLockIcon2 = (ImageView) findViewById(R.id.lock_right_view_2);
		TextView rightLockReward = (TextView) findViewById(R.id.lock_right_view_reward);

		startShimmer(leftArrowView);
		startShimmer(rightArrowView);
		setLeftIconsVisible(false);
		ViewTreeObserver vto = getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed on its first call, so the values below are captured once and later
					// layout changes do not update them.
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
					thumbStartX = thumbView.getX();
					thumbWidth = thumbView.getWidth() + dpToPx(20);
					// Example: a 1000px bar with a 200px thumbWidth gives 800px of travel and a
					// centered position of 400.
					thumbPosition = (getWidth() - thumbWidth) / 2;
				}
			});
		}
	}

	/**
	 * 重置状态
	 */
	private void resetState() {
		// The thumb's view position, icons, thumbPosition and dragging are restored here.
		dragging = false;
		// The centered position is recomputed from the measured width, while the thumb view
		// returns to the X recorded at first layout.
		thumbPosition = (getMeasuredWidth() - thumbWidth) / 2;
		setMarginLeft(thumbStartX);
		setLeftIconsVisible(false);
		thumbView.setVisibility(View.VISIBLE);
		setLockCircleScale(1);
		// Restores the default side icons that a drag past either threshold replaced.
		rightLockIcon2.setImageResource(R.drawable.icon_locker);
		leftLockIcon2.setImageResource(R.drawable.article_jinbi);
	}

	private void setLeftIconsVisible(boolean visible) {
		// INVISIBLE keeps the icons' space, so toggling them does not shift the layout; the first
		// icon on both sides changes together.
		leftLockIcon1.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		rightLockIcon1.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void startShimmer(final ShimmerLayout shimmerLayout) {
		shimmerLayout.setTag(null);
		shimmerLayout.setAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Each time the animation ends, the shimmer is stopped and started again so it
				// keeps running.
				super.onAnimationEnd(animation);
				shimmerLayout.stopShimmerAnimation();
				shimmerLayout.startShimmerAnimation();
			}
		});
		shimmerLayout.startShimmerAnimation();
	}

	/**
	 * set on-unlock listener for left
	 */
	public void setOnUnlockListenerLeft(OnUnlockListener leftUnlockListener) {
		this.leftUnlockListener = leftUnlockListener;
	}

	/**
	 * set on-unlock listener for right
	 */
	public void setOnUnlockListenerRight(OnUnlockListener rightUnlockListener) {
		this.rightUnlockListener = rightUnlockListener;
	}

	/**
	 * set click listener for left
	 */
	public void setLeftOnClickListener(View.OnClickListener onClickListener) {
		this.leftClickListener = onClickListener;
	}

	/**
	 * set click listener for right
	 */
	public void setRightOnClickListener(View.OnClickListener onClickListener) {
		this.rightClickListener = onClickListener;
	}

	public void setLockCircleScale(float scale) {
		thumbView.setScaleX(scale);
		thumbView.setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handling still runs but its result is ignored; returning true below keeps the
		// rest of the gesture coming to this view.
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The bounds are exclusive: with thumbPosition 400 and thumbWidth 200, only x strictly
			// between 400 and 600 starts a drag.
			if ((event.getX() > thumbPosition) && (event.getX() < (thumbPosition + thumbWidth))) {
				dragging = true;
				touchStartX = event.getX();
				dragStartPosition = thumbPosition;
				setLockCircleScale(0.7f);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			// With 800px of travel, a release at 560 or more fires the right listener and one at
			// 240 or less fires the left; a release without a drag leaves the position centered
			// and only resets.
			if (thumbPosition >= (0.7 * (getMeasuredWidth() - thumbWidth))) {
				if (rightUnlockListener != null) {
					rightUnlockListener.onUnlock();
				}
				resetState();
			} else if (thumbPosition <= (0.3 * (getMeasuredWidth() - thumbWidth))) {
				if (leftUnlockListener != null) {
					leftUnlockListener.onUnlock();
				}
				resetState();
			} else {
				// Between the thresholds nothing fires and the thumb returns to the center.
				dragging = false;
				thumbPosition = (getMeasuredWidth() - thumbWidth) / 2;
				setLockCircleScale(1);
				setLeftIconsVisible(false);
				thumbView.setVisibility(View.VISIBLE);
				resetState();
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			resetState();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
			// move slider
			thumbPosition = (int) (dragStartPosition + (event.getX() - touchStartX));
			if (thumbPosition <= 0) {
				thumbPosition = 0;
			}
			if (thumbPosition >= (getMeasuredWidth() - thumbWidth)) {
				thumbPosition = getMeasuredWidth() - thumbWidth;
			}
			// Percentage of travel as an int; for example, thumbPosition 650 of 800 gives 81,
			// which snaps the thumb to the right end.
			int progress = (int) (thumbPosition * 100 / (float) (getMeasuredWidth() - thumbWidth));
			Logger.d("sliderPosition progress %s", progress);
			if (progress > 70) {
				// Past 70 or under 30, the thumb view snaps to that end and hides, and that side's
				// second icon shows its selected image.
				setMarginLeft(getMeasuredWidth() - thumbWidth);
				setLeftIconsVisible(false);
				rightLockIcon2.setImageResource(R.drawable.ic_unlock_selected);
				thumbView.setVisibility(View.INVISIBLE);
			} else if (progress < 30) {
				setMarginLeft(0);
				setLeftIconsVisible(false);
				leftLockIcon2.setImageResource(R.drawable.ic_lock_hongbao_selected);
				thumbView.setVisibility(View.INVISIBLE);
			} else {
				rightLockIcon2.setImageResource(R.drawable.icon_locker);
				leftLockIcon2.setImageResource(R.drawable.article_jinbi);
				thumbView.setVisibility(View.VISIBLE);
				setLeftIconsVisible(true);
				// In the middle band the thumb view follows the raw touch x, while the thresholds
				// use the clamped thumbPosition.
				setMarginLeft(event.getX());
			}
		}
		return true;
	}

	private void setMarginLeft(float x) {
		if (thumbView == null) {
			return;
		}
		thumbView.setX(x);
	}


	private int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// Example: 20dp at density 3.0 rounds to 60px.
		return Math.round((float) dp * density);
	}
}
