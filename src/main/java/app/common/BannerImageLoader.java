/*
 * An ImageLoader for the banner that loads each path through a shared Picasso instance, created on
 * demand if Picasso has none yet.
 */
package app.common;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner's pictures (URLs) with Picasso.
 */
public final class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf turns any path into text, so a null path becomes the string "null".
        picasso(context).load(String.valueOf(path)).into(imageView);
    }

    /**
     * Picasso's shared instance. It is normally made from the context its content provider
     * receives; where that provider has not run, it is made once from this context.
     */
    public static Picasso picasso(Context context) {
        try {
            // Picasso.get throws IllegalStateException when it has no context to build from.
            return Picasso.get();
        } catch (IllegalStateException noProvider) {
            synchronized (BannerImageLoader.class) {
                try {
                    // The application context is used, so the singleton does not hold on to an
                    // activity.
                    Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
                } catch (IllegalStateException alreadySet) {
                    // Another thread set it first.
                }
            }
            // Whichever thread set the singleton, this returns the one shared instance.
            return Picasso.get();
        }
    }
}
