/*
 * Shows a vertical list of cards built from the quotes.tsv asset and acts on the two card actions
 * the adapter reports through onClick: sharing a screenshot of a card and speaking its word. The
 * adapter also gets the ads object's load and show as callbacks. The speech engine is made in
 * onCreate and shut down in onDestroy.
 */
package com.ixnonor.vocabulary.ui.activities

import android.app.Activity
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnonor.vocabulary.ads.AdStandIn
import com.ixnonor.vocabulary.models.VWord
import com.ixnonor.vocabulary.ui.adapters.HomeCardsAdapter

class HomeActivity : Activity() {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: HomeCardsAdapter
    private lateinit var tts: TextToSpeech
    private val ads = AdStandIn(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The engine initialises asynchronously, and with a null listener nothing here waits for
        // it.
        tts = TextToSpeech(this, null)
        // quotes.tsv: one card a line, as word, meaning and example separated by tabs.
        val words = assets.open("quotes.tsv").bufferedReader().readLines()
            .map { it.split("\t").let { f -> VWord(f[0], f[1], f[2]) } }
        adapter = HomeCardsAdapter(this, ArrayList(words), ::onClick, ads::show, ads::load)
        recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        setContentView(recyclerView)
    }

    private fun onClick(data: VWord, pos: Int, clickType: Int) {
        when (clickType) {
            // The card at pos must be laid out, or the !! throws NullPointerException.
            CLICK_SS_SHARE -> adapter.takeScreenshot(recyclerView.findViewHolderForAdapterPosition(pos)!!.itemView)
            CLICK_SPEAK -> tts.speak(data.word, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }

    override fun onDestroy() {
        tts.shutdown()
        super.onDestroy()
    }

    companion object {
        const val CLICK_SS_SHARE = 1
        const val CLICK_SPEAK = 2
    }
}
