/*
 * Base activity that applies the saved language to every context it attaches, hides the title and
 * action bar, and registers itself in the application's cache from onCreate until onDestroy.
 * attachBaseContext runs before onCreate, so the locale is already set when any layout inflates.
 * getResources then clamps the font scale on every resource lookup. setStatusBarTransparent is a
 * static helper that subclasses call after super.onCreate to draw content under a transparent
 * status bar.
 */
package com.elbetia.apeasypower.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elbetia.apeasypower.BaseApplication;

import java.util.Locale;

import androidx.appcompat.app.ActionBar;

import app.common.LocaleHelper;

public class BaseActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public final void attachBaseContext(Context newBase) {
        // The stored value is a language tag such as "zh_CN", which splits on the underscore into
        // language "zh" and country "CN". A tag with no underscore, such as "en", gets an empty
        // country. An empty or null value leaves the context unchanged.
        String lang = LocaleHelper.getLocale(newBase);
        if (!TextUtils.isEmpty(lang)) {
            final String[] lans = lang.split("_");
            Locale locale;
            if (lans.length >= 2) {
                locale = new Locale(lans[0], lans[1]);
            } else {
                locale = new Locale(lans[0], "");
            }
            Resources res = newBase.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration configuration = res.getConfiguration();
            configuration.setLocale(locale);
            // Above API 24 a new configuration context replaces newBase. At or below it, the
            // shared Resources are updated in place with the deprecated call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                newBase = newBase.createConfigurationContext(configuration);
            } else {
                res.updateConfiguration(configuration, dm);
            }
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets dark status-bar icons, replacing any system UI flags set earlier on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // requestWindowFeature must run before content is set, and subclasses call setContentView
        // only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the action bar.
        ActionBar actionBar = getSupportActionBar();
        // Checking isShowing first means the bar is hidden only once.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
        // The key is the hash code as a decimal string, so 12345 becomes "12345". onDestroy
        // removes the same key, so the entry lasts from creation to destruction. Only applications
        // that extend BaseApplication are tracked.
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.cache.put(hashCode() + "", this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof BaseApplication) {
            BaseApplication application = (BaseApplication) getApplication();
            application.cache.remove(hashCode() + "");
        }
    }

    /**
     * Both branches lay content out behind the status bar, and lightMode only adds dark icons for
     * light backgrounds. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to
     * take effect.
     */
    public static void setStatusBarTransparent(Activity activity, boolean lightMode) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        int option;
        if (lightMode) {
            option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(option);
    }

    // Limits the font scale to 1.0 or 1.35.
    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                try {
                    // Any scale above 1, such as 1.15 or 2.0, becomes 1.35. Any scale at or below
                    // 1, such as 0.85, becomes 1.0. The configuration is written back on every
                    // call.
                    if (configuration.fontScale > 1) {
                        configuration.fontScale = 1.35f;
                    } else {
                        configuration.fontScale = 1.0f;
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
