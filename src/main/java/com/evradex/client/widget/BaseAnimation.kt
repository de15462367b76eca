/*
 * Wraps an Android view Animation so callers supply a per-frame callback that receives the
 * animation's progress, plus optional start and end hooks that a single animation listener
 * invokes.
 */
package com.evradex.client.widget

import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.Transformation
import com.evradex.Duration

class BaseAnimation(
	duration: Duration,
	private val apply: (Float) -> Unit,
	private val onStart: () -> Unit = {},
	private val onComplete: () -> Unit = {}
) : Animation() {
	// The Transformation is ignored, so the animation changes nothing on its own; every visible
	// effect comes from the apply callback.
	override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
		apply.invoke(interpolatedTime)
	}

	init {
		setAnimationListener(object : AnimationListener {
			override fun onAnimationRepeat(anim: Animation?) = Unit

			override fun onAnimationEnd(anim: Animation?) {
				onComplete()
			}

			override fun onAnimationStart(anim: Animation?) {
				onStart()
			}
		})
		// Linear: the interpolated time is the elapsed fraction unchanged
		interpolator = Interpolator { it }
		setDuration(duration.toMillis())
	}
}
