/*
 * View helpers: a press bounce that shrinks to 85% over 100 ms and grows back over 100 ms, and two
 * visibility setters.
 */
package com.ixnonor.vocabulary.util

import android.view.View

fun animateBounce(view: View) {
    view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100)
        .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(100) }
}

fun hide(view: View) {
    view.visibility = View.GONE
}

fun show(view: View) {
    view.visibility = View.VISIBLE
}
