/*
 * Turns method-channel calls from Flutter into Android Messages for BaseApplication.handler, and
 * holds a set of stateless static helpers. onMethodCall joins the channel method name and the
 * "method" argument into one key, picks a message code and Bundle fields from that key, then
 * answers the Flutter result exactly once. The ble_connect branch is the only path with state: it
 * reads and updates the reserved flag and the retry counter on BluetoothClientManager, and it may
 * call back into Flutter instead of posting a message. The visibility helpers share one set of
 * codes: 1 REMOVED, 2 VISIBLE, 3 GONE, 4 INVISIBLE. mapVisibilityCode and computeEffectState
 * produce these codes, visibilityName names them, and applyVisibilityChange applies them to a
 * View. The other helpers build strings, register algorithms on a ConfigurableProvider or build
 * ASN.1 vectors.
 */
package app.bridge;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.signify.hue.flutterreactiveble.ble.ReactiveBleClient;

import io.flutter.embedding.android.KeyboardMap$1;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mapping.AlgorithmEntry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import numbers.IntMath;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1TaggedObject;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.jcajce.provider.config.ConfigurableProvider;

import io.reactivex.functions.Predicate;

import errors.ErrorUtils;

/**
 * The class has no fields, so one instance can be used as an RxJava Predicate, a view visitor and
 * a method-channel handler at the same time. The two small interface methods hand their work to
 * other classes.
 */
public final class NativeMethodHandler implements Predicate, ViewUtils.ViewVisitor, MethodChannel.MethodCallHandler {

    /**
     * Stores value under key, then returns returnValue. The returned value is not read from the
     * map, so it does not have to equal what was stored.
     */
    public static Long putLongAndReturn(long value, KeyboardMap$1 keyboardMap, Long key, long returnValue) {
        keyboardMap.put(key, value);
        return returnValue;
    }

    /**
     * intern() is called on the new identifier, so identifiers with equal dotted strings can share
     * one instance.
     */
    public static ASN1ObjectIdentifier toObjectIdentifier(String oid) {
        return new ASN1ObjectIdentifier(oid).intern();
    }

    /**
     * A flag of zero counts as the missing case. The exception gets its message from ErrorUtils,
     * and is passed to sanitizeStackTrace together with the ErrorUtils class name before it is
     * thrown. Any nonzero flag returns without doing anything.
     */
    public static void checkNotNull(int flag, String paramName) {
        if (flag == 0) {
            NullPointerException nullPointerException = new NullPointerException(ErrorUtils.parameterNullMessage(paramName));
            ErrorUtils.sanitizeStackTrace(ErrorUtils.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    /**
     * If the map already holds key, the earlier entry is replaced.
     */
    public static void putEntry(int code, String name, HashMap hashMap, String key) {
        hashMap.put(key, new AlgorithmEntry(code, name));
    }

    /**
     * prefix and suffix are added after whatever the builder already holds. For a builder holding
     * "A", prefix "B" and suffix "C", the provider gets "ABC" under key. The builder keeps that
     * content after the call.
     */
    public static void addAlgorithmWithPrefix(StringBuilder sb, String prefix, String suffix, ConfigurableProvider configurableProvider, String key) {
        sb.append(prefix);
        sb.append(suffix);
        configurableProvider.addAlgorithm(key, sb.toString());
    }

    /**
     * Turns the View constants VISIBLE (0), INVISIBLE (4) and GONE (8) into the state codes that
     * visibilityName reads. For example, GONE (8) gives 3, which is named "GONE". Any other input
     * throws IllegalArgumentException.
     */
    public static int mapVisibilityCode(int visibility) {
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility != 8) {
                    throw new IllegalArgumentException(concatWithInt("Unknown visibility ", visibility, ""));
                }
                return 3;
            }
            return 4;
        }
        return 2;
    }

    public static String appendClassName(Object object, StringBuilder sb) {
        sb.append(object.getClass().getName());
        return sb.toString();
    }

    /**
     * indexOf returns -1 when ch is absent. With offset 1, a missing character therefore gives
     * back the whole text, and ("a=b", '=', 1) gives "b". With offset 0 and no match,
     * substring(-1) throws StringIndexOutOfBoundsException.
     */
    public static String substringAfterChar(String text, int ch, int offset) {
        return text.substring(text.indexOf(ch) + offset);
    }

    /**
     * These concat helpers build a new String each time, using the operands' string forms. A null
     * operand becomes "null".
     */
    public static String concatWithInt(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatException(String prefix, IOException iOException) {
        return prefix + iOException;
    }

    public static String concatClass(String prefix, Class cls, String suffix) {
        return prefix + cls + suffix;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Adds the tag number after the builder's current content and returns the whole content.
     */
    public static String appendTagNumber(ASN1TaggedObject aSN1TaggedObject, StringBuilder sb) {
        sb.append(aSN1TaggedObject.getTagNo());
        return sb.toString();
    }

    public static String appendParameterClassName(CipherParameters cipherParameters, StringBuilder sb) {
        sb.append(cipherParameters.getClass().getName());
        return sb.toString();
    }

    /**
     * The registration and the returned string have no link to each other. The key/value pair is
     * registered first, then first + second is returned.
     */
    public static String addAlgorithmAndConcat(ConfigurableProvider configurableProvider, String key, String value, String first, String second) {
        configurableProvider.addAlgorithm(key, value);
        return first + second;
    }

    /**
     * The first argument is the source and the second is the target. The source's current elements
     * are wrapped as one DERSequence and added to the target. A new empty vector is returned so
     * the caller can start collecting the next sequence.
     */
    public static ASN1EncodableVector addSequenceAndReset(ASN1EncodableVector aSN1EncodableVector, ASN1EncodableVector target) {
        target.add(new DERSequence(aSN1EncodableVector));
        return new ASN1EncodableVector();
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newStringBuilderWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * The helpers from here on register one algorithm, then return a new builder that already
     * holds next. This lets calls be chained.
     */
    public static StringBuilder addConcatenatedAlgorithm(String prefix, String suffix, ConfigurableProvider configurableProvider, String key, String next) {
        configurableProvider.addAlgorithm(key, prefix + suffix);
        return new StringBuilder().append(next);
    }

    /**
     * The builder passed in is extended with suffix and its whole content becomes the value. The
     * caller should move on to the returned builder.
     */
    public static StringBuilder addAlgorithmFromBuilder(StringBuilder sb, String suffix, ConfigurableProvider configurableProvider, String key, String next) {
        sb.append(suffix);
        configurableProvider.addAlgorithm(key, sb.toString());
        return new StringBuilder().append(next);
    }

    /**
     * Here the builder content plus the OID's string form becomes the key, and value is the
     * registered value.
     */
    public static StringBuilder addAlgorithmFromOid(StringBuilder sb, ASN1ObjectIdentifier aSN1ObjectIdentifier, ConfigurableProvider configurableProvider, String value, String next) {
        sb.append(aSN1ObjectIdentifier);
        configurableProvider.addAlgorithm(sb.toString(), value);
        return new StringBuilder().append(next);
    }

    /**
     * Uses the three-argument addAlgorithm overload, which takes a type, an OID and a class name.
     */
    public static StringBuilder addOidAlgorithm(ConfigurableProvider configurableProvider, String type, ASN1ObjectIdentifier aSN1ObjectIdentifier, String className, String next) {
        configurableProvider.addAlgorithm(type, aSN1ObjectIdentifier, className);
        return new StringBuilder().append(next);
    }

    /**
     * Any code outside 1 to 4 gives the literal text "null", not a null reference.
     */
    public static String visibilityName(int state) {
        if (state == 1) {
            return "REMOVED";
        }
        if (state == 2) {
            return "VISIBLE";
        }
        if (state == 3) {
            return "GONE";
        }
        if (state == 4) {
            return "INVISIBLE";
        }
        return "null";
    }

    /**
     * The state uses the same codes as visibilityName. Code 1 removes the view from its parent;
     * codes 2 to 4 set the matching View visibility. Each change is logged only when VERBOSE
     * logging is on for the "FragmentManager" tag.
     */
    public static final void applyVisibilityChange(int state, View view) {
        int visibility;
        if (state == 0) {
            // throw null raises a NullPointerException, so state 0 always fails.
            throw null;
        }
        // The state is shifted to a zero-based value. State 3 becomes 2 and leads to View.GONE
        // (8). States above 4 and negative states match no branch and return without changing the
        // view.
        int ordinal = state - 1;
        if (ordinal != 0) {
            if (ordinal == 1) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                visibility = 0;
            } else if (ordinal == 2) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                visibility = 8;
            } else if (ordinal != 3) {
                return;
            } else {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                visibility = 4;
            }
            view.setVisibility(visibility);
            return;
        }
        // For REMOVED, a view with no parent is left as it is. No exception is thrown.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + viewGroup);
            }
            viewGroup.removeView(view);
        }
    }

    /**
     * A view that is VISIBLE but fully transparent counts as INVISIBLE (4). In every other case
     * the real visibility goes through mapVisibilityCode, so a View.GONE view gives 3.
     */
    public static int computeEffectState(View view) {
        if (view.getAlpha() != 0.0f || view.getVisibility() != 0) {
            return mapVisibilityCode(view.getVisibility());
        }
        return 4;
    }

    /**
     * As with visibilityName, an unknown code gives the text "null".
     */
    public static String connectableName(int state) {
        if (state == 1) {
            return "LEGACY_UNKNOWN";
        }
        if (state == 2) {
            return "CONNECTABLE";
        }
        if (state == 3) {
            return "NOT_CONNECTABLE";
        }
        return "null";
    }

    public static String dimensionName(int type) {
        if (type == 1) {
            return "UNKNOWN";
        }
        if (type == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (type == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (type == 4) {
            return "LEFT";
        }
        if (type == 5) {
            return "RIGHT";
        }
        if (type == 6) {
            return "TOP";
        }
        if (type == 7) {
            return "BOTTOM";
        }
        if (type == 8) {
            return "BASELINE";
        }
        return "null";
    }

    /**
     * Maps 1 to 3, 2 to 1 and 3 to 2. Any other value throws NullPointerException through throw
     * null.
     */
    public static int mapOperationState(int state) {
        if (state == 1) {
            return 3;
        }
        if (state == 2) {
            return 1;
        }
        if (state != 3) {
            throw null;
        }
        return 2;
    }

    /**
     * Only 1, 2 and 3 are accepted, and 3 gives -1. Other sizes throw NullPointerException.
     */
    public static int mapSizeToFlag(int size) {
        if (size == 1) {
            return 96;
        }
        if (size == 2) {
            return 384;
        }
        if (size != 3) {
            throw null;
        }
        return -1;
    }

    /**
     * Same as mapSizeToFlag, except that size 2 gives 512 instead of 384.
     */
    public static int mapLargeSizeToFlag(int size) {
        if (size == 1) {
            return 96;
        }
        if (size == 2) {
            return 512;
        }
        if (size != 3) {
            throw null;
        }
        return -1;
    }

    /**
     * The three values are added in int arithmetic before the call, so a large sum wraps around.
     */
    public static int hashAndOffset(int first, int second, int third, int factor, int offset) {
        return IntMath.combine(first + second + third, factor) + offset;
    }

    @Override
    public boolean run(View view) {
        // Passes the visitor callback on to ViewUtils.a and returns its result unchanged.
        return ViewUtils.a(view);
    }

    @Override
    public boolean test(Object obj) {
        // The cast means that anything other than a Throwable throws ClassCastException before the
        // delegate runs.
        return ReactiveBleClient.d((Throwable) obj);
    }

    // Relays calls from the Flutter side to the application's handler as messages
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Message message;
        Bundle bundle;
        // Every message below goes to BaseApplication.handler. Bundle values are passed on as
        // strings exactly as they arrive.
        // The Flutter side awaits each call: it is answered once, with an error if dispatch threw.
        boolean failed = false;
        try {
            // Arguments that are not a Map fail this cast. The outer catch then answers Flutter
            // with an error. Null arguments become an empty map, so the "method" lookup below
            // gives null.
            Map<String, Object> map = (Map<String, Object>) call.arguments;
            if (map == null) {
                map = new HashMap<>();
            }
            String channelMethod = call.method;
            // A non-String "method" value also throws ClassCastException here, which leads to an
            // error reply.
            String subMethod = (String) map.get("method");
            try {
                // The whole argument map is logged as JSON. A serialization failure is ignored, so
                // logging can never stop the dispatch.
                Log.e("sdksdksdk", new Gson().toJson(map));
            } catch (Exception ignored) {
            }
            // Returning here still runs the finally block, so a call without a sub-method is
            // answered with success(null) and no message is posted.
            if (channelMethod == null || subMethod == null) {
                return;
            }
            // The key combines the channel method and the sub-method. For example, channel "ble"
            // with method "ble_connect" gives "ble ble_connect".
            String key = channelMethod + " " + subMethod;
            char action = '\uffff';
            // This is Java's string-switch pattern: the hash picks a candidate, and equals()
            // confirms it, because different strings can share a hash.
            switch (key.hashCode()) {
                case -2089088323:
                    if (key.equals("ble ble_is_connected")) {
                        action = 3;
                        break;
                    }
                    break;
                case -2082884861:
                    if (key.equals("ble ble_start_scan")) {
                        action = 0;
                        break;
                    }
                    break;
                case -2064102251:
                    if (key.equals("mqtt_service mqtt_connect")) {
                        action = 8;
                        break;
                    }
                    break;
                case -1807796358:
                    if (key.equals("http_call ota_check")) {
                        action = '\n';
                        break;
                    }
                    break;
                case -1568398068:
                    if (key.equals("ble ble_send_cmd")) {
                        action = 2;
                        break;
                    }
                    break;
                case -1465824320:
                    if (key.equals("device_control get_device_all_info")) {
                        action = 7;
                        break;
                    }
                    break;
                case -1262232488:
                    if (key.equals("config_network config_network_bind_wifi")) {
                        action = 6;
                        break;
                    }
                    break;
                case -1251576007:
                    if (key.equals("mqtt_service mqtt_listen_device")) {
                        action = '\t';
                        break;
                    }
                    break;
                case 306318017:
                    if (key.equals("ble ble_connect")) {
                        action = 1;
                        break;
                    }
                    break;
                case 521598703:
                    if (key.equals("ble ble_bind_device")) {
                        action = 4;
                        break;
                    }
                    break;
                case 1068653065:
                    if (key.equals("config_network config_network_wifi_list")) {
                        action = 5;
                        break;
                    }
                    break;
            }
            // Each case reads its own argument keys and posts one Message to
            // BaseApplication.handler. The message's what code is picked by the case.
            switch (action) {
                case 0:
                    String devices = (String) map.get("discoveredDeviceJsonList");
                    String isScanning = (String) map.get("isScanning");
                    Message scanMessage = Message.obtain(BaseApplication.handler, 99990001);
                    Bundle scanBundle = new Bundle();
                    scanBundle.putString("subMethod", subMethod);
                    scanBundle.putString("devices", devices);
                    scanBundle.putString("isScanning", isScanning);
                    scanMessage.setData(scanBundle);
                    scanMessage.sendToTarget();
                    return;
                case 1:
                    // A state value that is not a String fails this cast and goes to the error
                    // reply.
                    String state = (String) map.get("state");
                    // sendState: report the state; retry: try connecting again until the retry limit is passed
                    boolean sendState = false;
                    boolean retry = false;
                    // With the reserved flag set, states act like this: "0" only retries, "1" does
                    // nothing, "2" reports and retries, and "3" also resets the counter first. Any
                    // other value does nothing. Without the flag, the counter is reset and the
                    // state is reported.
                    if (BluetoothClientManager.reserved) {
                        if ("0".equals(state)) {
                            retry = true;
                        } else if (!"1".equals(state)) {
                            if ("2".equals(state)) {
                                sendState = true;
                                retry = true;
                            } else if ("3".equals(state)) {
                                BluetoothClientManager.reservedCounter = 0;
                                sendState = true;
                                retry = true;
                            }
                        }
                    } else {
                        BluetoothClientManager.reservedCounter = 0;
                        sendState = true;
                    }
                    // Reporting comes first. When sendState is true, the retry flag is ignored and
                    // the counter is not increased.
                    if (sendState) {
                        message = Message.obtain(BaseApplication.handler, 99990002);
                        bundle = new Bundle();
                    } else if (retry) {
                        // The counter is reset only by state "3" or by a call with the flag
                        // cleared. Repeated "0" states keep raising it, and once it passes the
                        // limit, every further one posts the limit message again.
                        BluetoothClientManager.reservedCounter++;
                        // Example, if maxRetryCount were 2: the first two "0" states reach counts
                        // 1 and 2 and trigger new attempts, and the third reaches 3, so the limit
                        // message is posted.
                        if (BluetoothClientManager.reservedCounter > BluetoothClientManager.maxRetryCount) {
                            message = Message.obtain(BaseApplication.handler, 99990014);
                            bundle = new Bundle();
                        } else {
                            // The retry posts no message. It calls the "ble" method back on the
                            // Flutter side with the shared parameters held by BaseApplication.
                            BaseApplication.channel.invokeMethod("ble", BaseApplication.sharedParams);
                            return;
                        }
                    } else {
                        return;
                    }
                    // The report message and the limit message both carry the raw state string
                    // next to the sub-method.
                    bundle.putString("subMethod", subMethod);
                    bundle.putString("state", state);
                    message.setData(bundle);
                    message.sendToTarget();
                    return;
                case 2:
                    String commandData = (String) map.get("data");
                    Message commandMessage = Message.obtain(BaseApplication.handler, 99990003);
                    Bundle commandBundle = new Bundle();
                    commandBundle.putString("subMethod", subMethod);
                    commandBundle.putString("data", commandData);
                    commandMessage.setData(commandBundle);
                    commandMessage.sendToTarget();
                    return;
                case 3:
                    String isConnected = (String) map.get("isConnected");
                    Message connectedMessage = Message.obtain(BaseApplication.handler, 99990016);
                    Bundle connectedBundle = new Bundle();
                    connectedBundle.putString("subMethod", subMethod);
                    connectedBundle.putString("isConnected", isConnected);
                    connectedMessage.setData(connectedBundle);
                    connectedMessage.sendToTarget();
                    return;
                case 4:
                    String bindResult = (String) map.get("result");
                    Message bindMessage = Message.obtain(BaseApplication.handler, 99990024);
                    Bundle bindBundle = new Bundle();
                    bindBundle.putString("subMethod", subMethod);
                    bindBundle.putString("result", bindResult);
                    bindMessage.setData(bindBundle);
                    bindMessage.sendToTarget();
                    return;
                case 5:
                    // The argument is read from "ssidList" but stored under the bundle key
                    // "wifiList".
                    String wifiList = (String) map.get("ssidList");
                    Message wifiListMessage = Message.obtain(BaseApplication.handler, 99990004);
                    Bundle wifiListBundle = new Bundle();
                    wifiListBundle.putString("subMethod", subMethod);
                    wifiListBundle.putString("wifiList", wifiList);
                    wifiListMessage.setData(wifiListBundle);
                    wifiListMessage.sendToTarget();
                    return;
                case 6:
                    String bindWifiData = (String) map.get("data");
                    Message bindWifiMessage = Message.obtain(BaseApplication.handler, 99990005);
                    Bundle bindWifiBundle = new Bundle();
                    bindWifiBundle.putString("subMethod", subMethod);
                    bindWifiBundle.putString("data", bindWifiData);
                    bindWifiMessage.setData(bindWifiBundle);
                    bindWifiMessage.sendToTarget();
                    return;
                case 7:
                    String deviceInfo = (String) map.get("data");
                    Message deviceInfoMessage = Message.obtain(BaseApplication.handler, 99990028);
                    Bundle deviceInfoBundle = new Bundle();
                    deviceInfoBundle.putString("subMethod", subMethod);
                    deviceInfoBundle.putString("data", deviceInfo);
                    deviceInfoMessage.setData(deviceInfoBundle);
                    deviceInfoMessage.sendToTarget();
                    return;
                case 8:
                    String mqttResult = (String) map.get("result");
                    String mqttMsg = (String) map.get("msg");
                    String mqttCode = (String) map.get("code");
                    Message mqttMessage = Message.obtain(BaseApplication.handler, 99990018);
                    Bundle mqttBundle = new Bundle();
                    mqttBundle.putString("subMethod", subMethod);
                    mqttBundle.putString("result", mqttResult);
                    mqttBundle.putString("msg", mqttMsg);
                    mqttBundle.putString("code", mqttCode);
                    mqttMessage.setData(mqttBundle);
                    mqttMessage.sendToTarget();
                    return;
                case 9:
                    String deviceData = (String) map.get("data");
                    Message listenMessage = Message.obtain(BaseApplication.handler, 99990019);
                    Bundle listenBundle = new Bundle();
                    listenBundle.putString("subMethod", subMethod);
                    listenBundle.putString("data", deviceData);
                    listenMessage.setData(listenBundle);
                    listenMessage.sendToTarget();
                    return;
                case '\n':
                    try {
                        // channelMethod is reused here to hold the data serialized to JSON text. A
                        // nested map becomes its JSON object text, while a plain String becomes a
                        // quoted JSON string.
                        channelMethod = new GsonBuilder().create().toJson(map.get("data"));
                    } catch (Exception ignored) {
                        // If serialization throws, the raw value is used instead. That value must
                        // then be a String, or the cast sends the call to the error reply.
                        channelMethod = (String) map.get("data");
                    }
                    Message otaMessage = Message.obtain(BaseApplication.handler, 99990026);
                    Bundle otaBundle = new Bundle();
                    otaBundle.putString("subMethod", subMethod);
                    otaBundle.putString("data", channelMethod);
                    otaMessage.setData(otaBundle);
                    otaMessage.sendToTarget();
                    return;
                default:
                    // Unmatched keys are still passed on. The whole argument map's toString() text
                    // goes under "arg", so the handler can see what arrived.
                    Message otherMessage = Message.obtain(BaseApplication.handler, 99990000);
                    Bundle otherBundle = new Bundle();
                    otherBundle.putString("subMethod", subMethod);
                    otherBundle.putString("arg", map.toString());
                    otherMessage.setData(otherBundle);
                    otherMessage.sendToTarget();
                    return;
            }
        } catch (Exception e) {
            // failed is set before replying, so the finally block does not also call success. A
            // second answer to the same result is not allowed.
            e.printStackTrace();
            failed = true;
            result.error("error", e.toString(), null);
        } finally {
            // Every branch that returns normally, including the early exits that post no message,
            // reaches here and is answered with success(null).
            if (!failed) {
                result.success(null);
            }
        }
    }
}
