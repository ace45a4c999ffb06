// Stand-in for the image loader's cache strategies (obfuscated, no registry serves it): 카유이파카 is
// the one BannerPagerAdapter names.
package uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c.ud30cud30cuc774uc720uc774uc774.uc774uce74uc774uc774ud30cuc720uc720

object uc774uce74uce74ud30cuc720ud30cud30cud30c_2 {
    @JvmField
    val 카유이파카 = "NONE"
}
