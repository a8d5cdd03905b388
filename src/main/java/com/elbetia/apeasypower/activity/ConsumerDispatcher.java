/*
 * Reactive consumer that sends each emitted result to one of three static callbacks, chosen by
 * kind, together with the stored target and argument. The casts are unchecked, so kind, target,
 * argument and result type must match the chosen branch, or accept throws ClassCastException.
 */
package com.elbetia.apeasypower.activity;

import com.signify.hue.flutterreactiveble.PluginController;
import com.signify.hue.flutterreactiveble.ProtobufModel;
import com.signify.hue.flutterreactiveble.ble.CharOperationResult;
import com.signify.hue.flutterreactiveble.ble.DeviceConnector;
import com.signify.hue.flutterreactiveble.ble.EstablishConnectionResult;
import com.signify.hue.flutterreactiveble.channelhandlers.CharNotificationHandler;

import io.reactivex.functions.Consumer;
import app.widget.ImageAdapter;

public final class ConsumerDispatcher implements ImageAdapter.ImageAdapterListener,
        Consumer {
    public final int kind;

    public final Object target;

    public final Object argument;

    public ConsumerDispatcher(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void accept(Object result) {
        // Kind 2 pairs a device connector with a string and a connection result. Kind 1 pairs a
        // plugin controller with a read request and an operation result. Every other kind, 0
        // included, treats the target as a notification handler that receives raw bytes.
        switch (kind) {
            case 2:
                DeviceConnector.l((DeviceConnector) target, (String) argument,
                        (EstablishConnectionResult) result);
                break;
            case 1:
                PluginController.a((PluginController) target,
                        (ProtobufModel.ReadCharacteristicRequest) argument,
                        (CharOperationResult) result);
                break;
            default:
                CharNotificationHandler.b(
                        (CharNotificationHandler) target,
                        (ProtobufModel.NotifyCharacteristicRequest) argument,
                        (byte[]) result);
                break;
        }
    }

}
