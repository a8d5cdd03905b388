/*
 * Builds a notice dialog from its fragment arguments. onCreateDialog inflates dialog_message with
 * no title bar, fills the title and HTML body, and makes the confirm button dismiss; onStart then
 * sizes the window. The two public flags are read only in onCreateDialog, so they must be set
 * before the dialog is shown.
 */
package com.elbetia.apeasypower.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elbetia.common.apeasypower.R;

/**
 * A notice from the server's message list: its description as the title and its detail (HTML) as
 * the text, closed with the confirm button. Arguments: "title", "content", "type", "versionId".
 */
public final class MessageDialog extends DialogFragment {
    /** Whether Back closes the dialog; applied when the dialog is made. */
    public boolean cancelable = true;
    /** Whether a touch outside closes the dialog; applied when the dialog is made. */
    public boolean canceledOnTouchOutside = true;

    public MessageDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is governed by the fragment's setCancelable; the outside-touch flag is set on the
        // dialog itself further down.
        setCancelable(cancelable);
        Dialog dialog = new Dialog(requireContext(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        // With missing arguments both texts fall back to empty instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView titleView = dialog.findViewById(R.id.message_title);
        TextView contentView = dialog.findViewById(R.id.message_content);
        TextView confirmView = dialog.findViewById(R.id.message_confirm);
        titleView.setText(args.getString("title", ""));
        String content = args.getString("content");
        // Null content becomes empty text, and the COMPACT flag separates block elements with
        // single line breaks.
        contentView.setText(Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_COMPACT));
        // Without this movement method, links in the HTML would show but not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmView.setOnClickListener(v -> dismiss());
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Three quarters of the screen width, e.g. 1080 px gives 810 px; this is done in
            // onStart, once the dialog's window exists.
            int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
