/*
 * A BaseDialog that shows an upgrade notice from its public fields: title, version, HTML content
 * and updateFlag. initViews reads these once during onCreate, so they must be set before the first
 * show, and later changes do not redraw. The close icon calls closeListener when one is set and
 * otherwise dismisses the dialog.
 */
package com.elbetia.apeasypower.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.common.apeasypower.R;

import ui.CloseListener;

public final class UpgradeDialog extends BaseDialog {


    public String title;
    public String version;
    public int updateFlag;

    public String content;
    public CloseListener closeListener;

    /**
     * This constructor leaves title null, so the title view shows empty unless the caller assigns
     * it.
     */
    public UpgradeDialog(HomeActivity activity) {
        super(activity, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // The app-upgrade form (message types 6 and 7), at the given width.
    public UpgradeDialog(BaseActivity activity, int width) {
        super(activity, width);
        this.title = activity.getString(R.string.app_upgrade_title);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_device_upgrade;
    }

    @Override
    public final void initViews() {
        ImageView closeView = findViewById(R.id.iv_closed);
        TextView versionContentView = findViewById(R.id.version_content);
        TextView versionTitleView = findViewById(R.id.version_title);
        TextView versionInfoView = findViewById(R.id.version_info);
        TextView upgradeView = findViewById(R.id.tv_upgrade);

        // An updateFlag of 0 hides both the upgrade button and the version text; any other value
        // shows them.
        int visibility = updateFlag == 0 ? View.GONE : View.VISIBLE;
        upgradeView.setVisibility(visibility);
        versionInfoView.setVisibility(visibility);
        versionTitleView.setText(title);
        versionInfoView.setText(version);
        // Null content becomes empty text; anything else is parsed as compact HTML.
        versionContentView.setText(Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_COMPACT));
        closeView.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onConfirm();
            } else {
                dismiss();
            }
        });
        upgradeView.setOnClickListener(new UpgradeClickListener());
    }


}
