/*
 * Checks how method calls from the Flutter engine on the native channel become JavaScript calls on
 * the river connect page's WebView. Before each test, RiverConnectActivity is opened with a device
 * and a name extra. Each call is dispatched straight into the engine's Dart executor, the main
 * looper is drained, and the test reads the last script the shadow WebView evaluated. The state
 * these tests depend on is static: BaseApplication.engine, channel and sharedParams, the retry
 * fields of BluetoothClientManager, and the page installed through
 * BluetoothHandler.installHandler. A test that depends on one of them sets it itself.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class NativeMethodHandlerTest {
    private RiverConnectActivity activity;
    /**
     * Shadow of the page's WebView; after every call the test reads the last script it evaluated.
     */
    private ShadowWebView page;

    @Before
    public void openRiverPage() {
        // The device extra is a remote device built from a fixed address, and the name extra is
        // the "R1" shown on the page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiverConnectActivity.class)
                .putExtra("device", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")).putExtra("name", "R1");
        activity = Robolectric.buildActivity(RiverConnectActivity.class, intent).setup().get();
        page = shadowOf(activity.binding.webView);
    }

    /**
     * Pairs up alternating key and value arguments into the call's map; an odd count throws at
     * keyValues[i + 1]. The LinkedHashMap keeps insertion order, which the ota_progress case
     * depends on because its map text is compared literally.
     */
    private String flutterCalls(String method, Object... keyValues) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The handler must answer success with null synchronously inside dispatch; the page script
        // is checked only after that.
        assertEquals("success null", answer(new MethodCall(method, args)));
        // The page call is only visible once the main looper has run its queued work, so without
        // this the previous call's script would be read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no script has been evaluated since the activity was created.
        return page.getLastEvaluatedJavascript();
    }

    /** How the call the Flutter side awaits is answered. */
    private static String answer(MethodCall call) {
        // A one-element array lets the anonymous Result write the outcome; if dispatch never
        // answers, "no answer" stays and the caller's assertion fails.
        String[] answer = {"no answer"};
        // The channel name must match the one the handler is registered on, or the call would go
        // unanswered.
        BaseApplication.engine.getDartExecutor().dispatch("com.elbetia.apeasypower/native", call, new MethodChannel.Result() {
            public void success(Object result) { answer[0] = "success " + result; }
            public void error(String code, String message, Object details) { answer[0] = "error " + message; }
            public void notImplemented() { answer[0] = "notImplemented"; }
        });
        return answer[0];
    }

    @Test
    public void eachFlutterCallEndsInItsPageCallback() {
        // The single quote in the device name reaches the script as \', so the single-quoted
        // JavaScript argument stays intact.
        assertEquals("javascript:scanRiverDeviceResult('[{\"name\":\"R\\'1\"}]','true')",
                flutterCalls("ble", "method", "ble_start_scan", "discoveredDeviceJsonList", "[{\"name\":\"R'1\"}]", "isScanning", "true"));
        assertEquals("javascript:connectRiverDeviceResult('1')", flutterCalls("ble", "method", "ble_connect", "state", "1"));
        assertEquals("javascript:receiveRiverDataResult('a1b2')", flutterCalls("ble", "method", "ble_send_cmd", "data", "a1b2"));
        assertEquals("javascript:getConnectInfoRiverResult('true')", flutterCalls("ble", "method", "ble_is_connected", "isConnected", "true"));
        assertEquals("javascript:bindDeviceResult('ok')", flutterCalls("ble", "method", "ble_bind_device", "result", "ok"));
        assertEquals("javascript:wifiScanRiverDeviceResult('home,work')",
                flutterCalls("config_network", "method", "config_network_wifi_list", "ssidList", "home,work"));
        assertEquals("javascript:wifiConfigRiverDeviceResult('done')",
                flutterCalls("config_network", "method", "config_network_bind_wifi", "data", "done"));
        assertEquals("javascript:getDeviceAllInfoRiverResult('{}')", flutterCalls("device_control", "method", "get_device_all_info", "data", "{}"));
        assertEquals("javascript:connectMqttRiverResult('true','ok','0')",
                flutterCalls("mqtt_service", "method", "mqtt_connect", "result", "true", "msg", "ok", "code", "0"));
        assertEquals("javascript:listenMqttRiverResult('soc=80')", flutterCalls("mqtt_service", "method", "mqtt_listen_device", "data", "soc=80"));
        // A map argument is passed on to checkOtaResult as JSON text.
        assertEquals("javascript:checkOtaResult('{\"version\":\"2.0\"}')",
                flutterCalls("http_call", "method", "ota_check", "data", Map.of("version", "2.0")));
        // A method the handler has no page callback for goes to onFlutterMessage with its name and
        // the argument map's toString, here "{method=ota_progress, value=50}".
        assertEquals("javascript:onFlutterMessage('ota_progress','{method=ota_progress, value=50}')",
                flutterCalls("device_control", "method", "ota_progress", "value", 50));
        // Arguments that are not a map make the handler answer with an error; splitting at ':'
        // keeps only the exception class from its message.
        assertEquals("error java.lang.ClassCastException", answer(new MethodCall("ble", "not a map")).split(":")[0]);
    }

    @Test
    public void reservedBleConnectRetriesWithStoredArgumentsThenReportsRetryFailed() {
        // sharedParams holds the arguments of the last ble_connect; every retry must resend
        // exactly this map.
        BaseApplication.sharedParams = Map.of("method", "ble_connect", "deviceJson", "{\"id\":\"d1\"}");
        BluetoothClientManager.reserved = true;
        BluetoothClientManager.reservedCounter = 0;
        int before = BaseApplication.channel.getInvocations().size();
        // While reservedCounter is below maxRetryCount, each failed result (state "0") triggers a
        // new "ble" call to Flutter and evaluates no script, so null is returned.
        for (int i = 0; i < BluetoothClientManager.maxRetryCount; i++) {
            assertNull(flutterCalls("ble", "method", "ble_connect", "state", "0"));
        }
        // One channel invocation per failed result, no more.
        assertEquals(BluetoothClientManager.maxRetryCount, BaseApplication.channel.getInvocations().size() - before);
        for (MethodCall call : BaseApplication.channel.getInvocations().subList(before, before + BluetoothClientManager.maxRetryCount)) {
            assertEquals("ble", call.method);
            assertEquals(BaseApplication.sharedParams, call.arguments);
        }
        // Once the retries are used up, the next failure reaches the page as retryFailed with the
        // state.
        assertEquals("javascript:retryFailed('0')", flutterCalls("ble", "method", "ble_connect", "state", "0"));
    }

    @Test
    public void withNoPageInstalledTheMessageIsSwallowedUntilAPageIsInstalledAgain() {
        // With no WebView installed, incoming messages are dropped and nothing is evaluated.
        BluetoothHandler.installHandler(null, "DeviceSettingActivity");
        assertNull(flutterCalls("ble", "method", "ble_is_connected", "isConnected", "true"));
        // Installing the WebView again restores delivery for later messages.
        BluetoothHandler.installHandler(activity.binding.webView, "RiverConnectActivity");
        assertEquals("javascript:getConnectInfoRiverResult('false')", flutterCalls("ble", "method", "ble_is_connected", "isConnected", "false"));
    }
}
