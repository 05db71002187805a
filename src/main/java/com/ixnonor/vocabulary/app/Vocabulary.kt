/*
 * Builds the preferences wrapper and the Room database once when the process starts and exposes
 * them through companion properties, along with the FileProvider authority and the share link
 * prefix.
 */
package com.ixnonor.vocabulary.app

import android.app.Application
import androidx.room.Room
import com.ixnonor.vocabulary.BuildConfig
import com.ixnonor.vocabulary.db.AppDatabase

class Vocabulary : Application() {

    override fun onCreate() {
        super.onCreate()
        appPref = AppPref(this)
        appDb = Room.databaseBuilder(this, AppDatabase::class.java, "vocabulary.db").build()
    }

    companion object {
        /**
         * Reading either property before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var appPref: AppPref
        lateinit var appDb: AppDatabase
        const val FILE_PROVIDER = BuildConfig.APPLICATION_ID + ".fileprovider"
        const val app_share_url = "https://play.google.com/store/apps/details?id="
    }
}
