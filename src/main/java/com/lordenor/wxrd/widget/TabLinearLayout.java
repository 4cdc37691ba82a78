/*
 * Turns a horizontal row of child views into tabs. Tapping a child selects it, marks it as
 * selected and tells an optional listener. An underline bar, plus an optional centered bitmap flag
 * above it, then slides from the previous tab to the new one. Selection is held in two indices,
 * lastPosition and selectPosition. While the animation runs, the draw pass uses its fraction to
 * place the bar between those two tabs, and lastPosition catches up when the animation ends.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class TabLinearLayout extends DivideLinearLayout {

	/**
	 * 选中状态的下方颜色高亮
	 */
	private final Paint paint;

	private int selectColor;

	private float selectHeight;

	private BitmapDrawable flagDrawable;

	private int lastPosition;
	private int selectPosition;
	private ValueAnimator animator;
	private float animProgress;
	private OnSelectListener selectListener;

	public TabLinearLayout(Context context) {
		this(context,null);
	}

	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setWillNotDraw(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Attribute index 0 gives the bar color (dark gray by default) and index 2 gives its
		// height (0 by default, which leaves no visible bar). Index 1 gives the flag image, where
		// -1 means none.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLinearLayout);
		setSelectColor(a.getColor(0, Color.DKGRAY));
		setSelectHeight(a.getDimension(2, 0));
		setSelectFlag(a.getResourceId(1, -1));
		a.recycle();
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		
		final int childCount = getChildCount();
		// Only children present when inflation finishes get a click listener, and each listener
		// captures its own index. selectPosition starts at 0, so the first child starts selected.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			child.setSelected(i == selectPosition);
			final int position = i;
            child.setOnClickListener((v) -> {
                TabLinearLayout.this.onItemClick(position,v);
            });
		}
	}

	private void onItemClick(int i, View v) {
		setSelectPosition(i);
	}
	
	public void setSelectPosition(int position){
		if(position != selectPosition){
			
			// Cancelling fires the old animator's end listener while selectPosition still holds
			// the old target. That snaps lastPosition to the tab the bar was last heading to, so
			// the new slide starts from there.
			if(animator != null){
				ValueAnimator animator = this.animator;
				animator.cancel();
			}
			selectPosition = position;
			// Only the animated fraction (0 to 1) is read, so the value passed here does not
			// affect drawing.
			this.animator = ValueAnimator.ofFloat(1);
            this.animator.addUpdateListener((animator) -> {
                TabLinearLayout.this.onAnimationUpdate(animator);
            });
			animator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					lastPosition = selectPosition;
				}
			});
			this.animator.start();
			
			final View select = getChildAt(selectPosition);
			final View last = getChildAt(lastPosition);
			if(select!=null){
				select.setSelected(true);
			}
			if(last!=null){
				last.setSelected(false);
			}
			if(selectListener !=null){
				// lastPosition still holds the previous tab here, because it only updates when the
				// animation ends.
				selectListener.onSelect(select,selectPosition,lastPosition);
			}
		}
	}
	
	private void onAnimationUpdate(final ValueAnimator anim) {
		animProgress = anim.getAnimatedFraction();
		invalidate();
	}

	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
		invalidate();
	}

	public void setSelectHeight(float selectHeight) {
		this.selectHeight = selectHeight;
		invalidate();
	}

	public void setSelectFlag(int sf) {
		// Passing -1 leaves the current flag in place.
		if (-1 != sf) {
			if(null != flagDrawable)
				flagDrawable = null;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), sf);
			this.flagDrawable = new BitmapDrawable(this.getResources(),bitmap);
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		final int count = getChildCount();
		if(count==0){
			return;
		}
		final int w = getWidth();
		final int h = getHeight();
		final int pl = getPaddingLeft();
		final int pr = getPaddingRight();
		final float selectHeight = this.selectHeight;
		
		final int width = w -pl-pr;
		// Tabs are treated as equal width, and integer division drops the remainder. For example,
		// 301 px over 3 tabs gives 100 px each.
		final int childWidth = width/count;
		// For example, with lastPosition 0, selectPosition 2 and childWidth 100, the offset at
		// progress 0.5 is 100. The bar then spans 100 to 200 past the left padding.
		final float animOffset = (selectPosition-lastPosition)*childWidth*animProgress;
		
		paint.setColor(selectColor);
		paint.setStrokeWidth(selectHeight);
		canvas.drawRect(lastPosition*childWidth+pl+animOffset,h-selectHeight,(lastPosition+1)*childWidth+pl+animOffset,h, paint);

		if(flagDrawable !=null){
			int fw = flagDrawable.getIntrinsicWidth();
			int fh = flagDrawable.getIntrinsicHeight();
			// Centers the flag over the bar's current tab and places it directly on top of the
			// bar. For example, childWidth 100 and flag width 20 put it 40 px into the tab.
			int left = lastPosition*childWidth + pl + (int)animOffset + (childWidth - fw)/2;
			flagDrawable.setBounds(left, h - (int)selectHeight - fh, left + fw, h - (int)selectHeight - fh + fh);
			flagDrawable.draw(canvas);
		}
	}

	public void setOnSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnSelectListener {
		void onSelect(View child, int position,int last);
	}
}
