/*
 * Plays a Lottie animation described by the CenterPopup passed under "item", fetching it from the
 * popup's source URL while a loading indicator shows. The activity finishes itself when the extra
 * is missing or unreadable, the load fails, a non-looping animation ends, the close button is
 * tapped, or the animation is tapped. Tapping the animation first opens the popup's url in a web
 * view when one is set.
 */
package com.lordenor.wxrd.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.ldzs.walkmoney.R
import com.orhanobut.logger.Logger
import com.lordenor.wxrd.bean.CenterPopup
import com.lordenor.wxrd.ui.WebViewFragment
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity:MyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // Each early return after finish() skips the rest of setup, so no listeners are attached
        // without a popup.
        val centerPopup: CenterPopup = try {
            intent.getParcelableExtra<CenterPopup>("item") ?: run {
                finish()
                return
            }
        } catch (e: Exception) {
            finish()
            return
        }

        ivClose.setOnClickListener { finish() }


        if (centerPopup.lottie_loop) {
            // A count of -1 repeats forever, so onAnimationEnd never fires and the close button or
            // a tap on the animation is the way out.
            animationView.setRepeatCount(-1)
            ivClose.visibility = View.VISIBLE
        } else {
            animationView.setRepeatCount(0)
            ivClose.visibility = View.INVISIBLE
        }

        animationView.setOnClickListener {
            if (centerPopup.url != null) {
                WebViewFragment.openWebView(this, centerPopup.url)
            }
            finish()
        }

        // With a count of 0 the animation plays once, and this callback then closes the activity.
        animationView.addAnimatorListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                finish()
                Logger.d("onAnimationEnd $animation")
            }
        })
        try {
            showLoading()
            LottieCompositionFactory.fromUrl(this, centerPopup.source)
                    .addListener(LottieListener<LottieComposition> {
                        hideLoading()
                        // Only looping popups show the close button; a one-shot animation leaves
                        // it invisible.
                        if (centerPopup.lottie_loop) ivClose.visibility = View.VISIBLE
                        animationView.visibility = View.VISIBLE
                        animationView.setComposition(it)
                        animationView.playAnimation()
                    })
                    .addFailureListener(LottieListener<Throwable> {
                        hideLoading()
                        finish()

                        it.printStackTrace()
                    })
        }catch (e:Exception){
            finish()
        }

    }




    override fun onDestroy() {
        super.onDestroy()
    }

}
