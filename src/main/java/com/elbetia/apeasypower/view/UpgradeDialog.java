package com.elbetia.apeasypower.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.common.apeasypower.R;

public final class UpgradeDialog extends BaseDialog {


    public String titleText;
    public String infoText;
    public int upgradeFlag;

    public String contentHtml;

    public UpgradeDialog(HomeActivity activity) {
        super(activity, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        int visibility = upgradeFlag == 0 ? View.GONE : View.VISIBLE;
        upgradeView.setVisibility(visibility);
        versionInfoView.setVisibility(visibility);
        versionTitleView.setText(titleText);
        versionInfoView.setText(infoText);
        versionContentView.setText(Html.fromHtml(contentHtml, Html.FROM_HTML_MODE_COMPACT));
        closeView.setOnClickListener(v -> dismiss());
        upgradeView.setOnClickListener(new UpgradeClickListener());
    }


}
