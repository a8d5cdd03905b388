// Stand-in for the BluFi client library's client (the library is not served): the handle
// BluetoothClientManager creates per device. The work is done by its BlufiConnection; custom data
// is sent on the connection's executor, and results come back through BlufiCallback.
package blufi;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import java.util.UUID;

public class BlufiClient {
    public final BlufiConnection connection;

    public BlufiClient(Context context, BluetoothDevice device) {
        connection = new BlufiConnection(this, context, device);
    }

    public BluetoothDevice getDevice() {
        return connection.getDevice();
    }

    // Service and characteristics to use; the BluFi defaults when not set (or set to null).
    public void setGattUuids(UUID service, UUID write, UUID notify) {
        connection.serviceUuid = service != null ? service : BlufiConnection.DEFAULT_SERVICE_UUID;
        connection.writeUuid = write != null ? write : BlufiConnection.DEFAULT_WRITE_UUID;
        connection.notifyUuid = notify != null ? notify : BlufiConnection.DEFAULT_NOTIFY_UUID;
    }

    // Also told of connection changes and service discovery.
    public void setGattCallback(BluetoothGattCallback callback) {
        connection.userGattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        connection.blufiCallback = callback;
    }

    public void connect() {
        connection.connect();
    }

    public void postCustomData(byte[] data) {
        connection.executor.submit(() -> connection.postCustomData(data));
    }

    // Ends the GATT connection and the executor; no callback is made after this.
    public void close() {
        connection.close();
    }
}
