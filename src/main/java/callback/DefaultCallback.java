/*
 * A Handler.Callback whose behaviour is fixed by the kind given at construction; only kind 1
 * consumes messages.
 */
package callback;

import android.os.Handler;
import android.os.Message;

import app.bridge.Logger;

/**
 * Handler callback chosen by kind. Kind 1: BaseApplication.handler while no page is attached
 * (BluetoothHandler.installHandler(null, ..)); the Flutter side's messages are logged and dropped.
 */
public final class DefaultCallback implements Handler.Callback {
    public final int kind;

    public DefaultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (kind) {
            case 1:
                Logger.log("DefaultCallback", "no page attached == " + msg.what + " == " + msg.getData());
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called.
                return true;
            default:
                // Any other kind returns false and leaves the message to the Handler itself.
                return false;
        }
    }
}
