@file:JvmName("ClockViewControllerKt")

package app.sysaro.homeclock

import android.view.View

/**
 * False uses GONE, not INVISIBLE, so the view gives up its layout space.
 */
fun View.showAble(isShow: Boolean) {
    if (isShow) {
        this.visibility = View.VISIBLE
    } else {
        this.visibility = View.GONE
    }
}
