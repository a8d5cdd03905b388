/*
 * Shows the native navigation layout and decides what the back key does. onBackPressed finds the
 * navigation host fragment and offers the press to its first visible child, if that child
 * implements BackPressHandler. If the child consumes the press, nothing more happens. Otherwise
 * this activity finishes and LoginActivity is started.
 */
package com.elbetia.apeasypower.activity.direct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ui.BackPressHandler;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.activity.LoginActivity;
import com.elbetia.common.apeasypower.R;

import java.util.List;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unchecked", "rawtypes"})
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Inflated with no parent, so no container applies layout params; the explicit check turns
        // a missing view into a named exception.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        setContentView(rootView);

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);

        if (null != fragment) {
            androidx.fragment.app.FragmentManager childFm = fragment.getChildFragmentManager();
            List<Fragment> fragmentList = childFm.getFragments();

            // only the first visible child fragment gets a chance to handle the back key
            for (Fragment f : fragmentList) {
                if (null != f && f.isAdded() && f.isVisible()) {
                    if (f instanceof BackPressHandler) {
                        boolean isBackKeyHandled = ((BackPressHandler) f).onBackPressed();

                        if (isBackKeyHandled) return;
                    }
                    break;
                }
            }
        }

        // Reached when there is no host fragment or no visible child, when the child is not a
        // BackPressHandler, or when its handler returned false.
        finish();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
