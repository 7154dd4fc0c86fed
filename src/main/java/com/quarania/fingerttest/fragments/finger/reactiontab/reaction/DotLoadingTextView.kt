/*
 * Shows a base string followed by a cycling run of zero to four dots while attached to a window.
 * Attaching starts one reused infinite animator; detaching cancels it and restores the base.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DotLoadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private var mAnimator: ValueAnimator? = null
    /**
     * Set from the XML text at init; after that only updateBaseText changes it.
     */
    private var originalText: String = ""

    init {
        originalText = text.toString()
    }

    private fun startAnimation() {
        // Created once, so reattaching restarts it without adding more listeners.
        if (mAnimator == null) {
            // 动画值 0 -> 4 决定文字末尾的点数，无限循环
            val animator = ValueAnimator.ofInt(0, 4)
            animator.duration = 1500
            animator.repeatCount = ValueAnimator.INFINITE
            animator.addUpdateListener { animation ->
                val dotCount = animation.animatedValue as Int
                val dots = ".".repeat(dotCount)
                // Each frame rebuilds from the base, so value 3 gives exactly three dots.
                text = "$originalText$dots"
            }
            mAnimator = animator
        }
        mAnimator?.start()
    }

    private fun stopAnimation() {
        mAnimator?.cancel()
        // 停止时恢复为原始文字
        text = originalText
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    /**
     * 外部动态更新基础文字（如：加载中 -> 加载完成）
     */
    fun updateBaseText(newText: String) {
        // The next animation frame then appends dots to this new base.
        originalText = newText
        text = newText
    }
}
