/*
 * Home screen that loads the data web page with the system and storage bridges and lets the page
 * pick an image through the system content picker. The fileUploadCallback field links
 * onShowFileChooser to onActivityResult through request code 12. After loading, onCreate sends two
 * POST requests built from the JSON stored under the "userInfo" preference. Each handler's onError
 * override parses msg and, when its code is 0, posts a dialog task to the UI thread. onStart and
 * onStop call matching functions in the page.
 */
package com.elbetia.apeasypower.activity.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.google.gson.reflect.TypeToken;

import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.LocaleHelper;
import app.common.PrefsHelper;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.model.MessageInfo;
import com.elbetia.apeasypower.model.UpgradeInfo;
import com.elbetia.apeasypower.model.UserInfo;
import com.elbetia.apeasypower.view.WebView;
import json.JsonUtils;
import config.AppConstants;

import java.util.HashMap;

public class HomeActivity extends BaseActivity {
    public ActivityWebViewBinding viewBinding;
    public String appType;

    /**
     * The WebView callback still waiting for a file choice. onShowFileChooser sets it, and the
     * request-code-12 branch of onActivityResult answers it and clears it, so at most one is
     * pending.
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
                    // A pending callback must still receive a value, so it is completed with null
                    // before being replaced.
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 12 routes the picker result to the file branch of onActivityResult.
                startActivityForResult(intent, 12);
                // Returning true tells the WebView that this code owns the chooser and will call
                // filePathCallback.
                return true;
            }
        });

        ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-data.html#/");

        // appType is set before loadMessageList, which reads it. Any exception from either request
        // setup, such as a failure reading the stored user, is only printed, so the page stays
        // loaded.
        try {
            appType = AppHelper.getFlavor(this);
            loadMessageList();
            checkEcuUpgrade();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs the "userInfo" preference to parse into a UserInfo.Data whose getUserInfo() is
     * non-null. Otherwise an exception reaches the caller, which onCreate catches.
     */
    public final void checkEcuUpgrade() {
        String userInfo = PrefsHelper.getPreference(this, "userInfo");
        UserInfo.Data data = JsonUtils.fromJson(userInfo, new TypeToken<UserInfo.Data>() {
        }.getType());
        HashMap requestData = new HashMap<>();
        requestData.put("userId", data.getUserInfo().getId());
        RequestHelper.request(this, new HomeUpgradeHandler(this) {
                    @Override
                    public void onError(int code, String msg) {

                        UpgradeInfo upgradeInfo = JsonUtils.fromJson(msg, new TypeToken<UpgradeInfo>() {
                        }.getType());

                        // Only a body whose code is 0 shows the upgrade dialog; runOnUiThread puts
                        // the task on the main thread whatever thread delivered the callback.
                        if (upgradeInfo.getCode() == 0) {
                            HomeActivity.this.runOnUiThread(new UpgradeDialogTask(this, upgradeInfo));
                        }

                    }

                    @Override
                    public void onException(Exception e) {

                        // Failures are only logged; the user sees nothing.
                        Log.i("HomeActivity", "getEcuUpgrade onFailure:" + e.getMessage());
                    }

                }, "post", AppConstants.ecuUpgradeUrl,
                requestData);
    }

    /**
     * Sends the user id, current locale, country and flavor-derived application code, and relies
     * on the same "userInfo" preference as checkEcuUpgrade.
     */
    public final void loadMessageList() {
        String userInfo = PrefsHelper.getPreference(this, "userInfo");
        UserInfo.Data data = JsonUtils.fromJson(userInfo, new TypeToken<UserInfo.Data>() {
        }.getType());
        HashMap requestData = new HashMap<>();
        requestData.put("userId", data.getUserInfo().getId());
        requestData.put("language", LocaleHelper.getLocale(this));
        requestData.put("countryId", data.getUserInfo().getCountry());
        requestData.put("userGrade", "0");
        // The "COMMON" flavor sends application "41" and any other flavor sends "31"; userGrade is
        // always "0".
        requestData.put("application", "COMMON".equals(appType) ? "41" : "31");

        RequestHelper.request(this, new HomeMessageHandler(this) {
                    @Override
                    public void onError(int code, String msg) {

                        MessageInfo messageInfo = JsonUtils.fromJson(msg, new TypeToken<MessageInfo>() {
                        }.getType());
                        // A code of 0 posts the message dialog on the main thread; any other code
                        // shows nothing.
                        if (messageInfo.getCode() == 0) {
                            HomeActivity.this.runOnUiThread(new MessageDialogTask(this, messageInfo));
                        }

                    }

                    @Override
                    public void onException(Exception e) {

                        Log.i("HomeActivity", "getMessageList onFailure:" + e.getMessage());
                    }


                }, "post", AppConstants.messageListUrl,
                requestData);


    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 12 is the image picker started by onShowFileChooser; every other code is forwarded
        // to the page.
        if (requestCode == 12) {
            Uri results = null;
            if (Activity.RESULT_OK == resultCode) {
                // With no pending callback there is nothing to answer, so the result is dropped.
                if (fileUploadCallback == null) return;
                try {
                    // The picked content URI becomes a one-element array. A null data string, or
                    // an exception such as null data, answers null instead.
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
            // Cleared so the next chooser starts with nothing pending.
            fileUploadCallback = null;
        } else {
            // The request and result codes reach the page as quoted strings, while the "result"
            // extra is inserted unquoted as a JavaScript expression, so it must already be a
            // literal such as JSON.
            String result = "";
            if (data != null) {
                result = data.getStringExtra("result");
            }
            ((WebView) viewBinding.b).evaluateJavascript("javascript:onActivityResult('" + requestCode + "','" + resultCode + "'," + result + ")", null);
        }
    }

    @Override
    public final void onBackPressed() {
        if (((WebView) viewBinding.b).canGoBack()) {
            ((WebView) viewBinding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onStart() {
        // The page receives onStart and onStop with each visibility change, for example to pause
        // work while hidden.
        super.onStart();
        ((WebView) viewBinding.b).evaluateJavascript("javascript:onStart()", null);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((WebView) viewBinding.b).evaluateJavascript("javascript:onStop()", null);
    }
}
