// Stand-in for an obfuscated image loader that BannerPagerAdapter imports (no registry serves it):
// 카파파파(context) starts a request, 카유유유카파파유유(resource) names the image, 파파카파이유 and
// 이카파파카카유파 the placeholder and error images, 이유유이이이 a transform, 이카카파유파파파 the cache
// strategy, and 카파파이카이유유이파(imageView) sets the image on the view.
package uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c

import android.content.Context
import android.widget.ImageView
import uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c.ud30cud30cuc774uc720uc774uc774.uc774uc774ud30cud30c.ud30cuce74uce74uce74ud30cuc720ud30cud30cuce74.uc720uc774uce74uc774ud30cuc720

class uce74uc720uc774ud30cuce74 private constructor(private val context: Context) {

    private var resource = 0
    private var placeholder = 0
    private var error = 0
    private var transform: uc720uc774uce74uc774ud30cuc720? = null

    fun 카유유유카파파유유(resource: Int) = apply { this.resource = resource }

    /** Takes the image as it is (no downsampling). */
    fun 이유이이파이() = this

    /** No crossfade. */
    fun 카이카이카파카카카() = this

    fun 파파카파이유(placeholder: Int) = apply { this.placeholder = placeholder }

    fun 이카파파카카유파(error: Int) = apply { this.error = error }

    fun 이유유이이이(transform: uc720uc774uce74uc774ud30cuc720) = apply { this.transform = transform }

    /** Resources are not cached on disk. */
    fun 이카카파유파파파(strategy: Any) = this

    fun 카파파이카이유유이파(imageView: ImageView) {
        imageView.setImageResource(placeholder)
        try {
            imageView.setImageResource(resource)
        } catch (e: Exception) {
            imageView.setImageResource(error)
        }
        transform?.apply(imageView)
    }

    companion object {
        @JvmStatic
        fun 카파파파(context: Context) = uce74uc720uc774ud30cuce74(context)
    }
}
