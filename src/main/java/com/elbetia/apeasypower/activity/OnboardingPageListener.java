/*
 * Page-change callback for the onboarding pager. It keeps the previous scroll offset so it can
 * tell the direction of the swipe.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

// Swiping forward on the last page opens the login screen.
public final class OnboardingPageListener extends ViewPager2.OnPageChangeCallback {
    public final LauncherActivity.GuideLoader owner;
    public final List pages;
    public float lastOffset = 0;
    public boolean scrolledForward;
    public boolean navigated = false;

    public OnboardingPageListener(LauncherActivity.GuideLoader owner, List pages) {
        this.owner = owner;
        this.pages = pages;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A swipe counts as forward when the offset has grown since the last callback, such as 0.1
        // after 0.0.
        scrolledForward = lastOffset < positionOffset;

        if (
                position == (pages.size() - 1) &&
                        scrolledForward &&
                        !navigated
        ) {
            // navigated is set before LoginActivity starts, so later scroll callbacks in the same
            // gesture don't open it a second time.
            navigated = true;
            owner.activity.startActivity(new Intent(
                    owner.activity,
                    LoginActivity.class
            ));
            owner.activity.finish();
        }
        // The offset is saved after the check, so the next callback compares against this one.
        lastOffset = positionOffset;
    }

}
