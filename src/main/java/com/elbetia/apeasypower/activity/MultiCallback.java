/*
 * Shared callback object whose behavior depends on which interface method is called and, for
 * accept, on kind; target is cast to whatever that method needs. The file-chooser path hands the
 * page's upload callback to an add-connect activity and starts a picker. accept either forwards
 * reactive events to connection or status handlers, or disposes a set of subscriptions.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.elbetia.apeasypower.activity.net.EZHI.EzHiAddConnectActivity;
import com.elbetia.apeasypower.view.WebView;
import com.signify.hue.flutterreactiveble.ble.ConnectionUpdate;
import com.signify.hue.flutterreactiveble.channelhandlers.BleStatusHandler;
import com.signify.hue.flutterreactiveble.channelhandlers.DeviceConnectionHandler;

import io.flutter.plugin.common.EventChannel;
import io.flutter.util.ViewUtils;

import java.util.Iterator;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import app.widget.SelectAdapter;

// One callback type for several uses; kind selects which one runs.
public final class MultiCallback implements
        SelectAdapter.SelectAdapterListener,
        WebView.FileChooserListener,
        Consumer,
        ViewUtils.ViewVisitor
{
    public final int kind;

    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShowFileChooser(ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        EzHiAddConnectActivity activity = (EzHiAddConnectActivity) target;
        // The callback is kept on the activity so that its result handler can deliver the chosen
        // files later. Request code 10 identifies that result.
        activity.filePathCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    public final boolean run(View view) {
        // Here target must be a Class array, and the result comes straight from the helper.
        return ViewUtils.b((Class[]) target, view);
    }

    @Override
    public final void accept(Object obj) {
        // Kind 3 expects an event sink and a throwable. Kind 2 expects a Set of Disposables, all
        // of which are disposed. Any other kind, 0 and 1 included, expects a connection handler
        // and a connection update.
        switch (kind) {
            default:
                DeviceConnectionHandler.a(
                        (DeviceConnectionHandler) target,
                        (ConnectionUpdate) obj);
                break;
            case 3:
                BleStatusHandler.a(
                        (EventChannel.EventSink) target,
                        (Throwable) obj);
                break;
            case 2:
                Set set = (Set) target;
                Iterator it = set.iterator();
                // Each element is disposed but stays in the set.
                while (it.hasNext()) {
                    ((Disposable) it.next()).dispose();
                }
                break;
        }
    }

}
