/*
 * Runs an authorization-code sign-in inside a WebView. onCreate loads the sign-in address with the
 * redirect appended, and AuthorizationClient checks each navigation with handleRedirect.
 * handleRedirect is the single place that sets the result and finishes the screen. The binding
 * made in onCreate is read again by back handling and by onDestroy.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.elbetia.apeasypower.view.WebView;

import app.binding.ActivityWebViewBinding;

/**
 * Authorization screen for EVERHOME, in ShellyActivity's shape: it shows the provider's sign-in
 * page and, when that page sends the browser to {@link #REDIRECT_URI}, closes with RESULT_OK and
 * the authorization "code" extra (EzHiDeviceSettingActivity passes it to everHomeAuthorize).
 * Back walks the page history first, then closes with RESULT_CANCELED.
 */
public class EverHomeActivity extends BaseActivity {
    /** Placeholders to configure, like ShellyActivity's integrator address. */
    public static final String AUTHORIZE_URL = "https://everhome.example/oauth2/authorize?response_type=code&client_id=YOUR_CLIENT_ID";
    public static final String REDIRECT_URI = "https://integration.vendor.example/api/v1/everhome/callback";

    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        WebView webView = (WebView) binding.b;
        webView.setWebViewClient(new AuthorizationClient(this, webView));
        // The redirect is encoded with Uri.encode so that its own reserved characters do not break
        // the query string.
        webView.loadUrl(AUTHORIZE_URL + "&redirect_uri=" + Uri.encode(REDIRECT_URI));
    }

    /**
     * Returns false for any address but the redirect. On the redirect the screen closes: RESULT_OK
     * with "code" when the answer carries a code, else RESULT_CANCELED.
     */
    public final boolean handleRedirect(Uri uri) {
        // A prefix match, so the redirect address counts with any query string after it. False
        // lets the WebView load every other address as usual.
        if (uri == null || !uri.toString().startsWith(REDIRECT_URI)) {
            return false;
        }
        // getQueryParameter decodes the value; an answer with no code, or an empty one, ends as
        // RESULT_CANCELED.
        String code = uri.getQueryParameter("code");
        if (code != null && !code.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra("code", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        // finish runs on both branches, so a redirect always closes the screen with a result
        // already set.
        finish();
        // True tells the caller that the address was handled.
        return true;
    }

    @Override
    public final void onBackPressed() {
        WebView webView = (WebView) binding.b;
        // Each press goes back one page; only when no history is left does the screen close as
        // cancelled.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // releaseView runs after super.onDestroy; the null check covers a screen destroyed before
        // its binding was made.
        super.onDestroy();
        if (binding != null) {
            ((WebView) binding.b).releaseView();
        }
    }

    /** Catches the redirect and, like the page client it replaces, ends the loading state. */
    public static final class AuthorizationClient extends WebViewClient {
        /**
         * Kept so the client can call handleRedirect, which sets the result and finishes this
         * activity.
         */
        public final EverHomeActivity activity;
        public final WebView webView;

        public AuthorizationClient(EverHomeActivity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            // Returning true cancels loading the redirect address, so it never loads in the view.
            return activity.handleRedirect(request.getUrl());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            // A second check for loads that do not pass through shouldOverrideUrlLoading, such as
            // the first loadUrl; when the address matches, the base call is skipped.
            if (!activity.handleRedirect(Uri.parse(url))) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setLoadsImagesAutomatically(true);
            // Runs for every finished page, including the later ones in the sign-in flow.
            webView.loadingDialog.dismiss();
        }
    }
}
