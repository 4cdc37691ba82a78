package cn.callerio.news.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The "+coins" toast of the user centre: the toast rises and fades while the coin icon pulses,
 * then the toast hides and onEnd runs (it moves the coin ticker to the new score).
 */
public class UserAnimationHelper {
    private final LinearLayout toastLayout;
    private final ImageView coinImage;
    private final Runnable onEnd;
    private boolean animating;

    public UserAnimationHelper(LinearLayout toastLayout, ImageView coinImage, Runnable onEnd) {
        this.toastLayout = toastLayout;
        this.coinImage = coinImage;
        this.onEnd = onEnd;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Plays the toast once; a call while it plays is ignored. */
    public void startAnimation() {
        if (animating || toastLayout == null) {
            return;
        }
        animating = true;
        toastLayout.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = set.play(ObjectAnimator.ofFloat(toastLayout, "translationY", 0f, -toastLayout.getHeight() - 20f))
                .with(ObjectAnimator.ofFloat(toastLayout, "alpha", 1f, 1f, 0f));
        if (coinImage != null) {
            builder.with(ObjectAnimator.ofFloat(coinImage, "scaleX", 1f, 1.3f, 1f))
                    .with(ObjectAnimator.ofFloat(coinImage, "scaleY", 1f, 1.3f, 1f));
        }
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                toastLayout.setVisibility(View.GONE);
                toastLayout.setTranslationY(0f);
                toastLayout.setAlpha(1f);
                animating = false;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        set.start();
    }
}
