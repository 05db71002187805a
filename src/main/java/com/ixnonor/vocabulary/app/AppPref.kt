/*
 * Keeps the chosen theme in a private preferences file under three keys, rebuilt into a new Theme
 * on each read and written together on each set.
 */
package com.ixnonor.vocabulary.app

import android.content.Context
import com.ixnonor.vocabulary.R
import com.ixnonor.vocabulary.models.Theme

class AppPref(context: Context) {
    /**
     * A get right after a set already sees the new values; apply() only delays the disk write.
     */
    private val pref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)

    /** Theme id 0 with font colour "0" is the default: Roboto in the default colour. */
    var currentTheme: Theme
        get() = Theme(
            pref.getInt("theme_id", 0),
            pref.getInt("theme_font_id", R.font.roboto),
            pref.getString("theme_font_color", "0")
        )
        set(theme) = pref.edit()
            .putInt("theme_id", theme.id)
            .putInt("theme_font_id", theme.fontId)
            .putString("theme_font_color", theme.fontColor)
            .apply()
}
