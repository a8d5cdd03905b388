// Stand-in for the BluFi client library's result callback (the library is not served). What a
// BlufiClient reports back: written from BluetoothClientManager, its one user.
package blufi;

import android.bluetooth.BluetoothGatt;

import java.util.List;

/**
 * An interface in this stub, so every method must be implemented, whereas the library's
 * BlufiCallback is an abstract class with empty default methods.
 */
public interface BlufiCallback {
    int STATUS_SUCCESS = 0;
    int STATUS_FAILED = 1;

    // Services found and notifications switched on (STATUS_SUCCESS), or the BluFi service is missing.
    void onGattPrepared(BlufiClient client, BluetoothGatt gatt, int status);

    void onNegotiateSecurityResult(BlufiClient client, int status);

    void onPostConfigureParams(BlufiClient client, int status);

    void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response);

    void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results);

    void onPostCustomDataResult(BlufiClient client, int status, byte[] data);

    void onReceiveCustomData(BlufiClient client, int status, byte[] data);

    // An error the device reported (data frame "error"), or a local one (negative codes).
    void onError(BlufiClient client, int errCode);
}
