/*
 * Launches HomeActivity in Robolectric's native graphics mode, waits with the tests'
 * sleep-and-idle loop for bind-time work, then draws the window into a bitmap saved as
 * target/home.png.
 */
package com.ixnonor.vocabulary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.ixnonor.vocabulary.ui.activities.HomeActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start, not a test: launches HomeActivity under Robolectric and saves its screen as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val screen = Robolectric.setupActivity(HomeActivity::class.java).window.decorView
        repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        // The qualifiers give a 411 dp wide xhdpi screen, twice baseline density, so a full-width
        // view is 822 px wide.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the run's working directory; the target folder must already
        // exist or the write throws.
        val file = File("target/home.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("HomeActivity's screen saved to $file")
    }
}
