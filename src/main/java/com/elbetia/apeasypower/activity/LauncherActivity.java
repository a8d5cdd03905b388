/*
 * Takes the launch through two requests and ends in one of two places. LauncherCallback handles
 * the message request, loadImagesAndProceed sends the image request at most once, and GuideLoader
 * turns that answer into either the paged guide or openLogin. The callbacks may run off the main
 * thread, so each step that touches views is posted with runOnUiThread and first checks that the
 * activity is still alive.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.ImageBean;
import com.elbetia.common.apeasypower.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.widget.ImageAdapter;
import config.AppConstants;
import json.JsonUtils;

/**
 * Start screen. It asks the server's message list first (LauncherCallback): a maintenance notice
 * or a due app upgrade is shown, and closing it goes on. Going on loads the guide images and pages
 * them; leaving the last one opens the login screen. Without images it goes to login at once.
 */
public class LauncherActivity extends BaseActivity {
    public static int startFlag;

    /**
     * Guarded by the activity's lock; once true it stays true, so the image request is sent at
     * most once per screen.
     */
    public boolean proceeding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_launcher);
        RequestHelper.request(this, new LauncherCallback(this), "get", AppConstants.launcherMessageUrl, new HashMap<>());
    }

    /**
     * Loads the guide images; may be called from any thread, and acts once.
     */
    public void loadImagesAndProceed() {
        // The test and the set happen under one lock, so two callers racing each other cannot both
        // send the request.
        synchronized (this) {
            if (proceeding) {
                return;
            }
            proceeding = true;
        }
        // Sent outside the lock, because only the flag needs protecting.
        RequestHelper.request(this, new GuideLoader(this), "get", AppConstants.launcherImageUrl, new HashMap<>());
    }

    /** Pages the guide images; taps and swipes on the last one lead to login. */
    public void showGuide(GuideLoader loader, List<String> urls) {
        // The answer may arrive after the user has left; in that case the guide is not built.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ViewPager2 pager = findViewById(R.id.guide_pager);
        ImageAdapter adapter = new ImageAdapter(this, urls);
        // Taps on items go to a ConsumerDispatcher built from the loader and the whole list.
        adapter.listener = new ConsumerDispatcher(loader, 0, urls);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new OnboardingPageListener(loader, urls));
    }

    public void openLogin() {
        // The first call finishes the screen, so a later call returns here and login opens only
        // once.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Receives the guide image list (paths on the picture server). An empty list or any failure
     * goes to login.
     */
    public static final class GuideLoader implements ResultCallback {
        public final LauncherActivity activity;

        public GuideLoader(LauncherActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int code, String result) {
            // Filled only from a fully valid answer; if it stays empty, the user goes to login.
            final List<String> urls = new ArrayList<>();
            // onError carries every status; only 200 is parsed.
            if (code == 200) {
                try {
                    // Errors while parsing are caught below, so a bad body is treated like an
                    // empty list.
                    ImageBean imageBean = JsonUtils.fromJson(result, new TypeToken<ImageBean>() {
                    }.getType());
                    if (imageBean != null && imageBean.getCode() == 0 && imageBean.getData() != null
                            && imageBean.getData().getList() != null) {
                        for (String path : imageBean.getData().getList()) {
                            // Absolute addresses are kept as they are, and relative paths get the
                            // picture server prefix: "/a.png" becomes PIC_BASE_URL followed by
                            // "/a.png".
                            urls.add(path.startsWith("http://") || path.startsWith("https://") ? path : AppConstants.PIC_BASE_URL + path);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // The choice is made here on the calling thread, and only the chosen step is posted to
            // the UI thread.
            if (urls.isEmpty()) {
                activity.runOnUiThread(activity::openLogin);
            } else {
                activity.runOnUiThread(() -> activity.showGuide(this, urls));
            }
        }

        @Override
        public void onException(Exception e) {
            // A failed image request does not hold up the start; it goes straight to login.
            activity.runOnUiThread(activity::openLogin);
        }
    }
}
