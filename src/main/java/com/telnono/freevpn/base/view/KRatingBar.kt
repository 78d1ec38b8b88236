/*
 * Builds a horizontal row of five star images once, at construction. Each star's click calls rate
 * with its 1-based position, which redraws every star and then notifies the listener if one is
 * set.
 */
package com.telnono.freevpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.telnono.freevpn.R

/**
 * Five stars in a row; tapping a star lights it and those before it and reports its position (1-5).
 */
class KRatingBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnRatingChangeListener {
        fun onRatingChanged(rate: Int)
    }

    var onRatingChangeListener: OnRatingChangeListener? = null

    private val stars = List(5) { index ->
        ImageView(context).apply {
            setImageResource(R.drawable.i_star_off)
            setOnClickListener { rate(index + 1) }
        }
    }

    init {
        orientation = HORIZONTAL
        stars.forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
    }

    /**
     * Stars whose index is below value turn on. rate(3) lights indexes 0 to 2 and turns 3 and 4
     * off, so a lower tap also clears the higher stars. The listener is called even when the value
     * is unchanged.
     */
    private fun rate(value: Int) {
        stars.forEachIndexed { index, star ->
            star.setImageResource(if (index < value) R.drawable.i_star_on else R.drawable.i_star_off)
        }
        onRatingChangeListener?.onRatingChanged(value)
    }
}
