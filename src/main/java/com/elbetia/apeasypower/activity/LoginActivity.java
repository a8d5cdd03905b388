/*
 * Sets up the login screen. On every creation it first drops any Bluetooth link by clearing the
 * client manager's flags, removing handlers, disconnecting and sending "ble_disconnect" over the
 * application channel. It then wires the form's listeners, labels the language button from the
 * saved locale, and loads the header picture either from the network or from the loginPics table,
 * depending on the build flavor. Last it reads stored preferences: a pending demo flag wipes the
 * saved user so the form stays, otherwise a saved user skips the form entirely.
 */
package com.elbetia.apeasypower.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.binding.LoginLayoutBinding;
import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.apeasypower.model.User;
import com.elbetia.apeasypower.view.ForgetPasswordDialog;
import com.elbetia.apeasypower.view.LoadingDialog;
import com.elbetia.common.apeasypower.R;
import app.common.AppHelper;
import app.common.LocaleHelper;
import app.common.PrefsHelper;
import config.AppConstants;
import config.Languages;
import viewmodel.LoginViewModel;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    public LoginLayoutBinding binding;
    public User user = new User();
    public ForgetPasswordDialog forgetPasswordDialog;
    public LoadingDialog loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_login, null, false);
        setContentView(binding.getRoot());
        LoginViewModel model = new ViewModelProvider(this).get(LoginViewModel.class);
        binding.bindData();
        binding.setLifecycleOwner(this);

        // Cleared before the disconnect below, so the Bluetooth client starts from an idle state
        // whenever the login screen opens.
        BluetoothClientManager.reserved = false;
        BluetoothClientManager.connecting = false;

        BluetoothHandler.installHandler(null, null);
        BluetoothClientManager.disconnect(true);
        Map<String,String> args = new HashMap<>();
        args.put("method","ble_disconnect");
        // The disconnect is mirrored across BaseApplication.channel, so the receiver on that
        // channel is told of it too.
        BaseApplication.channel.invokeMethod("ble",args);

        /*------------Dialog------------*/
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        builder.setMessage(R.string.coming_soon).setTitle(R.string.note).setPositiveButton(R.string.ok, new DialogDismissListener());
        /*------------Listener------------*/
        binding.forgetView.setOnClickListener(new ForgotPasswordAction(this));
        binding.loginButton.setOnClickListener(new LoginAction(this));

        binding.newAccountView.setOnClickListener(new OpenRegisterAction(this));
        binding.languageView.setOnClickListener(new OpenLanguageAction(this));
        binding.directButton.setOnClickListener(new OpenDeviceListAction(this));

        binding.emailInput.addTextChangedListener(new UsernameWatcher(this));
        binding.emailClearButton.setOnClickListener(new ClearUsernameAction(this));
        binding.emailInput.setOnKeyListener(new LoginPasswordKeyListener(this));

        binding.passwordInput.addTextChangedListener(new PasswordWatcher(this));
        binding.passwordClearButton.setOnClickListener(new ClearPasswordAction(this));
        binding.passwordInput.setOnKeyListener(new LoginSubmitKeyListener(this));
        binding.passwordInput.setTag(false);
        binding.passwordShowButton.setOnClickListener(new ActivityClickListener(this, 0));

        if(!"COMMON".equals(AppHelper.getFlavor(this)))
            binding.demoView.setOnClickListener(new LoginClickListener(0,this));

        // Works out the language button's label; "English" is kept when the locale is null or
        // empty, or when none of the three lookups below succeeds.
        String locale = LocaleHelper.getLocale(this);
        String lang = "English";
        if (locale != null && !"".equals(locale)) {
            HashMap<String, String> languageMap = new HashMap<>();
            // Display name to locale code; two languages sharing a display name would collapse
            // into one entry.
            for (int language : Languages.values()) languageMap.put(Languages.displayName(language), Languages.localeCode(language));
            boolean found = false;
            // First pass needs an exact code match, e.g. a saved "fr_FR" only matches an entry
            // whose code is exactly "fr_FR".
            for (String key : languageMap.keySet()) {
                String value = languageMap.get(key);
                if (value != null && value.equals(locale)) {
                    lang = key;
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Without an exact match, a Chinese script tag anywhere in the locale string picks
                // the simplified or traditional label directly.
                if (locale.contains("Hans")) {
                    lang = "中文";
                } else if (locale.contains("Hant")) {
                    lang = "繁體中文";
                } else {
                    // fall back to matching the language part only
                    String pre = locale.split("_")[0];
                    // Example: a saved "es_MX" gives pre "es" and takes an entry whose code starts
                    // with "es_"; with several such entries, which one wins depends on HashMap
                    // iteration order.
                    for (String l : languageMap.keySet()) {
                        String v = languageMap.get(l);
                        if (v != null) {
                            String[] tmp = v.split("_");
                            if (pre.equals(tmp[0])) {
                                lang = l;
                                break;
                            }
                        }
                    }
                }
            }
        }
        binding.languageView.setText(lang);

        // Non-COMMON flavors fetch the header picture from AppConstants.loginPicUrl with an empty
        // parameter map, and LoginPicCallback receives the reply.
        if(!"COMMON".equals(AppHelper.getFlavor(this))){
            String url = AppConstants.loginPicUrl;
            HashMap<String,String> paras = new HashMap<>();
            RequestHelper.request(this, new LoginPicCallback(this), "get", url, paras);
        }else {
            // The COMMON flavor instead shows "V" plus the package version name (just "V" when the
            // lookup throws) and a bundled picture.
            String versionName;
            try {
                versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }
            binding.versionView.setText(new StringBuilder("V").append(versionName).toString());
            String current= LocaleHelper.getLocale(this);
            // Unlisted locales fall back to the end-user picture, e.g. "zh_TW" gives login_pic_tw
            // while "ja_JP" gives end_user_login_pv.
            int res=loginPics.getOrDefault(current, R.mipmap.end_user_login_pv);
            binding.holderImage.setImageResource(res);
        }

        loadingDialog = new LoadingDialog(this);

        String u = PrefsHelper.getPreference(this, "user");

        // A demo flag of "1" blocks auto-login: the saved user is erased and the flag reset to
        // "0", so the form stays. Otherwise any non-empty saved user opens HomeActivity and
        // finishes this screen, so back does not return here.
        if(PrefsHelper.getPreference(this, "demoFlag").equals("1")){
            PrefsHelper.putPreference(this, "user", "");
            PrefsHelper.putPreference(this,"demoFlag","0");
        }else {
            if (!TextUtils.isEmpty(u)) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /** The login was refused: closes the loading dialog and says the username or password is wrong. */
    public final void loginRefused() {
        loadingDialog.dismiss();
        AppHelper.showToast(this, getString(R.string.the_username_or_password_is_incorrect));
    }

    /**
     * Locale code to bundled login picture; read only by the COMMON-flavor branch of onCreate
     * through getOrDefault.
     */
    public static final HashMap<String,Integer> loginPics=new HashMap<>();
    static {
        loginPics.put("en_US", R.mipmap.end_user_login_pv);
        loginPics.put("zh_CN", R.mipmap.login_pic_cn);
        loginPics.put("zh_TW", R.mipmap.login_pic_tw);
        loginPics.put("es_ES", R.mipmap.login_pic_ep);
        loginPics.put("fr_FR", R.mipmap.login_pic_fr);
        loginPics.put("pt_BR", R.mipmap.login_pic_pt);
        loginPics.put("pl_PL", R.mipmap.login_pic_pl);
        loginPics.put("de_DE", R.mipmap.login_pic_de);
        loginPics.put("nl_NL", R.mipmap.login_pic_nl);
        loginPics.put("it_IT", R.mipmap.login_pic_it);
    }
}
