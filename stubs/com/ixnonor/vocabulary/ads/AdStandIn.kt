// A plain stand-in for the ad network, which is not rebuilt here: loading readies one ad, showing
// shows the ready ad as a Toast that says it is an ad and uses it up; with none ready, nothing shows.
package com.ixnonor.vocabulary.ads

import android.content.Context
import android.widget.Toast

class AdStandIn(private val context: Context) {
    private var ready = false

    fun load() {
        ready = true
    }

    fun show() {
        if (!ready) return
        ready = false
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show()
    }
}
