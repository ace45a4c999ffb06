/*
 * Finds the one launcher activity in the manifest and builds it through the full Robolectric
 * lifecycle with the launcher's intent. It then forces a phone-sized layout on the decor view.
 * Next it walks the view tree to print the visible texts, including those of the latest dialog.
 * Finally it renders the screen into a bitmap; the only check is that the saved PNG is not empty.
 */
package com.gm.wifi.yoga

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start under Robolectric: opens the launcher activity of the manifest as a tap on the
 * icon would, prints the texts on the screen and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    /**
     * Walks the tree depth first. A view that is not VISIBLE hides its whole subtree, and only
     * TextView and its subclasses give text.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        val intent = launcher.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()

        val screen = activity.window.decorView
        // Exact measure specs give every view a fixed size, so the texts and the picture match a
        // 1080 x 1920 screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 1920)
        println("Screen of ${info.name}:")
        texts(screen).forEach { println("  $it") }
        // Only the most recent dialog is printed, if any dialog was shown.
        ShadowDialog.getLatestDialog()?.let { dialog -> texts(dialog.window!!.decorView).forEach { println("  [dialog] $it") } }

        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        // In NATIVE graphics mode this draw produces real pixels.
        screen.draw(Canvas(bitmap))
        // A relative path, resolved against the test's working directory.
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
        assertTrue(file.length() > 0)
    }
}
