/*
 * Clips a frame layout to a fraction of the height its children measure to, so content can slide
 * open and shut. expand and collapse animate that fraction over 300 ms, and each frame goes to an
 * ExpansionListener built on this layout. setExpansion stores a fraction and asks for a new
 * layout.
 */
package com.telnono.freevpn.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.expansion.ExpansionListener
import kotlin.math.roundToInt

/**
 * Shows the given fraction of its content's height: 0 is collapsed, 1 fully open. Starts collapsed.
 */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The state asked for by the last expand or collapse, so a tap during the animation reverses it.
     */
    var isExpanded = false
        private set

    private var fraction = 0f
    private var animator: ValueAnimator? = null

    fun expand() = animateTo(1f)

    fun collapse() = animateTo(0f)

    fun setExpansion(expansion: Float) {
        fraction = expansion
        requestLayout()
    }

    /**
     * The animation starts from the current fraction rather than from 0 or 1, and any running
     * animation is cancelled first. For example, collapsing at 0.4 animates from 0.4 to 0 over the
     * full 300 ms.
     */
    private fun animateTo(target: Float) {
        isExpanded = target == 1f
        animator?.cancel()
        animator = ValueAnimator.ofFloat(fraction, target).apply {
            duration = 300L
            addUpdateListener(ExpansionListener(this@ExpandableLayout))
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children measure at full size first, and the height is then scaled: 200 px of content at
        // fraction 0.25 gives 50 px, and the starting fraction of 0 gives 0.
        setMeasuredDimension(measuredWidth, (measuredHeight * fraction).roundToInt())
    }
}
