/*
 * Moves a RelativeLayout by a fraction of its own width or height through translationX and
 * translationY. The xFraction and yFraction properties store the fraction, and when the view has
 * no size yet they defer applying it until just before it is drawn. The two properties share one
 * stored pre-draw listener.
 */
package com.dallarix.users

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

class SlidingRelativeLayout : RelativeLayout {
    private var xFractionValue: Float = 0f
    private var yFractionValue: Float = 0f
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Stores the fraction so the getter returns it even while no translation has been applied yet.
     */
    var xFraction: Float
        get() = xFractionValue
        set(fraction) {
            xFractionValue = fraction
            val width = width
            // Before layout the width is 0, so only the fraction is stored and a one-shot pre-draw
            // listener is registered, which sets it again once the view is laid out.
            if (width == 0) {
                if (preDrawListener == null) {
                    preDrawListener = ViewTreeObserver.OnPreDrawListener {
                        // The listener removes itself first so it runs only once. Re-running the
                        // setter then uses the laid-out width. Returning true lets the frame draw.
                        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                        xFraction = xFractionValue
                        true
                    }
                    viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
            } else {
                // For example, a width of 400 and a fraction of -0.5 give a translationX of -200.
                translationX = width * fraction
            }
        }

    /**
     * Mirrors xFraction on the vertical axis using height. It checks and stores the same
     * preDrawListener field as xFraction.
     */
    var yFraction: Float
        get() = yFractionValue
        set(fraction) {
            yFractionValue = fraction
            val height = height
            if (height == 0) {
                if (preDrawListener == null) {
                    preDrawListener = ViewTreeObserver.OnPreDrawListener {
                        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                        yFraction = yFractionValue
                        true
                    }
                    viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
            } else {
                // For example, a height of 300 and a fraction of 1 give a translationY of 300, a
                // full height down.
                translationY = height * fraction
            }
        }
}
