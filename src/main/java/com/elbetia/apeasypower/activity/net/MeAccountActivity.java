/*
 * Account screen that loads the me-account web page with the system and storage bridges. It lets
 * the page choose an image through the system content picker. onShowFileChooser keeps the
 * WebView's callback in fileUploadCallback and starts the picker with request code 12.
 * onActivityResult answers that callback and clears it, or forwards any other result to the page's
 * onActivityResult function.
 */
package com.elbetia.apeasypower.activity.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class MeAccountActivity extends BaseActivity {
    public ActivityWebViewBinding viewBinding;

    /**
     * Pending chooser callback; it is set in onShowFileChooser and answered and nulled in
     * onActivityResult, so only one is open at a time.
     */
    public ValueCallback<Uri[]> fileUploadCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseActivity.setStatusBarTransparent(this, true);

        viewBinding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.root);

        ((WebView) viewBinding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) viewBinding.b), "androidSystem");
        ((WebView) viewBinding.b).addJavascriptInterface(new Storage(this, (WebView) viewBinding.b), "androidStorage");

        ((WebView) viewBinding.b).setWebChromeClient(new WebChromeClient() {
            @Override
            public final boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (fileUploadCallback != null) {
                    // An unanswered earlier callback gets null so the WebView is not left waiting
                    // on it.
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                startActivityForResult(intent, 12);
                // Returning true means this code, not the WebView, handles the chooser and owes
                // filePathCallback a value.
                return true;
            }
        });

        ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-me-account.html#/");
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            Uri results = null;
            if (Activity.RESULT_OK == resultCode) {
                // A successful pick with no pending callback is dropped.
                if (fileUploadCallback == null) return;
                try {
                    // A null data string or an exception (for example null data) answers null, so
                    // the WebView always gets a reply.
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = Uri.parse(dataString);
                        fileUploadCallback.onReceiveValue(new Uri[]{results});
                    } else {
                        fileUploadCallback.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fileUploadCallback.onReceiveValue(null);
                }
            } else if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            // Reset after every request-code-12 result, whether it succeeded, failed or was
            // cancelled.
            fileUploadCallback = null;
        } else {
            // "result" is placed unquoted as the third argument, so it must be a JavaScript
            // literal; the two codes go in as quoted strings.
            String result = "";
            if (data != null) {
                result = data.getStringExtra("result");
            }
            ((WebView) viewBinding.b).evaluateJavascript("javascript:onActivityResult('" + requestCode + "','" + resultCode + "'," + result + ")", null);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back pops web history first and closes the activity only at the first page.
        if (((WebView) viewBinding.b).canGoBack()) {
            ((WebView) viewBinding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }


}
