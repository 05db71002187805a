/*
 * Robolectric tests that launch HomeActivity and check its cards through their bindings: theme
 * colours and fonts, per-package text rules, the favourite heart backed by Room, screenshot
 * sharing, speech and ads. Database work runs off the main thread, so the tests wait by sleeping
 * and idling the main looper, for a fixed twenty rounds in settle or until a condition holds in
 * waitFor.
 */
package com.ixnonor.vocabulary

import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnonor.vocabulary.app.Vocabulary
import com.ixnonor.vocabulary.databinding.AdapterItemHomeVwordBinding
import com.ixnonor.vocabulary.models.Theme
import com.ixnonor.vocabulary.models.VFavs
import com.ixnonor.vocabulary.models.VWord
import com.ixnonor.vocabulary.ui.activities.HomeActivity
import com.ixnonor.vocabulary.ui.adapters.HomeCardsAdapter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /** Opens the database first, so that the launch's own checkFav work ends within settle(). */
    private fun launch(): HomeActivity {
        // runBlocking returns only after the query, so Room has opened before setup() binds the
        // first cards.
        favs("")
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }
    }

    /**
     * Returns the first tab-separated field of that asset line, the word the card at that position
     * shows.
     */
    private fun quote(line: Int) =
        RuntimeEnvironment.getApplication().assets.open("quotes.tsv").bufferedReader().readLines()[line].substringBefore("\t")

    /**
     * findViewHolderForAdapterPosition gives null for a position not laid out, and the cast then
     * throws.
     */
    private fun card(activity: HomeActivity, pos: Int) =
        (activity.recyclerView.findViewHolderForAdapterPosition(pos) as HomeCardsAdapter.WordViewHolder).itemBinding

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the IO work that a bind starts finish and its main-thread part run. */
    private fun settle() = repeat(20) { Thread.sleep(10); idle() }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * The test thread is the main thread, where Room refuses queries, so the query runs on IO and
     * runBlocking waits for its list.
     */
    private fun favs(word: String) = runBlocking(Dispatchers.IO) { Vocabulary.appDb.vFavsDao().getVFavsByWord(word) }

    @Test
    fun cardsShowTheQuotesInTheDefaultTheme() {
        val activity = launch()
        val card = card(activity, 0)
        assertEquals(quote(0), card.tvWord.text.toString())
        // Empty preferences give Theme(0, roboto, "0"), and for it the test expects a plain-case
        // bold Roboto word and hidden meaning and example.
        assertFalse(card.tvWord.isAllCaps)
        assertEquals(View.GONE, card.tvMeaning.visibility)
        assertEquals(View.GONE, card.tvExample.visibility)
        assertEquals(activity.getColor(R.color.font_color_text_default), card.tvWord.currentTextColor)
        assertEquals(ResourcesCompat.getFont(activity, R.font.roboto_bold), card.tvWord.typeface)
    }

    @Test
    fun savedThemeShowsOnTheNextLaunchAndABadFontFallsBackToRoboto() {
        // Saved before launch, so the new activity's cards bind with it; the colour is expected as
        // Color.parseColor gives it.
        Vocabulary.appPref.currentTheme = Theme(1, R.font.aclonica, "#1565C0")
        var card = card(launch(), 0)
        assertEquals(Color.parseColor("#1565C0"), card.tvExample.currentTextColor)
        assertEquals(ResourcesCompat.getFont(card.root.context, R.font.aclonica), card.tvMeaning.typeface)

        // This id is the bad font of the test name: the meaning is expected in Roboto instead.
        Vocabulary.appPref.currentTheme = Theme(2, 0x7f7f0000, "0")
        card = card(launch(), 0)
        assertEquals(ResourcesCompat.getFont(card.root.context, R.font.roboto), card.tvMeaning.typeface)
    }

    @Test
    fun otherPackagesKeepTheirOwnCardRules() {
        val word = VWord("Grace", "John 1:16", "run fast")
        val activity = launch()
        // Binds one card by hand, outside any list, through an adapter whose context differs only
        // in the package name it reports.
        fun bind(packageName: String): AdapterItemHomeVwordBinding {
            val context = object : ContextWrapper(activity) {
                override fun getPackageName() = packageName
            }
            val adapter = HomeCardsAdapter(context, arrayListOf(word), { _, _, _ -> }, {}, {})
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            adapter.onBindViewHolder(holder, 0)
            return holder.itemBinding
        }
        // Under this package the test expects the meaning in tvBibleQFrom and tvMeaning hidden.
        val bible = bind("inspiring.bible.verses.quotes")
        assertEquals(View.VISIBLE, bible.tvBibleQFrom.visibility)
        assertEquals("John 1:16", bible.tvBibleQFrom.text.toString())
        assertEquals(View.GONE, bible.tvMeaning.visibility)

        // Any other package gets the word in capitals, the meaning shown and the example wrapped,
        // so run fast becomes (run fast).
        val other = bind("some.other.app")
        assertTrue(other.tvWord.isAllCaps)
        assertEquals(View.VISIBLE, other.tvMeaning.visibility)
        assertEquals("(run fast)", other.tvExample.text.toString())
    }

    @Test
    fun heartSavesAndRemovesTheWord() {
        val activity = launch()
        val card = card(activity, 0)
        val word = card.tvWord.text.toString()
        // The heart updates after background work, so waitFor polls for the filled icon before the
        // row is checked.
        card.clickFav.performClick()
        waitFor { card.imgFav.visibility == View.VISIBLE }
        assertEquals(View.GONE, card.imgUnFav.visibility)
        assertEquals(word, favs(word).single().word)

        card.clickFav.performClick()
        waitFor { card.imgUnFav.visibility == View.VISIBLE }
        assertEquals(View.GONE, card.imgFav.visibility)
        assertTrue(favs(word).isEmpty())
    }

    @Test
    fun aStoredWordShowsTheFilledHeart() {
        // Stored before launch, so the filled heart can only come from the lookup made when card 1
        // binds.
        runBlocking(Dispatchers.IO) { Vocabulary.appDb.vFavsDao().insertVFavs(VFavs(word = quote(1))) }
        val card = card(launch(), 1)
        waitFor { card.imgFav.visibility == View.VISIBLE }
        assertEquals(View.GONE, card.imgUnFav.visibility)
    }

    @Test
    fun shareSendsTheCardAsAnImage() {
        val activity = launch()
        card(activity, 0).clickShare.performClick()

        // No idling follows the click, so the files and the chooser are expected to exist as soon
        // as it returns.
        val gallery = activity.getExternalFilesDir("gallery")!!
        assertEquals(1, gallery.listFiles { f -> f.name.endsWith(".png") }!!.size)
        assertEquals(1, File(gallery, "thumb").listFiles()!!.size)

        // nextStartedActivity removes the intent it returns, which lets the final assertNull see
        // only starts made after this.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(activity.getString(R.string.choose_an_app), chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(Vocabulary.FILE_PROVIDER, uri.authority)
        assertTrue(File(File(activity.cacheDir, "images"), uri.lastPathSegment!!).isFile)
        // The text is the share message, a newline and a space, then the share link prefix with
        // the package name appended.
        assertEquals(
            activity.getString(R.string.screenshot_share_message) + "\n " + Vocabulary.app_share_url + activity.packageName,
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
        assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT))

        // A file in the images folder's place makes the cache write fail: nothing is shared.
        File(activity.cacheDir, "images").apply { deleteRecursively(); writeText("") }
        card(activity, 0).clickShare.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun speakerReadsTheWordAloud() {
        val card = card(launch(), 1)
        card.clickSpeak.performClick()
        // The shadow keeps the last engine created, here the activity's, and records the text last
        // given to speak.
        val tts: TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance()
        assertEquals(card.tvWord.text.toString(), shadowOf(tts).lastSpokenText)
    }

    @Test
    fun anAdIsLoadedAndShownOnceTheListPassesPositionNine() {
        val activity = launch()
        val layout = activity.recyclerView.layoutManager as LinearLayoutManager
        // At start at most six cards, positions 0 to 5, are visible, and no Toast has shown.
        assertTrue(layout.findLastVisibleItemPosition() < 6)
        assertEquals(0, ShadowToast.shownToastCount())
        // Scrolls 100 px at a time, idling after each step, until position 10 is visible.
        while (layout.findLastVisibleItemPosition() < 10) {
            activity.recyclerView.scrollBy(0, 100)
            idle()
        }
        // Exactly one, since the ads object shows a Toast only after a load and each show uses
        // that load up.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
