// Stand-in for the image loader's rounded-corner transform (obfuscated, no registry serves it):
// clips the image to corners of the given radius in pixels.
package uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c.ud30cud30cuc774uc720uc774uc774.uc774uc774ud30cud30c.ud30cuce74uce74uce74ud30cuc720ud30cud30cuce74

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

class uc720uc774uce74uc774ud30cuc720(private val radius: Int) {

    fun apply(imageView: ImageView) {
        imageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) =
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
        imageView.clipToOutline = true
    }
}
