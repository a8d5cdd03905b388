// Stand-in for a BluFi client library task (the library is not served): runs the device's Wi-Fi scan request on the
// connection's executor, as BluetoothHandler submits it.
package blufi;

public final class RequestWifiScanTask implements Runnable {
    private final BlufiConnection connection;

    public RequestWifiScanTask(BlufiConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.requestDeviceWifiScan();
    }
}
