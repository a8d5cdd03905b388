// Stand-in for the BluFi library's configure parameters (BlufiConfigureParams); the library is not
// served. Only what BluetoothHandler sets: station mode with an SSID and a password.
package config;

public class WifiConfigureParams {
    public static final int OP_MODE_STA = 1;
    public static final int OP_MODE_STASOFTAP = 3;

    public int opMode;
    public byte[] ssid;
    public String password;

    public WifiConfigureParams() {
    }
}
