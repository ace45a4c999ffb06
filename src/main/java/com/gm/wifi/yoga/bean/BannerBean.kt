package com.gm.wifi.yoga.bean

/** A home slide: viewType 1 to 6 picks the feature; the bottom banner shows its image and title. */
class BannerBean(val viewType: Int, val imageBottomRes: Int, val imageBottomTitle: String)
