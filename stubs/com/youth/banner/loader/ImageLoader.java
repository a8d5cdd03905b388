// Stand-in for com.youth.banner.loader.ImageLoader (Banner 1.4, not served): written from the
// callers in this tree (app.common.BannerImageLoader, Banner), not from the library.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the page views of a Banner and puts an image (its path: a URL, a resource id ...) on each.
 */
public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
