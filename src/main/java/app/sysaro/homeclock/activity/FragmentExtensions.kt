package app.sysaro.homeclock.activity

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view; support Fragment 28.0.0 has no requireView().
 */
fun Fragment.requireView(): View =
    view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
