/*
 * A two-button confirmation dialog whose views are inflated and wired in the constructor, so
 * setTitleText, setContentText and hideCancelButton work before show. onCreate only attaches the
 * prepared view. Both buttons report to one onClick, which dispatches by view id to the public
 * listener field. The dialog never dismisses itself on a click, so the ConfirmListener must call
 * dismiss.
 */
package com.elbetia.apeasypower.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbetia.common.apeasypower.R;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public View dividerView;
    public TextView okView;
    public ConfirmListener listener;
    public View contentViewRoot;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_component_options);
        contentViewRoot = LayoutInflater.from(getContext()).inflate(R.layout.dialog_conform, null);
        titleView = contentViewRoot.findViewById(com.galnolor.encryption.R.id.title);
        contentView = contentViewRoot.findViewById(R.id.content);
        cancelView = contentViewRoot.findViewById(R.id.cancel);
        dividerView = contentViewRoot.findViewById(R.id.divider);
        okView = contentViewRoot.findViewById(R.id.ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        // Makes links inside the HTML from setContentText respond to taps instead of showing as
        // plain text.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setContentText(String text) {
        // A null argument leaves the previous text in place. Otherwise the string is parsed as
        // HTML, so a literal < or & must be escaped.
        if (text != null) contentView.setText(Html.fromHtml(text));
    }

    public final void setTitleText(String text) {
        titleView.setText(text);
    }

    public final void hideCancelButton() {
        cancelView.setVisibility(View.GONE);
        // The divider is hidden too, so the OK button stands alone without a stray separator.
        dividerView.setVisibility(View.GONE);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentViewRoot);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.ok) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (view.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

}
