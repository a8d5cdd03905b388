// Stand-in for the BluFi client library's device status (the library is not served): the device's
// Wi-Fi mode and station/soft-AP state, as its "Wi-Fi connection state" report carries them.
package blufi;

public class BlufiStatusResponse {
    public int opMode;
    // 0: the station is connected to an access point.
    public int staConnectionStatus = -1;
    public int softApConnectionCount;
    public String staBssid;
    public String staSsid;
    public String staPassword;
    public String softApSsid;
    public String softApPassword;
    public int softApSecurity = -1;
    public int softApMaxConnection = -1;
    public int softApChannel = -1;
}
