// Stand-in for the BluFi client library's connection (the library is not served): a plain BluFi
// client over Android's GATT API. It writes BluFi frames (type, frame control, sequence, length,
// data; fragmented to the packet size) to the write characteristic, reads the device's frames from
// the notify characteristic, and reports through BlufiCallback. Frames go unencrypted and without
// checksum: after the key exchange the security mode is set to plain.
package blufi;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

public class BlufiConnection {
    private static final String TAG = "BlufiConnection";

    public static final UUID DEFAULT_SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID DEFAULT_WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID DEFAULT_NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final int TYPE_CTRL = 0;
    static final int TYPE_DATA = 1;
    static final int CTRL_SET_SEC_MODE = 1;
    static final int CTRL_SET_OP_MODE = 2;
    static final int CTRL_CONNECT_WIFI = 3;
    static final int CTRL_GET_WIFI_STATUS = 5;
    static final int CTRL_GET_WIFI_LIST = 9;
    static final int DATA_NEG = 0;
    static final int DATA_STA_BSSID = 1;
    static final int DATA_STA_SSID = 2;
    static final int DATA_STA_PASSWORD = 3;
    static final int DATA_SOFTAP_SSID = 4;
    static final int DATA_SOFTAP_PASSWORD = 5;
    static final int DATA_SOFTAP_MAX_CONNECTION = 6;
    static final int DATA_SOFTAP_AUTH_MODE = 7;
    static final int DATA_SOFTAP_CHANNEL = 8;
    static final int DATA_WIFI_STATE = 15;
    static final int DATA_WIFI_LIST = 17;
    static final int DATA_ERROR = 18;
    static final int DATA_CUSTOM = 19;

    static final int FC_ENCRYPTED = 0x01;
    static final int FC_FRAG = 0x10;

    // Local errors (the device's own error codes are 0 and up).
    public static final int ERROR_ENCRYPTED_FRAME = -100;
    public static final int ERROR_BAD_FRAME = -101;

    // RFC 2409 second Oakley group (1024-bit MODP), generator 2.
    private static final BigInteger DH_P = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1"
            + "29024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245"
            + "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381"
            + "FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger DH_G = BigInteger.valueOf(2);

    // Bytes per packet: the default ATT MTU (23) less the 3-byte ATT header.
    private static final int PACKAGE_LENGTH = 20;
    private static final long WRITE_TIMEOUT_MS = 3000;
    private static final long NEGOTIATION_TIMEOUT_MS = 10000;

    // The tasks run here, one at a time, off the caller's thread.
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    final BlufiClient client;
    private final Context context;
    private final BluetoothDevice device;
    UUID serviceUuid = DEFAULT_SERVICE_UUID;
    UUID writeUuid = DEFAULT_WRITE_UUID;
    UUID notifyUuid = DEFAULT_NOTIFY_UUID;
    volatile BluetoothGattCallback userGattCallback;
    volatile BlufiCallback blufiCallback;

    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic writeCharacteristic;
    private volatile boolean closed;
    private int sendSequence;
    private final Semaphore writeSignal = new Semaphore(0);
    private volatile int writeStatus;
    private final ByteArrayOutputStream notifyBuffer = new ByteArrayOutputStream();
    private final BlockingQueue<byte[]> negotiationQueue = new LinkedBlockingQueue<>();

    BlufiConnection(BlufiClient client, Context context, BluetoothDevice device) {
        this.client = client;
        this.context = context;
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    void connect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
    }

    void close() {
        closed = true;
        executor.shutdownNow();
        writeSignal.release();
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            try {
                current.disconnect();
                current.close();
            } catch (SecurityException e) {
                Log.w(TAG, "close: " + e.getMessage());
            }
        }
    }

    public void requestDeviceStatus() {
        if (!post(TYPE_CTRL, CTRL_GET_WIFI_STATUS, null)) {
            blufiCallback.onDeviceStatusResponse(client, BlufiCallback.STATUS_FAILED, null);
        }
        // The answer is the device's Wi-Fi state frame (see onFrame).
    }

    public void requestDeviceWifiScan() {
        if (!post(TYPE_CTRL, CTRL_GET_WIFI_LIST, null)) {
            blufiCallback.onDeviceScanResult(client, BlufiCallback.STATUS_FAILED, new ArrayList<BlufiScanResult>());
        }
    }

    public void configure(config.WifiConfigureParams params) {
        boolean ok = params != null && post(TYPE_CTRL, CTRL_SET_OP_MODE, new byte[]{(byte) params.opMode});
        if (ok && (params.opMode == config.WifiConfigureParams.OP_MODE_STA || params.opMode == config.WifiConfigureParams.OP_MODE_STASOFTAP)) {
            byte[] password = params.password == null ? new byte[0] : params.password.getBytes(StandardCharsets.UTF_8);
            ok = post(TYPE_DATA, DATA_STA_SSID, params.ssid)
                    && post(TYPE_DATA, DATA_STA_PASSWORD, password)
                    && post(TYPE_CTRL, CTRL_CONNECT_WIFI, null);
        }
        blufiCallback.onPostConfigureParams(client, ok ? BlufiCallback.STATUS_SUCCESS : BlufiCallback.STATUS_FAILED);
    }

    public void postCustomData(byte[] data) {
        boolean ok = data != null && post(TYPE_DATA, DATA_CUSTOM, data);
        blufiCallback.onPostCustomDataResult(client, ok ? BlufiCallback.STATUS_SUCCESS : BlufiCallback.STATUS_FAILED, data);
    }

    // DH key exchange over the negotiation data frames: first the length of the parameter package,
    // then p, g and the app's public key (each with a 2-byte length); the device answers with its
    // public key, which the agreement checks is a key of the group; the security mode is then set to
    // plain frames.
    public void negotiateSecurity() {
        int status = BlufiCallback.STATUS_FAILED;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(new DHParameterSpec(DH_P, DH_G));
            KeyPair keyPair = generator.generateKeyPair();
            ByteArrayOutputStream pkg = new ByteArrayOutputStream();
            pkg.write(1);
            writeWithLength(pkg, unsigned(DH_P));
            writeWithLength(pkg, unsigned(DH_G));
            writeWithLength(pkg, unsigned(((DHPublicKey) keyPair.getPublic()).getY()));
            byte[] params = pkg.toByteArray();
            negotiationQueue.clear();
            if (post(TYPE_DATA, DATA_NEG, new byte[]{0, (byte) (params.length >> 8), (byte) params.length})
                    && post(TYPE_DATA, DATA_NEG, params)) {
                byte[] deviceKey = negotiationQueue.poll(NEGOTIATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (deviceKey != null && deviceKey.length > 0) {
                    KeyAgreement agreement = KeyAgreement.getInstance("DH");
                    agreement.init(keyPair.getPrivate());
                    // Only checks that the device key belongs to the group; the shared secret is
                    // never generated here, whereas the BluFi library derives its AES key from it.
                    agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(
                            new DHPublicKeySpec(new BigInteger(1, deviceKey), DH_P, DH_G)), true);
                    // Mode byte 0 leaves every frame plain, whereas the library asks the device
                    // for encrypted, checksummed data frames.
                    if (post(TYPE_CTRL, CTRL_SET_SEC_MODE, new byte[]{0})) {
                        status = BlufiCallback.STATUS_SUCCESS;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Log.w(TAG, "negotiateSecurity: " + e);
        }
        blufiCallback.onNegotiateSecurityResult(client, status);
    }

    private static void writeWithLength(ByteArrayOutputStream out, byte[] value) {
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    // Sends one frame, split into fragments when it does not fit one packet. A fragment carries the
    // number of bytes still to come (2 bytes, little endian) before its part of the data.
    boolean post(int type, int subtype, byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        int maxData = PACKAGE_LENGTH - 4;
        int offset = 0;
        do {
            int remaining = data.length - offset;
            byte[] packet;
            int frameControl = 0;
            if (remaining > maxData) {
                int chunk = maxData - 2;
                frameControl |= FC_FRAG;
                packet = new byte[4 + 2 + chunk];
                packet[3] = (byte) (chunk + 2);
                packet[4] = (byte) remaining;
                packet[5] = (byte) (remaining >> 8);
                System.arraycopy(data, offset, packet, 6, chunk);
                offset += chunk;
            } else {
                packet = new byte[4 + remaining];
                packet[3] = (byte) remaining;
                System.arraycopy(data, offset, packet, 4, remaining);
                offset += remaining;
            }
            packet[0] = (byte) ((subtype << 2) | type);
            packet[1] = (byte) frameControl;
            packet[2] = (byte) (sendSequence++);
            if (!writePacket(packet)) {
                return false;
            }
        } while (offset < data.length);
        return true;
    }

    // One GATT write, waiting for onCharacteristicWrite before the next one.
    private boolean writePacket(byte[] packet) {
        BluetoothGatt current = gatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (closed || current == null || characteristic == null) {
            return false;
        }
        writeSignal.drainPermits();
        try {
            boolean started;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                started = current.writeCharacteristic(characteristic, packet,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
            } else {
                characteristic.setValue(packet);
                started = current.writeCharacteristic(characteristic);
            }
            if (!started || !writeSignal.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (RuntimeException e) {
            Log.w(TAG, "write: " + e);
            return false;
        }
        return !closed && writeStatus == BluetoothGatt.GATT_SUCCESS;
    }

    // A notification: one packet of a frame from the device.
    synchronized void onNotification(byte[] value) {
        if (value == null || value.length < 4) {
            blufiCallback.onError(client, ERROR_BAD_FRAME);
            return;
        }
        int type = value[0] & 0x03;
        int subtype = (value[0] & 0xff) >> 2;
        // The checksum flag (0x02) is never read, so any checksum bytes after the data are dropped
        // unchecked, whereas the library verifies them.
        int frameControl = value[1] & 0xff;
        int length = value[3] & 0xff;
        // Refused with a local error, whereas the library decrypts such a frame with the
        // negotiated key.
        if ((frameControl & FC_ENCRYPTED) != 0) {
            blufiCallback.onError(client, ERROR_ENCRYPTED_FRAME);
            return;
        }
        if (value.length < 4 + length) {
            notifyBuffer.reset();
            blufiCallback.onError(client, ERROR_BAD_FRAME);
            return;
        }
        if ((frameControl & FC_FRAG) != 0) {
            if (length >= 2) {
                notifyBuffer.write(value, 6, length - 2);
            }
            return;
        }
        notifyBuffer.write(value, 4, length);
        byte[] data = notifyBuffer.toByteArray();
        notifyBuffer.reset();
        onFrame(type, subtype, data);
    }

    private void onFrame(int type, int subtype, byte[] data) {
        if (type == TYPE_CTRL) {
            // Acks (and any other control frame from the device) need no answer here.
            return;
        }
        switch (subtype) {
            case DATA_NEG:
                negotiationQueue.offer(data);
                break;
            case DATA_WIFI_STATE:
                blufiCallback.onDeviceStatusResponse(client, BlufiCallback.STATUS_SUCCESS, parseStatus(data));
                break;
            case DATA_WIFI_LIST:
                blufiCallback.onDeviceScanResult(client, BlufiCallback.STATUS_SUCCESS, parseWifiList(data));
                break;
            case DATA_ERROR:
                blufiCallback.onError(client, data.length > 0 ? data[0] & 0xff : ERROR_BAD_FRAME);
                break;
            case DATA_CUSTOM:
                blufiCallback.onReceiveCustomData(client, BlufiCallback.STATUS_SUCCESS, data);
                break;
            default:
                Log.i(TAG, "frame " + type + "/" + subtype + " (" + data.length + " bytes) not used");
        }
    }

    // Op mode, station state, soft-AP connection count, then (subtype, length, value) entries.
    static BlufiStatusResponse parseStatus(byte[] data) {
        BlufiStatusResponse response = new BlufiStatusResponse();
        if (data.length < 3) {
            return response;
        }
        response.opMode = data[0] & 0xff;
        response.staConnectionStatus = data[1] & 0xff;
        response.softApConnectionCount = data[2] & 0xff;
        int i = 3;
        while (i + 2 <= data.length) {
            int subtype = data[i] & 0xff;
            int length = data[i + 1] & 0xff;
            if (i + 2 + length > data.length) {
                break;
            }
            byte[] value = Arrays.copyOfRange(data, i + 2, i + 2 + length);
            String text = new String(value, StandardCharsets.UTF_8);
            switch (subtype) {
                case DATA_STA_BSSID:
                    StringBuilder bssid = new StringBuilder();
                    for (byte b : value) {
                        bssid.append(bssid.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                    }
                    response.staBssid = bssid.toString();
                    break;
                case DATA_STA_SSID:
                    response.staSsid = text;
                    break;
                case DATA_STA_PASSWORD:
                    response.staPassword = text;
                    break;
                case DATA_SOFTAP_SSID:
                    response.softApSsid = text;
                    break;
                case DATA_SOFTAP_PASSWORD:
                    response.softApPassword = text;
                    break;
                case DATA_SOFTAP_MAX_CONNECTION:
                    response.softApMaxConnection = length > 0 ? value[0] & 0xff : -1;
                    break;
                case DATA_SOFTAP_AUTH_MODE:
                    response.softApSecurity = length > 0 ? value[0] & 0xff : -1;
                    break;
                case DATA_SOFTAP_CHANNEL:
                    response.softApChannel = length > 0 ? value[0] & 0xff : -1;
                    break;
                default:
                    break;
            }
            i += 2 + length;
        }
        return response;
    }

    // Entries of (length, rssi, ssid); the length counts the rssi byte and the ssid.
    static List<BlufiScanResult> parseWifiList(byte[] data) {
        List<BlufiScanResult> results = new ArrayList<>();
        int i = 0;
        while (i + 2 <= data.length) {
            int length = data[i] & 0xff;
            if (length < 1 || i + 1 + length > data.length) {
                break;
            }
            int rssi = data[i + 1];
            String ssid = new String(data, i + 2, length - 1, StandardCharsets.UTF_8);
            results.add(new BlufiScanResult(ssid, rssi));
            i += 1 + length;
        }
        return results;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (closed) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = g;
                try {
                    g.discoverServices();
                } catch (SecurityException e) {
                    Log.w(TAG, "discoverServices: " + e.getMessage());
                }
            }
            BluetoothGattCallback user = userGattCallback;
            if (user != null) {
                user.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (closed) {
                return;
            }
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(serviceUuid) : null;
            BluetoothGattCharacteristic write = service != null ? service.getCharacteristic(writeUuid) : null;
            BluetoothGattCharacteristic notify = service != null ? service.getCharacteristic(notifyUuid) : null;
            int result = BlufiCallback.STATUS_FAILED;
            if (write != null && notify != null) {
                writeCharacteristic = write;
                try {
                    if (g.setCharacteristicNotification(notify, true)) {
                        BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
                        if (cccd != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                g.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            } else {
                                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                g.writeDescriptor(cccd);
                            }
                        }
                        result = BlufiCallback.STATUS_SUCCESS;
                    }
                } catch (SecurityException e) {
                    Log.w(TAG, "notifications: " + e.getMessage());
                }
            }
            BluetoothGattCallback user = userGattCallback;
            if (user != null) {
                user.onServicesDiscovered(g, status);
            }
            blufiCallback.onGattPrepared(client, g, result);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            writeStatus = status;
            writeSignal.release();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (!closed && notifyUuid.equals(characteristic.getUuid())) {
                onNotification(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!closed && notifyUuid.equals(characteristic.getUuid())) {
                onNotification(value);
            }
        }
    };
}
