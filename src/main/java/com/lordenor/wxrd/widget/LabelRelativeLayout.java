/*
 * Draws one line of text over a DivideRelativeLayout, with the same logic as the linear variant
 * and the same LabelLinearLayout styleable. Attributes give size, color, padding and gravity, and
 * each setter invalidates the view. onDraw breaks the gravity mask into flags, drawLabel turns
 * them into an x and a baseline y, and nothing is drawn while the text is null or empty.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ldzs.walkmoney.R;

public class LabelRelativeLayout extends DivideRelativeLayout {
	public static final int LEFT = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 4;
	public static final int BOTTOM = 8;
	public static final int CENTER = 0x10;
	private int gravity;
	private String text;
	private float textSize;
	private int textColor;
	private float horizontalPadding;
	private float verticalPadding;
	private Paint paint;

	public LabelRelativeLayout(Context context) {
		this(context, null);
	}

	public LabelRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Returns early in the layout editor, so the paint is never created there.
		if (isInEditMode()) {
			return;
		}
		// Without this the view group would skip onDraw and the label would never be drawn.
		setWillNotDraw(false);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// This reads the LabelLinearLayout styleable, so XML attributes for this view use those
		// names and indices.
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.LabelLinearLayout);
		// indices: 0 gravity, 1 horizontal padding, 2 text color, 3 text size, 4 vertical padding
		setTextSize(tArray.getDimensionPixelSize(3, spToPx(9)));
		setTextColor(tArray.getColor(2, Color.DKGRAY));
		setHorizontalPadding(tArray.getDimension(1, 0));
		setVerticalPadding(tArray.getDimension(4, 0));
		setGravity(tArray.getInt(0, 0));
		tArray.recycle();
	}

	public void setHorizontalPadding(float horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		invalidate();
	}

	public void setVerticalPadding(float verticalPadding) {
		this.verticalPadding = verticalPadding;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	@Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each flag is true only when its own bit is set; gravity 0x18 (BOTTOM|CENTER) centers the
		// text horizontally and puts it at the bottom.
		drawLabel(canvas, LEFT == (gravity & LEFT), TOP == (gravity & TOP),
				RIGHT == (gravity & RIGHT), BOTTOM == (gravity & BOTTOM),
				CENTER == (gravity & CENTER));
	}

	private void drawLabel(Canvas canvas, boolean left, boolean top,
			boolean right, boolean bottom, boolean center) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		float textWidth = paint.measureText(text);
		// x starts at the left padding and changes only when LEFT is clear and RIGHT or CENTER is
		// set. With RIGHT, width 200, textWidth 50 and padding 10 give x = 140.
		float x = horizontalPadding;
		float y = 0;
		// x position
		if (!left) {
			if (right) {
				x = width - horizontalPadding - textWidth;
			} else if (center) {
				x = (width - textWidth) / 2;
			}
		}
		// y: descent -- further bottom, y greater.
		float baseline = -(paint.descent() + paint.ascent());

		// The checks run in order: TOP, then BOTTOM, then CENTER. If none is set, y stays 0 and
		// the text sits above the top edge.
		if (top) {
			y = baseline + verticalPadding;
		} else if(bottom){
			y = height - verticalPadding;
		}else if(center){
			y = (height + baseline) / 2;
		}
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Converts sp to px.
	 */
	public int spToPx(float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}
}
