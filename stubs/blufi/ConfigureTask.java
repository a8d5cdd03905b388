// Stand-in for a BluFi client library task (the library is not served): sends the Wi-Fi
// configuration on the connection's executor, as BluetoothHandler submits it.
package blufi;

import config.WifiConfigureParams;

public final class ConfigureTask implements Runnable {
    private final BlufiConnection connection;
    private final WifiConfigureParams params;

    public ConfigureTask(BlufiConnection connection, WifiConfigureParams params) {
        this.connection = connection;
        this.params = params;
    }

    @Override
    public void run() {
        connection.configure(params);
    }
}
