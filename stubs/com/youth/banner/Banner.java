// Stand-in for com.youth.banner.Banner (Banner 1.4 API, not served): written from the callers in
// this tree (the activity_login layout, LoginLayoutBinding, TaskRunnable case 3), not from the
// library. Pages the images through its image loader and auto-plays every delayTime ms.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** Style 1 draws a row of dots for the pages (the 1.4 circle indicator); 0 draws none. */
    public int bannerStyle = 1;
    public ImageLoader imageLoader;
    public final ViewPager viewPager;
    public final String tag = "banner";
    public int delayTime = 2000;
    public boolean isAutoPlay = true;
    public List imageUrls = new ArrayList();
    public int count;

    private final LinearLayout indicator;
    private final List<ImageView> pages = new ArrayList<>();
    private boolean started;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && isAutoPlay) {
                // At the last page this goes back to page 0 through % count, scrolling back over
                // every page, where the library's Banner loops by keeping count + 2 pages, with a
                // copy of the last page before the first and of the first after the last.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(10);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Builds one page per image through the image loader and starts auto-play. */
    public Banner start() {
        if (imageLoader == null) {
            // This stub throws when no image loader is set, where the library's Banner logs an
            // error and shows blank ImageView pages.
            throw new IllegalStateException("Banner: no image loader set");
        }
        removeCallbacks(autoPlay);
        pages.clear();
        indicator.removeAllViews();
        count = imageUrls == null ? 0 : imageUrls.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), imageUrls.get(i), imageView);
            pages.add(imageView);
            if (bannerStyle == 1 && count > 1) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
                dotParams.leftMargin = dp(3);
                dotParams.rightMargin = dp(3);
                indicator.addView(dot, dotParams);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        selectDot(0);
        started = true;
        if (isAutoPlay && count > 1) {
            postDelayed(autoPlay, delayTime);
        }
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlay);
    }

    public void startAutoPlay() {
        removeCallbacks(autoPlay);
        if (started && isAutoPlay && count > 1) {
            postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
