/*
 * Arranges children in a three-column grid with equal cell widths and a 10dp gap, each row as tall
 * as its tallest child, and keeps track of one selected child. Adding a child hooks its click to
 * setSelectPosition, which marks only that child selected and reports the new and previous
 * positions. clearSelection and removeAllViews reset the position to -1 without telling the
 * listener.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of three equal cells and keeps one of them selected: a tap selects
 * a cell (View.setSelected) and tells the listener.
 */
public class FixedGridLayout extends ViewGroup {
    private static final int COLUMNS = 3;
    private final int spacing;
    private int selectPosition = -1;
    private OnSelectListener selectListener;

    public FixedGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // This replaces any click listener the child had, and the index is looked up at click
        // time, so it follows later insertions and removals.
        child.setOnClickListener(v -> setSelectPosition(indexOfChild(v)));
    }

    /** Selects the cell at position and tells the listener, with the previous selection (-1: none). */
    public void setSelectPosition(int position) {
        // The listener is called even when position equals the current one, and a position outside
        // the children leaves all of them unselected.
        int last = selectPosition;
        selectPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (selectListener != null) {
            selectListener.onSelect(position, last);
        }
    }

    public void clearSelection() {
        selectPosition = -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        selectPosition = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The cell width is what remains after padding and two gaps, divided by three: 320 pixels
        // with no padding and 10-pixel gaps gives (320 - 20) / 3 = 100; a negative result is
        // clamped to 0 below.
        int cell = (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cell), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at every third child or at the last child, and each row after the first
            // adds one gap above it.
            if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
                height += rowHeight + (i >= COLUMNS ? spacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % COLUMNS;
            if (column == 0 && i > 0) {
                top += rowHeight + spacing;
                rowHeight = 0;
            }
            // Columns are placed by the child's measured width, which onMeasure set to the cell
            // width for every child.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, int lastPosition);
    }
}
