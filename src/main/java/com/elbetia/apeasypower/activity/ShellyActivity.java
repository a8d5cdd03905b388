/*
 * Web screen for a device integration page. It inflates a web view, exposes three JavaScript
 * bridges, and loads a page whose callback address contains the saved user's id. Back first steps
 * through the web history and closes the screen with RESULT_OK only when there is nothing left to
 * go back to.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.model.User;
import com.elbetia.apeasypower.view.WebView;
import com.google.gson.reflect.TypeToken;

import app.binding.ActivityWebViewBinding;
import app.common.PrefsHelper;
import json.JsonUtils;

public class ShellyActivity extends BaseActivity {
    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        getIntent().getStringExtra("deviceId");
        WebView webView = (WebView) binding.b;
        // The page reaches these objects as androidSystem, androidStorage and android. Only their
        // @JavascriptInterface methods are callable from it.
        webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, webView), "androidSystem");
        webView.addJavascriptInterface(new Storage(this, webView), "androidStorage");
        webView.addJavascriptInterface(this, "android");
        // The "user" preference saved during login supplies the id placed in the callback address.
        User user = JsonUtils.fromJson(PrefsHelper.getPreference(this, "user"), new TypeToken<User>() {
        }.getType());
        webView.loadUrl("https://my.shelly.cloud/integrator.html?itg=YOUR_INTEGRATOR_TAG&cb=" + "https://integration.vendor.example:9220/api/v1/shelly/" + user.getUserId() + "/callback");
    }

    // Called from the page; nothing is done here.
    @JavascriptInterface
    public void toDemo(String method, String jsonString) {

    }


    @Override
    public final void onBackPressed() {
        Log.i("twt", "onBackPressed");
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            // Leaving this way always returns RESULT_OK with an empty Intent.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
