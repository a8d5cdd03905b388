package app.ble;

import client.FileChooserListener;
import streamops.GattStream;

public interface StreamFactory {
    /**
     * Builds one GattStream per call around the given listener.
     */
    GattStream createStream(FileChooserListener listener);
}
