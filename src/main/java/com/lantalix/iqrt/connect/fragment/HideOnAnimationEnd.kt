/*
 * Animation listener that sets the given view to GONE and clears its animation once the animation
 * ends, ignoring start and repeat events.
 */
package com.lantalix.iqrt.connect.fragment

import android.view.View
import android.view.animation.Animation

class HideOnAnimationEnd(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
        view.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
