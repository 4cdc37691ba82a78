/*
 * Implements a GridView whose items can be long-pressed and dragged to a new slot. A long press
 * snapshots the item's view into a bitmap and enters the dragging state. While the finger is over
 * another allowed cell, the visible items in between slide one slot with translate animations.
 * When the last of those slides ends, the adapter data is reordered by adjacent swapItem calls and
 * dragPosition moves to the target. dispatchDraw paints the bitmap under the finger, growing by
 * dragScale as animProgress[0] rises. On release, animProgress[1] shrinks the bitmap onto the drop
 * cell before the state returns to idle. Positions in filterPositions cannot be picked up, dropped
 * on, or clicked, and setAdapter always adds position 0 to them.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.lordenor.wxrd.list.adapter.MyBaseAdapter;
import com.lordenor.wxrd.util.Loger;

import java.util.ArrayList;

/**
 * 拖拽排序GridView
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
	/** 普通状态 */
	public static final int STATE_IDLE = 0;
	/** 拖拽状态 */
	public static final int STATE_DRAGGING = 1;
	/** 正在拖拽并交换位置 */
	public static final int STATE_SWAPPING = 2;
	/** 结束拖拽 */
	public static final int STATE_RELEASING = 3;

	/** 动画进度 */
	private float[] animProgress;
	/** 不可拖动的位置集合 */
	private final ArrayList<Integer> filterPositions;
	/**
	 * Set only in setAdapter. Swaps, the filter list and the drag-state callbacks all go through
	 * it, and setDragEnable does nothing while it is null.
	 */
	private DragAdapter dragAdapter;
	private OnDragListener dragListener;

	/** 是否开启长按拖拽 */
	private boolean dragEnabled;
	/**
	 * Anti-aliased paint used to draw the floating bitmap scaled into its destination rect.
	 */
	private Paint bitmapPaint;
	private static final int FLAG_NONE = 0;
	private static final int FLAG_SET = 1;
	/** 拖动缩放比例 */
	private float dragScale;
	/** 拖拽状态 */
	private int dragState;
	/** 原始拖动项坐标 */
	private Rect itemRect;
	/** 拖动项位图 */
	private Bitmap dragBitmap;
	/**
	 * Latest DOWN or MOVE coordinates in this view's space; drawDragView centres the floating
	 * bitmap on them.
	 */
	private int touchX, touchY;
	/** 原拖动adapter中的位置 */
	public int dragPosition;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setWillNotDraw(false);
		// Index 0 holds the pick-up grow fraction and index 1 the release fraction; animateThen
		// writes whichever index it is given.
		animProgress = new float[2];
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filterPositions = new ArrayList<>();
		// Styleable values are read by index: 2 gives dragScale (0 means the item does not grow),
		// and 1 gives dragEnabled, which defaults to true.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragGridView);
		// 缩放
		dragScale = typedArray.getFloat(2, 0.f);
		// 读取但未使用的属性
		typedArray.getColor(0, 0);
		typedArray.getDimension(3, 0.f);
		typedArray.getDimension(5, 0.f);
		typedArray.getInteger(4, 3);
		dragEnabled = typedArray.getBoolean(1, true);
		typedArray.recycle();
	}

	/**
	 * 是否允许拖动, 可以在运行期间设置
	 */
	public void setDragEnable(boolean enable) {
		// Before an adapter exists this returns early; setAdapter calls it again with dragEnabled.
		// Enabling makes this view its own long-click listener, which is the only way a drag
		// starts.
		if (dragAdapter == null) {
			return;
		}
		if (enable) {
			setOnItemLongClickListener(this);
		} else {
			setOnItemLongClickListener(null);
		}
		invalidate();
	}


	/**
	 * 设置不拖动项
	 */
	public void setFilterPosition(int... position) {
		// Positions are appended, never removed, and duplicates are kept; e.g.
		// setFilterPosition(3, 5) after setAdapter leaves [0, 3, 5]. The whole accumulated list is
		// handed to the adapter.
		if (position != null) {
			for (int pos = 0; pos < position.length; pos++) {
				filterPositions.add(position[pos]);
			}
			if (dragAdapter != null) {
				dragAdapter.setFilterPositions(filterPositions);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The drag logic never changes the return value; GridView's own handling still decides
		// interception and click or long-click detection.
		handleTouch(ev); // 处理拖拽
		return super.onInterceptTouchEvent(ev); // 处理点击
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev); // 处理拖拽
		return super.onTouchEvent(ev); // 处理点击
	}

	private void handleTouch(MotionEvent ev) {
		// DOWN and MOVE only record coordinates and, during a drag, test for a swap. UP and CANCEL
		// call startRelease, which does nothing unless a drag is active.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_DOWN:
				handleDragMove((int) ev.getX(), (int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startRelease();
				break;
		}
	}

	/**
	 * 移动拖动
	 */
	private void handleDragMove(int x, int y) {
		this.touchX = x;
		this.touchY = y;
		// Only STATE_DRAGGING qualifies, so while a swap animation runs (STATE_SWAPPING) further
		// moves just reposition the drawn bitmap. reorderItems switches back to dragging
		// afterwards.
		if (STATE_DRAGGING == dragState && dragBitmap != null && dragPosition != AdapterView.INVALID_POSITION) {
			// 如果状态为 1 并且已经设置拖动项的图片地址不为空,使可以拖动
			int fromPos = dragPosition;// 原item位置
			int toPos = pointToPosition(x, y); // 根据坐标获取新的item位置
			// The target must be a real cell that is not filtered and differs from the origin.
			if (AdapterView.INVALID_POSITION != toPos && !filterPositions.contains(toPos) && fromPos != toPos) {//当前位置是可drop项,则更新位置
				dragState = STATE_SWAPPING; // 更新状态为交换位置中
				// Slides the dragged cell's own view to the target with no end action.
				animateItemSwap(fromPos, toPos, false, null);
				Loger.debug("dragPosition:" + fromPos + " position:" + toPos);
				// Example, moving from 5 to 2: i runs 2, 3, 4, and those views slide to 3, 4, 5.
				// Only i == 4 (fromPos - 1) carries the reorder callback, so reorderItems runs
				// once. Moving from 2 to 5, i runs 5, 4, 3 and only i == 3 carries it.
				boolean firstEnd = fromPos > toPos;// 首尾位置方向
				for (int i = toPos; firstEnd ? i < fromPos : i > fromPos; i = firstEnd ? i + 1 : i - 1) {
					//更新其余可见项
					animateItemSwap(i, i + (firstEnd ? 1 : -1), firstEnd ? i == fromPos - 1 : i - 1 == fromPos, () -> reorderItems(fromPos, toPos));
				}
				// Arguments are passed as target, then origin.
				if (dragListener != null) dragListener.onItemMoved(toPos, fromPos);
			}
		}
		invalidate();
	}

	/**
	 * Moves the item at fromPos to toPos by adjacent swaps, shifting everything between one slot
	 * back toward fromPos. E.g. 1→4 swaps (1,2), (2,3), (3,4). Equal positions swap nothing. The
	 * state returns to dragging only if still swapping, so a release that began meanwhile is kept.
	 */
	private void reorderItems(int fromPos, int toPos) {
		if (fromPos < toPos) {
			if (1 < toPos - fromPos) {// 间隔2项-常规方法
				for (int i = fromPos; i < toPos; i = i + 1) {
					dragAdapter.swapItem(i, i + 1);//在这里已经修改了原始数据位置
				}
			} else {
				dragAdapter.swapItem(fromPos, toPos);
			}
		} else if (fromPos > toPos) {// 间隔2项-回退法
			if (1 < fromPos - toPos) {
				for (int i = fromPos; i > toPos; i = i - 1) {
					dragAdapter.swapItem(i, i - 1);//在这里已经修改了原始数据位置
				}
			} else {
				dragAdapter.swapItem(fromPos, toPos);
			}
		}
		dragPosition = toPos;// drop项
		if (STATE_SWAPPING == dragState) {
			dragState = STATE_DRAGGING; // 更新状态为拖动中
		}
		dragAdapter.notifyDataSetChanged(); // 更新gridview里的item
	}

	/**
	 * 将指定位置的项平移到目标项的位置, 结束后按需执行回调
	 */
	private void animateItemSwap(int fromPos, int toPos, boolean runOnEnd, Runnable endAction) {
		// The offset is the difference between the two hit rects' top-left corners, so fromView
		// appears to move into toView's cell over 200 ms. fillAfter holds it there until
		// onAnimationEnd clears it. Both positions must be visible, since getItemViewAt yields
		// views only for visible positions.
		View fromView = getItemViewAt(fromPos);
		View toView = getItemViewAt(toPos);
		Rect fromRect = new Rect();
		fromView.getHitRect(fromRect);
		Rect toRect = new Rect();
		toView.getHitRect(toRect);
		TranslateAnimation animation = new TranslateAnimation(0.f, toRect.left - fromRect.left, 0.f, toRect.top - fromRect.top);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				fromView.clearAnimation();
				if (runOnEnd && endAction != null) {
					endAction.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationStart(Animation anim) {
			}
		});
		fromView.startAnimation(animation);
	}

	/**
	 * 停止摇动和拖动,恢复正常状态
	 */
	private void startRelease() {
		// Only an active drag is released. STATE_RELEASING switches drawDragView to the
		// shrink-to-cell branch, and resetDrag runs after the 100 ms animation. The listener hears
		// about the release immediately, not after the animation.
		if (STATE_DRAGGING == dragState || STATE_SWAPPING == dragState) {
			dragState = STATE_RELEASING;
			animateThen(1, () -> {
				resetDrag();
			});
			// Clears the disallow-intercept request that onItemLongClick sent up the parent chain.
			requestDisallowInterceptTouchEvent(false);
			if (dragListener != null) dragListener.onDragRelease();
		}
	}

	/**
	 * 重置所有视图,停止拖动
	 */
	private void resetDrag() {
		// Nulling the bitmap stops dispatchDraw from painting it. The adapter then receives
		// moveItem(STATE_IDLE, -1).
		recycleDragBitmap();
		dragState = STATE_IDLE;
		View view = getChildAt(dragPosition);
		if (view != null) view.setSelected(false);
		dragAdapter.moveItem(dragState, AdapterView.INVALID_POSITION);
	}

	/**
	 * 返回一个可视item view, 不可见时返回 null
	 */
	public View getItemViewAt(int position) {
		// Children are indexed from the first visible position; e.g. first visible 8 and position
		// 10 give child 2.
		int firstVisiblePosition = getFirstVisiblePosition();
		int lastVisiblePosition = getLastVisiblePosition();
		if (position < firstVisiblePosition || position > lastVisiblePosition) {
			return null;
		}
		return getChildAt(position - firstVisiblePosition);
	}

	/**
	 * 释放拖动位图
	 */
	private void recycleDragBitmap() {
		// The field is nulled after recycling, so repeated calls do nothing and dispatchDraw's
		// null check ends drawing.
		if (dragBitmap != null && !dragBitmap.isRecycled()) {
			dragBitmap.recycle();
			dragBitmap = null;
			invalidate();
		}
	}

	/**
	 * 设置拖拽适配器
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Anything that is not a DragAdapter raises IllegalArgumentException. dragAdapter is
		// assigned before setDragEnable because that method returns early on null. Position 0 is
		// then always made fixed.
		if (!(adapter instanceof DragAdapter)) {
			throw new IllegalArgumentException("mAdapter 必须继承DragAdapter");
		}
		dragAdapter = (DragAdapter) adapter;
		super.setAdapter(adapter);
		setDragEnable(dragEnabled);
		setFilterPosition(0);
	}


	/**
	 * Over 100 ms, the accelerate-decelerate fraction from 0 to 1 is written into
	 * animProgress[start] with a redraw each frame, and func runs at the end. start must be 0 or
	 * 1.
	 */
	public void animateThen(final int start, final Runnable func) {
		ValueAnimator shakeAnim = ValueAnimator.ofFloat(1.f);
		shakeAnim.setDuration(100);
		shakeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		shakeAnim.addUpdateListener(anim -> updateAnimProgress(start, anim));
		shakeAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {
				super.onAnimationEnd(anim);
				if (func != null) {
					func.run();
				}
			}
		});
		shakeAnim.start();
	}

	/**
	 * 刷新动画进度
	 */
	private void updateAnimProgress(int pos, ValueAnimator anim) {
		// The animated fraction is the elapsed fraction after the interpolator, not the animator's
		// value.
		animProgress[pos] = (float) anim.getAnimatedFraction();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//避免高度测量为空
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The bitmap exists only between a long press and resetDrag. It is drawn after the
		// children so it floats above them.
		if (dragBitmap == null) return;
		drawDragView(canvas, touchX, touchY, itemRect);//绘制拖动项
	}

	/**
	 * 绘制拖动项
	 */
	private void drawDragView(Canvas canvas, int x, int y, Rect rect) {
		// offsetX and offsetY are half the original item size; the scale offsets add the growth on
		// each side.
		int offsetX = rect.width() / 2;
		int offsetY = rect.height() / 2;
		int itemWidth = rect.width();
		int itemHeight = rect.height();
		Rect dragRect;
		if (STATE_RELEASING != dragState) {
			// Example: a 100×80 item with dragScale 0.2 at progress 1 gives scaleOffsetX 10 and
			// scaleOffsetY 8, so the bitmap is drawn 120×96 around the clamped touch point.
			int scaleOffsetX = (int) (rect.width() * dragScale * animProgress[0]) / 2;
			int scaleOffsetY = (int) (rect.height() * dragScale * animProgress[0]) / 2;
			Point offsetPoint = clampDragPoint(x, y, itemWidth + 2 * scaleOffsetX, itemHeight + 2 * scaleOffsetY);
			dragRect = new Rect(offsetPoint.x - offsetX - scaleOffsetX,
					offsetPoint.y - offsetY - scaleOffsetY,
					offsetPoint.x + offsetX + scaleOffsetX,
					offsetPoint.y + offsetY + scaleOffsetY);
		} else {
			// During release the growth shrinks with 1 - progress.
			int scaleOffsetX = (int) (rect.width() * dragScale * (1.f - animProgress[1])) / 2;
			int scaleOffsetY = (int) (rect.height() * dragScale * (1.f - animProgress[1])) / 2;
			Point offsetPoint = clampDragPoint(x, y, itemWidth + 2 * scaleOffsetX, itemHeight + 2 * scaleOffsetY);
			dragRect = new Rect(offsetPoint.x - offsetX - scaleOffsetX,
					offsetPoint.y - offsetY - scaleOffsetY,
					offsetPoint.x + offsetX + scaleOffsetX,
					offsetPoint.y + offsetY + scaleOffsetY);
			// After reorderItems, dragPosition is the cell the item was dropped on.
			View dropView = getItemViewAt(dragPosition);
			Rect targetRect = new Rect();
			dropView.getHitRect(targetRect);

			// Each edge is linearly interpolated toward the drop cell: progress 0 keeps the
			// dragged rect, 0.5 is halfway, and 1 matches the cell exactly.
			dragRect.left -= (dragRect.left - targetRect.left) * (animProgress[1]);
			dragRect.top -= (dragRect.top - targetRect.top) * (animProgress[1]);
			dragRect.right -= (dragRect.right - targetRect.right) * (animProgress[1]);
			dragRect.bottom -= (dragRect.bottom - targetRect.bottom) * (animProgress[1]);
		}

		canvas.drawBitmap(dragBitmap, null, dragRect, bitmapPaint);
	}

	/**
	 * 处理边界情况的拖动点
	 */
	private Point clampDragPoint(int x, int y, int width, int height) {
		// Moves the centre so a width×height rect stays inside this view. Example: width 120 and x
		// 30 give 30 + 60 < 120, so x becomes 60 and the left edge sits at 0. The right and bottom
		// checks come last and win if the view is smaller than the rect.
		int measuredWidth = getWidth();
		int measuredHeight = getHeight();

		Point point = new Point(x, y);
		int offsetX = width / 2;
		int offsetY = height / 2;

		if (x + offsetX < width) {
			point.x = offsetX;
		}
		if (y + offsetY < height) {
			point.y = offsetY;
		}
		if (x + offsetX > measuredWidth) {
			point.x = measuredWidth - offsetX;
		}
		if (y + offsetY > measuredHeight) {
			point.y = measuredHeight - offsetY;
		}
		return point;
	}

	public void setOnDragListener(OnDragListener listener) {
		this.dragListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Every listener, even null, is wrapped so clicks on filtered positions are dropped.
		super.setOnItemClickListener((parent, view, position, id) -> dispatchItemClick(listener, parent, view, position, id));
	}

	private void dispatchItemClick(OnItemClickListener listener, AdapterView<?> parent, View view, int position, long id) {
		if (listener != null && !filterPositions.contains(position)) {
			listener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Loger.debug("position:" + position);
		// Ignored while any drag is active, or for filtered or invalid positions.
		if (STATE_IDLE != dragState || filterPositions.contains(position) || AdapterView.INVALID_POSITION == position) {
			return false;
		}
		dragPosition = position;
		view.setSelected(true);
		this.itemRect = new Rect();
		view.getHitRect(itemRect);
		// Destroying the cache before enabling it forces a fresh capture; the copy is the bitmap
		// that floats under the finger.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		dragBitmap = Bitmap.createBitmap(view.getDrawingCache());

		//放大拖动项
		animateThen(0, null);

		dragState = STATE_DRAGGING;
		dragAdapter.moveItem(dragState, position);
		// Keeps the parent from taking over the move events for the rest of the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	/**
	 * onItemMoved fires once per swap; onDragRelease fires once when release starts.
	 */
	public interface OnDragListener {
		/** 交换item时触发 */
		void onItemMoved(int start, int end);

		/** 结束拖拽 */
		void onDragRelease();
	}

	/**
	 * 拖拽GridView的Adapter
	 */
	public static abstract class DragAdapter<T> extends MyBaseAdapter<T> {

		public DragAdapter(Context context, ArrayList<T> objects) {
			super(context, objects);
		}

		/**
		 * 拖拽状态变化时调用, 参数依次为拖拽状态与拖拽项位置(无拖拽项时为-1)
		 */
		public abstract void moveItem(int from, int to);

		/**
		 * 更新过滤数据
		 */
		public abstract void setFilterPositions(ArrayList<Integer> positions);
	}
}
