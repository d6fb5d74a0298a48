/*
 * Non-empty text never makes the view VISIBLE again, so code that refills it after it was emptied
 * must set visibility itself. The other setText forms reach this overload, so every change passes
 * the check.
 */
package app.sysaro.homeclock.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * A TextView that goes GONE when its text is set empty; other text leaves its visibility alone.
 */
class EmptyGoneTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        if (text.isNullOrEmpty()) {
            visibility = View.GONE
        }
    }
}
