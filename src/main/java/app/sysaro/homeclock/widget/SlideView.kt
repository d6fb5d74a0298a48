/*
 * Remembers where each touch went down and, when it lifts, compares the sideways and vertical
 * travel to decide whether the gesture was a slide.
 */
package app.sysaro.homeclock.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout that calls its slide listener when a touch is dragged sideways past a third of its
 * width. Children still get every touch.
 */
class SlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var slideOkListener: (() -> Unit)? = null
    private var downX = 0f
    private var downY = 0f

    fun setSlideOkListener(listener: () -> Unit) {
        slideOkListener = listener
    }

    /**
     * Watching in dispatchTouchEvent sees every event, even when a child consumes it. Returning
     * super's result leaves the children's handling unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = Math.abs(ev.x - downX)
                // With a width of 900, lifting 350 px to the side and 100 px down fires the
                // listener (350 > 300 and 350 > 100); 250 px sideways does not.
                if (dx > width / 3f && dx > Math.abs(ev.y - downY)) {
                    slideOkListener?.invoke()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
