/*
 * Pauses and resumes one ObjectAnimator along with the lifecycle's pause and resume callbacks,
 * once the animator has been supplied through setAnimator.
 */
package kr.welmeto.sdk.feature.news

import android.animation.ObjectAnimator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class ProgressAnimationHelper(
    private val lifecycleOwner: LifecycleOwner
) : DefaultLifecycleObserver {

    private var animator: ObjectAnimator? = null

    /**
     * Replaces any earlier animator; callbacks before the first call do nothing because the field
     * is still null.
     */
    fun setAnimator(anim: ObjectAnimator) {
        this.animator = anim
    }

    override fun onPause(owner: LifecycleOwner) {
        animator?.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        animator?.resume()
    }
}
