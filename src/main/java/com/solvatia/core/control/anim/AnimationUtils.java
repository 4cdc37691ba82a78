/*
 * Static helpers that start view animations of two kinds. Platform Animations run through
 * View.startAnimation. nineoldandroids property animators update colours, drawable bounds, text or
 * layout height from update listeners. Most methods start their animation immediately and return
 * nothing. The create methods instead return an unstarted, endlessly repeating ObjectAnimator that
 * the caller must start and later cancel. TRANSPARENT_DRAWABLE is the first layer of both colour
 * transitions, and blendColors supplies each frame's colour for animateTextColor.
 */
package com.solvatia.core.control.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.solvatia.core.R;
import com.solvatia.core.listener.Task;

public class AnimationUtils {

    public static final int DEFAULT_DURATION = 800;

    /**
     * "#00000000" is fully transparent. This single instance is the start layer of every
     * TransitionDrawable built below, so they all share it.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.parseColor("#00000000"));

    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha) {
        // Defaults to 500 ms.
        startAlphaAnimation(view, fromAlpha, toAlpha, 500L);
    }

    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha, long duration) {
        AlphaAnimation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnim.setDuration(duration);
        // fillAfter keeps the view at toAlpha once the animation ends instead of reverting to its
        // own alpha.
        alphaAnim.setFillAfter(true);
        view.startAnimation(alphaAnim);
    }

    public static void startScaleAnimation(View view, float fromX, float toX, float fromY, float toY, long duration) {
        // This constructor scales around the view's top-left corner. Without fillAfter, the view
        // snaps back to its normal size at the end.
        ScaleAnimation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY);
        scaleAnim.setDuration(duration);
        view.startAnimation(scaleAnim);
    }

    public static void startScaleAnimation(View view, float fromX, float toX, float fromY, float toY) {
        ScaleAnimation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY);
        // Fixed 3000 ms duration.
        scaleAnim.setDuration(3000L);
        view.startAnimation(scaleAnim);
    }

    public static void startTranslateAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation translateAnim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // Fixed 2000 ms duration with the default interpolator; the overload that takes a duration
        // decelerates instead.
        translateAnim.setDuration(2000L);
        view.startAnimation(translateAnim);
    }

    public static void startTranslateAnimation(View view, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        TranslateAnimation translateAnim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        translateAnim.setDuration(duration);
        view.startAnimation(translateAnim);
    }


    /**
     * Unlike its neighbours this is an instance method, so it needs an AnimationUtils object. Each
     * type argument is an Animation.ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT constant that
     * sets how the matching value is read.
     */
    public void startTranslateAnimation(View view, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue, long duration) {

        TranslateAnimation translateAnim = new TranslateAnimation(
                fromXType, fromXValue, toXType, toXValue,
                fromYType, fromYValue, toYType, toYValue);

        translateAnim.setDuration(duration);//设置动画效果时间。
        translateAnim.setFillAfter(true);//让TranslateAnimation动画效果保存在播放他的View上面
        translateAnim.setInterpolator(new LinearInterpolator());//设置动画效果应用的插值器
        view.startAnimation(translateAnim);
    }

    public static void startRotateAnimation(View view, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        // The pivot is in pixels from the view's left and top edges. With an infinite repeat
        // count, the rotation keeps cycling every 1000 ms until the view's animation is cleared or
        // replaced.
        RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnim.setDuration(1000L); // cycleTimeMS
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);// loop
        view.startAnimation(rotateAnim);
    }

    public static void startRotateAnimation(View view, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, long duration) {
        // The pivot types choose absolute or relative pivots. Each turn lasts duration ms and
        // repeats without end.
        RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        rotateAnim.setDuration(duration); // cycleTimeMS
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);// loop
        view.startAnimation(rotateAnim);
    }
    /**
     * 动画回调效果
     * @param context
     * @param target
     * @param res
     * @param task
     * @param delay
     */
    public static void startAnimationWithCallback(Context context, View target, int res, final Runnable task, long delay) {
        // The task runs on its own timer: delay counts from this call, not from the end of the
        // animation. new Handler() binds to the calling thread's looper, so the caller needs one.
        Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, res);
        target.startAnimation(anim);
        if(task!=null) {
            new Handler().postDelayed(task, delay);
        }
    }


    /**
     * 渐变效果
     * @param target
     * @param toColor
     * @param duration
     */
    public static void transitionImageColor(ImageView target, int toColor, int duration) {
        // Cross-fades from transparent to toColor over duration ms, replacing whatever image the
        // view showed.
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{
            TRANSPARENT_DRAWABLE,
            new ColorDrawable(toColor)
        });
        target.setImageDrawable(td);
        td.startTransition(duration);
    }

    /**
     * 渐变效果
     * @param target
     * @param toColor
     * @param duration
     */
    public static void transitionBackgroundColor(View target, int toColor, int duration) {
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{
            TRANSPARENT_DRAWABLE,
            new ColorDrawable(toColor)
        });
        // Same cross-fade as transitionImageColor, but it replaces the view's background.
        target.setBackgroundDrawable(td);
        td.startTransition(duration);
    }

    /**
     * 背景颜色渐变
     * @param view
     * @param dur
     * @param clrs
     */
    public static void animateBackgroundColor(View view, int dur, int... clrs){

        // "backgroundColor" drives setBackgroundColor. ArgbEvaluator blends the ints channel by
        // channel instead of as plain numbers. Repeat count -1 loops forever and repeat mode 2
        // reverses, so the colours run forward and then back.
        final ValueAnimator propertyA = ObjectAnimator.ofInt(view, "backgroundColor", clrs);
        propertyA.setDuration(dur);
        propertyA.setEvaluator(new ArgbEvaluator());
        propertyA.setRepeatCount(-1);
        propertyA.setRepeatMode(2);

        propertyA.start();
        // Cancels the endless animator when the view leaves the window and restarts it when the
        // view returns. After a cancel, isStarted is false, so a reattach starts it again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                if (!propertyA.isStarted()) {
                    propertyA.start();
                }
            }

            @Override public void onViewDetachedFromWindow(View v) {
                propertyA.cancel();
            }
        });
    }


    /**
     * 动画效果改变图片边框
     * @param view
     */
    public static void animateDrawableBounds(final View view){
        // findDrawable and findChildWithDrawable search in the same order, so the drawable resized
        // here belongs to the view that gets invalidated.
        final Drawable d = findDrawable(view);
        if(d != null){

            // Drawables without an intrinsic size report -1 here, so their current bounds are used.
            final int width = d.getIntrinsicWidth() < 0 ? d.getBounds().width() : d.getIntrinsicWidth();
            final int height = d.getIntrinsicHeight() < 0 ? d.getBounds().height() : d.getIntrinsicHeight();

            // The indent runs from 0 to 3 px over 200 ms. One reversed repeat brings it back to 0,
            // for 400 ms in all.
            ValueAnimator a =  ValueAnimator.ofInt(3);
            a.setDuration(200L);
            a.setRepeatCount(1);
            a.setRepeatMode(2);

            a.setInterpolator(new DecelerateInterpolator());

            final View v = findChildWithDrawable(view);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is read back as an Integer by parsing its text.
                    int indent = Integer.valueOf(animation.getAnimatedValue().toString());
                    Rect destBounds = new Rect(indent, indent, width - indent, height - indent);
                    d.setBounds(destBounds);
                    v.invalidate();
                }
            });

            a.addListener(new AnimatorListenerAdapter() {
                // Restores the full bounds at the end, so the drawable ends at its original size
                // even if the last frame was not exactly 0.
                @Override public void onAnimationEnd(Animator animation) {
                    Rect destBounds = new Rect(0, 0, width, height);
                    d.setBounds(destBounds);
                    v.invalidate();
                }
            });

            a.start();
        }
    }

    /**
     * Returns the first child holding a drawable, or the view itself when no child has one or the
     * view is not a group. Only direct children are searched.
     */
    private static View findChildWithDrawable(View view) {
        View target = view;
        if(view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) view;
            for(int i = 0; i < vg.getChildCount(); i++){
                Drawable target2 = getCompoundOrImageDrawable(vg.getChildAt(i));
                if (target2 != null) {
                    target = vg.getChildAt(i);
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Direct children only; it returns null when neither any child nor a non-group view has a
     * drawable.
     */
    private static Drawable findDrawable(View view) {
        Drawable target = null;
        if(view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) view;
            for(int i = 0; i < vg.getChildCount(); i++){
                target = getCompoundOrImageDrawable(vg.getChildAt(i));
                if (target != null) {
                    break;
                }
            }
        }else{
            target = getCompoundOrImageDrawable(view);
        }
        return target;
    }

    private static Drawable getCompoundOrImageDrawable(View v) {
        if (v instanceof TextView) {
            // Compound drawables come in the order left, top, right, bottom, and the first
            // non-null one wins. Button and EditText qualify because they extend TextView.
            for (Drawable d : ((TextView) v).getCompoundDrawables()) {
                if (d != null) {
                    return d;
                }
            }
        } else if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable();
        }
        return null;
    }

    /**
     * 文字颜色渐变
     * @param target
     * @param numCurrent  起始颜色
     * @param numAfter 结束颜色
     */
    public static void animateTextColor(final TextView target, final int numCurrent, final int numAfter) {
        // Runs from 0 to 1 over 300 ms. Each frame blends the two colours by the animated
        // fraction, so the text ends exactly at numAfter.
        ValueAnimator colorAnim = ValueAnimator.ofFloat(1f);
        colorAnim.setDuration(300L);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                target.setTextColor(blendColors(animation.getAnimatedFraction(), numCurrent, numAfter));
            }
        });
        colorAnim.start();
    }

    /**
     * 旋转与缩放组合动画
     * @param view
     */
    public static void rotateAndScale(View view) {
        // The same four keyframes drive both holders, so rotation and "scale" follow one value
        // curve. The two animators play together over 2000 ms.
        Keyframe kf0 = Keyframe.ofFloat(0.2f, 360f);
        Keyframe kf1 = Keyframe.ofFloat(0.5f, 30f);
        Keyframe kf2 = Keyframe.ofFloat(0.8f, 1080f);
        Keyframe kf3 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", kf0, kf1, kf2, kf3);
        PropertyValuesHolder scale = PropertyValuesHolder.ofKeyframe("scale", kf0, kf1, kf2, kf3);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofPropertyValuesHolder(view, rotation)).with(ObjectAnimator.ofPropertyValuesHolder(view, scale));
        set.setDuration(2000L);
        set.start();
    }

    /**
     * 两种颜色渐变效果
     * @param ratio 计算比率
     * @param color1
     * @param color2
     * @return
     */
    public static int blendColors(float ratio, int color1, int color2) {
        // The unsigned shift keeps alpha values 0x80..0xFF positive, and shifting back by 24
        // restores the top byte. Example: ratio 0.5 between 0xFF000000 and 0xFFFFFFFF gives
        // 0xFF7F7F7F.
        int a1 = Integer.valueOf(color1) >>> 24;
        int r1 = Integer.valueOf(color1) >> 16 & 0xFF;
        int g1 = Integer.valueOf(color1) >> 8 & 0xFF;
        int b1 = Integer.valueOf(color1) & 0xFF;
        int a2 = Integer.valueOf(color2) >>> 24;
        int r2 = Integer.valueOf(color2) >> 16 & 0xFF;
        int g2 = Integer.valueOf(color2) >> 8 & 0xFF;
        int b2 = Integer.valueOf(color2) & 0xFF;

        // Ratio 0 returns color1 and ratio 1 returns color2. The cast truncates toward zero, so a
        // falling channel rounds up: red 255 to 0 at ratio 0.5 gives 255 + (int) -127.5 = 128.
        int a = a1 + (int) (ratio * (a2 - a1));
        int r = r1 + (int) (ratio * (r2 - r1));
        int g = g1 + (int) (ratio * (g2 - g1));
        int b = b1 + (int) (ratio * (b2 - b1));
        return a << 24 | r << 16 | g << 8 | b;
    }


    /**
     * 动画效果，根据动画设置回调效果
     * @param callback
     * @param intValue
     */
    public static void animateAndCallback(final Task<String> callback, int intValue){
        // Runs from 0 to intValue over 300 ms. Every frame logs the value at error level with tag
        // "tag", then passes it as text to the callback when one is given.
        ValueAnimator a = ValueAnimator.ofInt(intValue);
        a.setDuration(300L);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.e("tag",animation.getAnimatedValue().toString());
                if(callback!=null)
                callback.run(animation.getAnimatedValue().toString());
            }
        });

        a.start();
    }


    /**
     * 动画效果获取数值变化
     * @param context
     * @param textView
     * @param txtRes
     * @param numCurrent
     * @param numAfter
     * @param duration
     */
    public static void animateTextNumber(final Context context,final TextView textView,final int txtRes,final int numCurrent,final int numAfter,final long duration){
        AnimValue anim=new AnimValue( numCurrent);
        ValueAnimator a= ObjectAnimator.ofInt(anim,"v",numAfter);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                Integer currentV = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                // A txtRes of -1 shows the bare number. Any other value is used as a format string
                // resource, with the current number as its argument.
                if (-1 == txtRes) {
                    textView.setText(String.valueOf(currentV));
                } else {
                    textView.setText(context.getString(txtRes, currentV));
                }
            }
        });
        a.start();
    }

    /**
     * 动画效果设置控件的高度数值
     * @param target
     * @param numCurrent 动态改变的起始数值
     * @param numAfter 动态改变的结束数值
     * @param duration 动画时长
     */
    public static void animateHeight(final View target,int numCurrent,int numAfter,long duration){
        AnimValue anim=new AnimValue( numCurrent);
        ValueAnimator a = ObjectAnimator.ofInt(anim, "v", numAfter);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer currentHeight = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
                // Writes straight into the existing layout params and asks for a new layout on
                // every frame, so the view must already have layout params.
                target.getLayoutParams().height = currentHeight;
                target.requestLayout();
            }
        });
        a.start();
    }

    /**
     * 控件引用抖动效果
     * @param context
     * @param target
     */
    public static void shakeView(Context context, View target) {
        // Plays the shake animation defined in this module's resources once.
        target.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, R.anim.shake));
    }

    /**
     * 控件引用抖动效果
     * @param context
     * @param target
     * @param count
     */
    public static void shakeRepeatedly(Context context, View target, int count) {
        Animation anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.look_ad_btn_shake);
        // The start offset delays the animation by 1500 ms. count is the number of extra runs, so
        // count 2 plays it three times.
        anim.setStartOffset(1500);
        anim.setRepeatCount(count);
        target.startAnimation(anim);
    }


    /**
     * 控件晃动
     * @param target
     * @return
     */
    public static ObjectAnimator createWobbleAnimator(View target) {
        // Factor 1 gives rotation swings of plus and minus 3 degrees.
        return createWobbleAnimator(target, 1f);
    }



    /**
     * 控件缩放并晃动
     * @param target
     * @param factor
     * @return
     */
    public static ObjectAnimator createWobbleAnimator(final View target, float factor) {
        // Over one cycle the view shrinks to 0.92, grows to 1.10 by the 0.6 mark, and settles back
        // to 1. The X and Y holders use the same values, so the scaling is uniform.
        Keyframe scaleX1 = Keyframe.ofFloat(0.000f, 1.000f);
        Keyframe scaleX2 = Keyframe.ofFloat(0.100f, 0.950f);
        Keyframe scaleX3 = Keyframe.ofFloat(0.200f, 0.920f);
        Keyframe scaleX4 = Keyframe.ofFloat(0.300f, 1.070f);
        Keyframe scaleX5 = Keyframe.ofFloat(0.400f, 1.080f);
        Keyframe scaleX6 = Keyframe.ofFloat(0.500f, 1.090f);
        Keyframe scaleX7 = Keyframe.ofFloat(0.600f, 1.100f);
        Keyframe scaleX8 = Keyframe.ofFloat(0.700f, 1.090f);
        Keyframe scaleX9 = Keyframe.ofFloat(0.800f, 1.080f);
        Keyframe scaleX10 = Keyframe.ofFloat(0.900f, 1.070f);
        Keyframe scaleX11 = Keyframe.ofFloat(1.000f, 1.000f);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X.getName(), scaleX1,
                                                                       scaleX2, scaleX3, scaleX4, scaleX5, scaleX6, scaleX7, scaleX8,
                                                                       scaleX9, scaleX10, scaleX11);

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y.getName(),
                                                                       Keyframe.ofFloat(0.000f, 1.000f),
                                                                       Keyframe.ofFloat(0.100f, 0.950f),
                                                                       Keyframe.ofFloat(0.200f, 0.920f),
                                                                       Keyframe.ofFloat(0.300f, 1.070f),
                                                                       Keyframe.ofFloat(0.400f, 1.080f),
                                                                       Keyframe.ofFloat(0.500f, 1.090f),
                                                                       Keyframe.ofFloat(0.600f, 1.100f),
                                                                       Keyframe.ofFloat(0.700f, 1.090f),
                                                                       Keyframe.ofFloat(0.800f, 1.080f),
                                                                       Keyframe.ofFloat(0.900f, 1.070f),
                                                                       Keyframe.ofFloat(1.000f, 1.000f));

        // The sign flips every tenth of the cycle, and factor scales the amplitude: factor 2
        // swings between -6 and 6 degrees. Rotation starts and ends at 0, so each restart is
        // seamless.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION.getName(),
                Keyframe.ofFloat(0.000f, 0.000f),
                Keyframe.ofFloat(0.100f, -3f * factor),
                Keyframe.ofFloat(0.200f, 3f * factor),
                Keyframe.ofFloat(0.300f, -3f * factor),
                Keyframe.ofFloat(0.400f, 3f * factor),
                Keyframe.ofFloat(0.500f, -3f * factor),
                Keyframe.ofFloat(0.600f, 3f * factor),
                Keyframe.ofFloat(0.700f, -3f * factor),
                Keyframe.ofFloat(0.800f, 3f * factor),
                Keyframe.ofFloat(0.900f, -3f * factor),
                Keyframe.ofFloat(1.000f, 0.000f)
        );

        // Each cycle lasts 900 ms after a single 900 ms start delay. A repeat count of
        // Integer.MAX_VALUE with repeat mode 1 (restart) runs until the caller cancels it.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotation).setDuration(900L);
        anim.setStartDelay(900L);
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setRepeatMode(1);

        return anim;
    }



    public static ObjectAnimator createTranslateShakeAnimator(final View target) {
        // The offset is in pixels. Keyframes sit 0.16 apart, so at 800 ms each swing between
        // extremes takes about 128 ms.
        int shakeOffset = 16;
        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X.getName(),
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -shakeOffset),
                Keyframe.ofFloat(.26f, shakeOffset),
                Keyframe.ofFloat(.42f, -shakeOffset),
                Keyframe.ofFloat(.58f, shakeOffset),
                Keyframe.ofFloat(.74f, -shakeOffset),
                Keyframe.ofFloat(.90f, shakeOffset),
                Keyframe.ofFloat(1f, 0f)
        );
        // Plays for 800 ms after an 800 ms start delay, then restarts until cancelled, like the
        // wobble animator.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, translationX).setDuration(800L);
        anim.setStartDelay(800L);
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setRepeatMode(1);

        return anim;
    }



}
