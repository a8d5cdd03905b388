/*
 * ViewPager calls transformPage for each attached page, passing the page's offset from the current
 * one.
 */
package app.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner's page animation: pages slide, and the page leaving or entering fades with its
 * distance from the centre.
 */
public final class BannerPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else {
            // Alpha falls in a straight line from 1 at the centre to 0.5 one page away; position
            // 0.4 gives 1 - 0.2 = 0.8.
            page.setAlpha(1f - Math.abs(position) * 0.5f);
        }
    }
}
