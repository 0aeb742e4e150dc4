/*
 * Runs a 220 ms circular reveal or hide on a view found by id in the activity, centred vertically
 * at a point measured in from the view's right edge. The horizontal centre is moved left by whole
 * action-button widths, plus half a button, and also by the overflow width when containsOverflow
 * is set. The same value is used as the centre x and as the full radius. On hide, the view becomes
 * INVISIBLE only after the animation ends.
 */
package com.draneria.lotteryagent.Common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.View
import android.view.ViewAnimationUtils

import com.draneria.lotteryagent.R

fun circleReveal(context: Activity,viewID: Int, posFromRight: Int, containsOverflow: Boolean, isShow: Boolean) {
    val myView = context.findViewById<View>(viewID)
    var width = myView.width

    // With a 1080 px view, posFromRight 1 and a 48 px button minimum width, width becomes 1080 -
    // (48 + 24) = 1008.
    if (posFromRight > 0)
        width -= posFromRight * context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) +
                context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2
    if (containsOverflow)
        width -= context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material)

    val cx = width
    val cy = myView.height / 2

    val anim: Animator
    if (isShow)
        // Showing grows the radius from 0 to width, and hiding shrinks it from width to 0.
        anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, width.toFloat())
    else
        anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, width.toFloat(), 0f)

    anim.duration = 220

    // make the view invisible when the animation is done
    anim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (!isShow) {
                super.onAnimationEnd(animation)
                myView.visibility = View.INVISIBLE
            }
        }
    })

    // make the view visible
    if (isShow)
        // The view is made visible before start() so that the growing circle can be seen.
        myView.visibility = View.VISIBLE

    // start the animation
    anim.start()
}
