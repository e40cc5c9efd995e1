/*
 * Starts StubServer, publishes its address in the "obmemex.server.url" system property, and only
 * then builds whichever activity the package manager gives as the launch intent, taking it through
 * setup as a device launch would. After that, texts walks the window's decor view and the whole
 * window is drawn into a PNG under target. The server is stopped only at the end, after every step
 * that could reach it.
 */
package com.obmemex.obmemex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obmemex.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program: the server replacement, then the app's launcher activity as a device opens it.
 * Prints the screen's visible texts and saves a screenshot as target/launcher.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer()
        server.start(0)
        System.setProperty("obmemex.server.url", server.url())
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launcher.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, Intent(launcher)).setup().get()
        val root = activity.window.decorView

        println("Server: ${server.url()}  Screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // Bitmap.createBitmap throws for a width or height of zero, which a view that was never
        // laid out reports, so each side is raised to at least 1 pixel.
        val screenshot = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screenshot))
        File("target/launcher.png").outputStream().use { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/launcher.png")
        server.stop()
    }

    /**
     * Walks the view tree depth first. Any view that is not VISIBLE hides its whole subtree,
     * groups contribute their children's texts in child order, and other view kinds contribute
     * nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // An empty text falls back to the hint, and blank results are dropped. For example, an
        // empty field with hint "Name" gives "Name", and an empty field with no hint gives
        // nothing.
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }
}
