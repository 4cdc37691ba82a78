package com.lordenor.wxrd.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Removes a row of a list with an animation: the row slides out sideways, its height collapses,
 * and then the listener is told to drop the item at that position.
 */
public class DismissListView {
    private final ListView listView;
    private OnDismissListener dismissListener;

    public DismissListView(ListView listView) {
        this.listView = listView;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** view is the row (or a view inside it) of the item at position. */
    public void dismiss(View view, final int position) {
        final View row = findRow(view);
        if (row == null) {
            notifyDismiss(position);
            return;
        }
        final int height = row.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            row.setTranslationX(f * row.getWidth());
            row.setAlpha(1f - f);
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            if (lp != null) {
                lp.height = Math.max(1, (int) (height * (1f - f)));
                row.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The recycled row gets its size and place back before the list rebinds it.
                row.setTranslationX(0);
                row.setAlpha(1f);
                ViewGroup.LayoutParams lp = row.getLayoutParams();
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    row.setLayoutParams(lp);
                }
                notifyDismiss(position);
            }
        });
        animator.start();
    }

    private View findRow(View view) {
        while (view != null && view.getParent() != listView) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private void notifyDismiss(int position) {
        if (dismissListener != null) {
            dismissListener.onDismiss(position);
        }
    }

    public interface OnDismissListener {
        void onDismiss(int position);
    }
}
