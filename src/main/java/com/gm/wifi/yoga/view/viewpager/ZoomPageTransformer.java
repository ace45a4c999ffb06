/*
 * Zooms and fades ViewPager pages by their offset from the centre. The centred page is full size
 * and opaque, a neighbouring page moves toward 85% scale and 0.7 alpha, and pages a full width or
 * more away stay at those minimums.
 */
package com.gm.wifi.yoga.view.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    public float minAlpha = 0.7f;//设置最小透明度

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
            view.setAlpha(minAlpha);
        } else if (position < 1) { //a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
            // At position 0.5 the scale is 0.85 + 0.5 × 0.15 = 0.925, and the alpha set below is
            // 0.7 + 0.3 × 0.5 = 0.85.
            float scaleFactor = 0.85f + (1 - Math.abs(position)) * (1 - 0.85f);
            // 缩放因子 【0.85 ~ 1】
            if (position > 0) {
                // Shifts the page toward the centre by its scale factor in pixels, which is at
                // most one.
                view.setTranslationX(-scaleFactor);

            } else if (position < 0) {
                view.setTranslationX(scaleFactor);
            }
            view.setScaleY(scaleFactor);
            view.setScaleX(scaleFactor);
            view.setAlpha(minAlpha + (1 - minAlpha) * (1 - Math.abs(position)));

        } else { //[1 , +Infinity)
            // 页面超出屏幕后的动画
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
            view.setAlpha(minAlpha);
        }
    }
}
