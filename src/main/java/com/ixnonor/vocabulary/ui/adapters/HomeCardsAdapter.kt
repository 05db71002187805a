/*
 * Shows a list of word cards in a RecyclerView, styling each card from the app theme and the host
 * package name, and reports card, share and speak taps back through onClick with a click type.
 * Favourite state is read and written through the favourites DAO on Dispatchers.IO, and the icons
 * are then switched on the main thread. Each of these icon updates first checks that the fav
 * image's tag, set in checkFav during bind, still names the same word, so a recycled holder
 * ignores results meant for its earlier word. Binding also calls the ad callbacks at fixed
 * positions. takeScreenshot draws a card to a bitmap, stores a full copy and a thumbnail in the
 * external "gallery" folder, and then shares a cache copy through FileProvider.
 */
package com.ixnonor.vocabulary.ui.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.ThumbnailUtils
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixnonor.vocabulary.R
import com.ixnonor.vocabulary.app.Vocabulary
import com.ixnonor.vocabulary.databinding.AdapterItemHomeVwordBinding
import com.ixnonor.vocabulary.models.VFavs
import com.ixnonor.vocabulary.models.VWord
import com.ixnonor.vocabulary.ui.activities.HomeActivity
import com.ixnonor.vocabulary.util.animateBounce
import com.ixnonor.vocabulary.util.hide
import com.ixnonor.vocabulary.util.show

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeCardsAdapter(
    val mContext: Context,
    private val wordsList: ArrayList<VWord>,
    val onClick: (data: VWord, pos: Int, clickType: Int) -> Unit,
    private val showAd: () -> Unit,
    private val loadAd: () -> Unit
) :
    RecyclerView.Adapter<HomeCardsAdapter.WordViewHolder>() {

    /**
     * Read once when the adapter is built, so every holder bound by this adapter uses the same
     * theme object.
     */
    val theme = Vocabulary.appPref.currentTheme
    /**
     * Set only by takeScreenshot; reading it before the first screenshot throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentBitmap: Bitmap
    var currentMonth = "00"

    /**
     * Inner so that bind can read the adapter's theme and mContext.
     */
    inner class WordViewHolder(val itemBinding: AdapterItemHomeVwordBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Sets caps, visibility, colours, fonts, texts and listeners on each call, because a
         * reused holder still carries the values of the word it showed before.
         */
        fun bind(
            word: VWord,
            position: Int,
            onClick: (data: VWord, pos: Int, clickType: Int) -> Unit
        ) {
            // Runs first so the tag already names this word when the fav click below compares
            // against it.
            checkFav(itemBinding.imgFav, itemBinding.imgUnFav, word)

            Log.e("dflkjsdf", "real font-> " + R.font.aclonica)
            Log.e("dflkjsdf", "theme font-> " + theme.fontId)

            // The three listed packages show the word without caps and hide meaning and example;
            // the first of them puts the meaning into tvBibleQFrom instead. Any other package
            // shows the word in caps with meaning and example.
            when (mContext.packageName) {
                "inspiring.bible.verses.quotes" -> {
                    itemBinding.tvWord.isAllCaps = false
                    hide(itemBinding.tvMeaning)
                    hide(itemBinding.tvExample)
                    show(itemBinding.tvBibleQFrom)
                    itemBinding.tvBibleQFrom.text = word.meaning
                }
                "positive.happy.new.year.quotes" -> {
                    itemBinding.tvWord.isAllCaps = false
                    hide(itemBinding.tvMeaning)
                    hide(itemBinding.tvExample)
                }
                "daily.facts.app.fun.know" -> {
                    itemBinding.tvWord.isAllCaps = false
                    hide(itemBinding.tvMeaning)
                    hide(itemBinding.tvExample)
                }
                else -> {
                    itemBinding.tvWord.isAllCaps = true
                    show(itemBinding.tvMeaning)
                    show(itemBinding.tvExample)
                }
            }

            // "0" selects the default colour resource. Any other value must be a non-null string
            // that Color.parseColor accepts, such as "#RRGGBB", since nothing here catches its
            // exception.
            if (theme.fontColor != "0") {
                itemBinding.tvWord.setTextColor(Color.parseColor(theme.fontColor!!))
                itemBinding.tvMeaning.setTextColor(Color.parseColor(theme.fontColor!!))
                itemBinding.tvExample.setTextColor(Color.parseColor(theme.fontColor!!))
            } else {
                itemBinding.tvWord.setTextColor(mContext.resources.getColor(R.color.font_color_text_default))
                itemBinding.tvMeaning.setTextColor(mContext.resources.getColor(R.color.font_color_text_default))
                itemBinding.tvExample.setTextColor(mContext.resources.getColor(R.color.font_color_text_default))
            }
            // Theme id 0 uses Roboto bold for the word and Roboto for the rest, while other themes
            // use theme.fontId for all three views. Any exception, such as an unknown font
            // resource, falls back to the Roboto set.
            try {
                if (theme.id == 0) {
                    itemBinding.tvWord.typeface = ResourcesCompat.getFont(mContext, R.font.roboto_bold)
                    itemBinding.tvMeaning.typeface = ResourcesCompat.getFont(mContext, R.font.roboto)
                    itemBinding.tvExample.typeface = ResourcesCompat.getFont(mContext, R.font.roboto)
                } else {
                    itemBinding.tvWord.typeface = ResourcesCompat.getFont(mContext, theme.fontId)
                    itemBinding.tvMeaning.typeface = ResourcesCompat.getFont(mContext, theme.fontId)
                    itemBinding.tvExample.typeface = ResourcesCompat.getFont(mContext, theme.fontId)
                }
            } catch (e: Exception) {
                itemBinding.tvWord.typeface = ResourcesCompat.getFont(mContext, R.font.roboto_bold)
                itemBinding.tvMeaning.typeface = ResourcesCompat.getFont(mContext, R.font.roboto)
                itemBinding.tvExample.typeface = ResourcesCompat.getFont(mContext, R.font.roboto)
            }

            itemBinding.tvWord.text = word.word
            itemBinding.tvMeaning.text = word.meaning
            // An example "run fast" is shown as "(run fast)".
            itemBinding.tvExample.text = "(" + word.example + ")"
            itemBinding.clickShare.setOnClickListener { v ->
                animateBounce(v)
                // The action row is hidden before onClick runs and comes back 1000 ms later on the
                // thread that runs this click listener, so a capture of the card made in that
                // second leaves it out.
                hide(itemBinding.layoutActions)
                Handler().postDelayed({ show(itemBinding.layoutActions) }, 1000)
                onClick(word, position, HomeActivity.CLICK_SS_SHARE)
            }
            itemBinding.clickSpeak.setOnClickListener { v ->
                animateBounce(v)
                onClick(word, position, HomeActivity.CLICK_SPEAK)
            }
            // Click type 0 marks a tap on the card itself rather than on one of its buttons.
            itemBinding.root.setOnClickListener { onClick(word, position, 0) }

            // Which icon is visible decides the action: the filled icon deletes the favourite and
            // the empty icon inserts one. The icons switch only after the database call returns.
            itemBinding.clickFav.setOnClickListener { v ->
                animateBounce(v)
                // The filled icon being visible means the word is currently a favourite
                if (itemBinding.imgFav.visibility == View.VISIBLE)
                    MainScope().launch {
                        withContext(Dispatchers.IO) {
                            Vocabulary.appDb.vFavsDao().deleteVFavsByWord(word.word)
                            withContext(Dispatchers.Main) {
                                // Skips the icon change if the holder has since been bound to
                                // another word.
                                if (itemBinding.imgFav.tag != word.word) return@withContext
                                hide(itemBinding.imgFav)
                                show(itemBinding.imgUnFav)
                            }
                        }
                    }
                else
                    MainScope().launch {
                        withContext(Dispatchers.IO) {
                            Vocabulary.appDb.vFavsDao().insertVFavs(VFavs(word = word.word))
                            withContext(Dispatchers.Main) {
                                if (itemBinding.imgFav.tag != word.word) return@withContext
                                show(itemBinding.imgFav)
                                hide(itemBinding.imgUnFav)
                            }
                        }
                    }

            }
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val itemBinding =
            AdapterItemHomeVwordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WordViewHolder(itemBinding)
    }

    /**
     * The ad callbacks fire on every bind, including when scrolling back. Positions 9, 19, 29…
     * call showAd, and positions 6, 16, 26… call loadAd, so a load is requested three cards before
     * each show. No position matches both.
     */
    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        holder.bind(wordsList[position], position, onClick)
        if ((position + 1) % 10 == 0) {
            showAd()
        } else if ((position + 4) % 10 == 0) {
            loadAd()
        }
    }


    override fun getItemCount(): Int {
        return wordsList.size
    }

    /*------------------------------------------------------------------Ss share start------------------------------*/
    fun takeScreenshot(v: View) {
        // The !! throws if v has no layoutActions view. The row is hidden before drawing so that
        // the bitmap leaves the buttons out, and it is shown again after 1000 ms.
        val layoutActions = v.findViewById<LinearLayout>(R.id.layoutActions)!!
        hide(layoutActions)
        currentBitmap = screenShot(v)
        saveImageToLocal(currentBitmap)
        if (currentBitmap != null) {
            share(currentBitmap)
        }
        Handler().postDelayed({ show(layoutActions) }, 1000)
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. A view not yet laid out has
     * width or height 0, and createBitmap throws IllegalArgumentException.
     */
    private fun screenShot(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }


    fun saveImageToLocal(actual: Bitmap) {
        // The name uses epoch milliseconds, so "IMGC_" plus that number, and the same name is used
        // for the full image and its thumbnail.
        val imgName = "IMGC_" + Calendar.getInstance().time.time
        try {
            // An empty child name makes this the "gallery" directory itself.
            val path = File(mContext.getExternalFilesDir("gallery"), "")
            path.mkdirs()
            val dirThumb = File(mContext.getExternalFilesDir("gallery"), "thumb")
            dirThumb.mkdir()
            val fOut = FileOutputStream("$path/$imgName.png")
            actual.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()

            // Decodes the PNG just written back from disk and makes a 180×150 centred thumbnail in
            // "thumb". If the full write failed, the catch is reached and no thumbnail is made.
            val thumb =
                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile("$path/$imgName.png"), 180, 150)
            val thumbOut = FileOutputStream("$dirThumb/$imgName.png")
            thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbOut)
            thumbOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun share(actual: Bitmap) {
        // Uses the Date's string form, not milliseconds, so this name differs from the one
        // saveImageToLocal writes.
        val imgName = "IMG_" + Calendar.getInstance().time
        try {
            val path = File(mContext.cacheDir, "images")
            path.mkdirs()
            val fOut = FileOutputStream("$path/$imgName.png")
            val written = actual.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
            // A false result from compress becomes an IOException so that the catch returns before
            // any share starts. Other exception types are not caught here.
            if (!written) throw IOException("$imgName.png not written")
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        // Rebuilds the path of the file just written. FileProvider.getUriForFile throws
        // IllegalArgumentException unless the provider registered under Vocabulary.FILE_PROVIDER
        // covers cacheDir/images.
        val imagePath = File(mContext.cacheDir, "images")
        val newFile = File(imagePath, "$imgName.png")
        val contentUri = FileProvider.getUriForFile(
            mContext, Vocabulary.FILE_PROVIDER,
            newFile
        )
        Log.e("kjchkdjh", newFile.absolutePath)
        if (contentUri != null) {
            // The text is the share message, a newline and a space, then app_share_url with the
            // package name appended.
            val shareContent = mContext.getString(R.string.screenshot_share_message) + "\n " +
                    Vocabulary.app_share_url + mContext.packageName
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
            // The MIME type comes from the provider, which FileProvider derives from the ".png"
            // extension.
            shareIntent.setDataAndType(contentUri, mContext.contentResolver.getType(contentUri))
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            mContext.startActivity(
                Intent.createChooser(
                    shareIntent,
                    mContext.getString(R.string.choose_an_app)
                )
            )
        }
    }
    /*------------------------------------------------------------------Ss share END------------------------------*/

    fun checkFav(imgFav: ImageView, imgUnFav: ImageView, word: VWord) {
        // The tag names the holder's current word, so a late result for a word it showed before is dropped.
        imgFav.tag = word.word
        // The lookup runs on IO; a non-empty result list means the word is a favourite and shows
        // the filled icon, and an empty list shows the empty icon.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                val list = Vocabulary.appDb.vFavsDao().getVFavsByWord(word.word)
                withContext(Dispatchers.Main) {
                    if (imgFav.tag != word.word) return@withContext
                    if (list.isNotEmpty()) {
                        show(imgFav)
                        hide(imgUnFav)
                    } else {
                        hide(imgFav)
                        show(imgUnFav)
                    }
                }
            }
        }
    }

}
