// Stand-in for the BluFi client library's Wi-Fi scan entry (the library is not served): one access
// point the device saw.
package blufi;

public class BlufiScanResult {
    public final String ssid;
    public final int rssi;

    public BlufiScanResult(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }
}
