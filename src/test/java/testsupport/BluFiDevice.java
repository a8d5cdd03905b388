/*
 * Simulates a BLE peripheral for Robolectric tests. Each GATT connection gets one service with a
 * write characteristic, whose setValue is intercepted, and a notify characteristic used for
 * answers. Written packets go to received, which joins fragments in incoming and then acts on the
 * frame's type and subtype. Wi-Fi settings land in public fields, while status, scan and
 * key-exchange requests are answered through send as notifications on the latest link. Tests move
 * the link through accept and drop.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * A Bluetooth LE device played by Robolectric's shadows: every GATT link to it serves one service with write and notify.
 * It reads the BluFi frames the app writes, keeps the Wi-Fi settings they carry and answers status, scan and key exchange.
 */
public final class BluFiDevice {
    public static final UUID BLUFI_SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public final BluetoothDevice device;
    /** The Wi-Fi mode, station SSID and password the app configured. */
    public volatile int opMode;
    public volatile String ssid;
    public volatile String password;
    /** The last custom data the app sent. */
    public volatile byte[] customData;
    /** The access points the device sees (SSID to RSSI), reported to a Wi-Fi scan. */
    public final Map<String, Integer> accessPoints = new LinkedHashMap<>();
    /**
     * Collects fragment data until the last packet of a frame arrives; it is reset after each
     * whole frame.
     */
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    /**
     * Set anew by every connection and read by send, so answers go through the newest link's
     * characteristic.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;

    public BluFiDevice(String address, String name, UUID service, UUID write, UUID notify) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // The interceptor runs for each GATT connection, so every link gets a freshly built
        // service and characteristics.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    // Every value the app sets on the write characteristic is parsed here, when it
                    // is set.
                    received(value);
                    return super.setValue(value);
                }
            });
            notifyCharacteristic = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            // This client configuration descriptor lets the app enable notifications on the
            // characteristic.
            notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            gattService.addCharacteristic(notifyCharacteristic);
            shadowOf(gatt).addDiscoverableService(gattService);
            shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        });
    }

    /** A device serving the BluFi profile. */
    public BluFiDevice(String address, String name) {
        this(address, name, BLUFI_SERVICE, UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
    }

    /** The latest GATT link the app opened to this device (null before any). */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /**
     * Counts every GATT link opened to this device, the latest included.
     */
    public int links() {
        return shadowOf(device).getBluetoothGatts().size();
    }

    /** The device accepts the latest link. */
    public void accept() {
        shadowOf(gatt()).notifyConnection(device.getAddress());
    }

    /** The link drops. */
    public void drop() {
        shadowOf(gatt()).notifyDisconnection(device.getAddress());
    }

    /** The device notifies one unfragmented BluFi data frame of this subtype. */
    public void sendFrame(int subtype, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Each int is cut to its low byte, so 0xff and -1 both send 0xff.
            bytes[i] = (byte) data[i];
        }
        send(subtype, bytes);
    }

    private void send(int subtype, byte[] data) {
        // Frame layout: type/subtype, then frame control and sequence left at 0, one length byte,
        // then the data. Data longer than 255 bytes does not fit the length byte.
        byte[] frame = new byte[4 + data.length];
        // The low two bits set to 1 mark a data frame; for example, subtype 15 gives (15 << 2) | 1
        // = 0x3d.
        frame[0] = (byte) ((subtype << 2) | 1);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        // Delivered straight to the app's GATT callback on the latest link.
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), notifyCharacteristic, frame);
    }

    /**
     * One packet the app wrote (BluFi: type and subtype, frame control, sequence, length, data; a fragment's data starts
     * with 2 bytes of the length still to come). A whole frame is taken in as the BluFi device would.
     */
    private void received(byte[] packet) {
        boolean fragment = (packet[1] & 0x10) != 0;
        // Example: packet[3] = 20 with the fragment bit set copies 18 bytes from offset 6,
        // skipping the 2-byte remaining length.
        incoming.write(packet, fragment ? 6 : 4, (packet[3] & 0xff) - (fragment ? 2 : 0));
        if (fragment) {
            return;
        }
        byte[] data = incoming.toByteArray();
        incoming.reset();
        // The low two bits of the first byte give the type (0 is control, anything else data) and
        // the upper six the subtype; for example, 0x08 becomes "control 2".
        switch (((packet[0] & 3) == 0 ? "control " : "data ") + ((packet[0] & 0xff) >> 2)) {
            case "control 2": // set the Wi-Fi mode
                opMode = data[0];
                break;
            case "data 2": // station SSID
                ssid = new String(data, StandardCharsets.UTF_8);
                break;
            case "data 3": // station password
                password = new String(data, StandardCharsets.UTF_8);
                break;
            case "data 19": // custom data
                customData = data;
                break;
            case "control 5": // Wi-Fi state: mode, station connected (0) once configured, no soft-AP clients, the SSID entry
                // Example: opMode 1 with ssid "Home" answers 01 00 00 02 04 followed by the four
                // SSID bytes. With no SSID set, the station byte is 1 and the entry is empty.
                byte[] name = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
                ByteArrayOutputStream state = new ByteArrayOutputStream();
                state.write(opMode);
                state.write(ssid == null ? 1 : 0);
                state.write(0);
                state.write(2);
                state.write(name.length);
                state.write(name, 0, name.length);
                send(15, state.toByteArray());
                break;
            case "control 9": // Wi-Fi list: per access point its length (RSSI byte and SSID), RSSI and SSID
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                accessPoints.forEach((ap, rssi) -> {
                    byte[] bytes = ap.getBytes(StandardCharsets.UTF_8);
                    // Each length byte counts the RSSI byte plus the SSID; for example, "Cafe" at
                    // -40 gives 05 D8 followed by the four SSID bytes. write keeps only the low
                    // byte of the RSSI.
                    list.write(bytes.length + 1);
                    list.write(rssi);
                    list.write(bytes, 0, bytes.length);
                });
                send(17, list.toByteArray());
                break;
            case "data 0": // key exchange: after 1, p and g (each after a 2-byte length), then the app's key
                // Only a payload starting with 1 is answered; the app's own key after p and g is
                // not read.
                if (data[0] == 1) {
                    ByteBuffer in = ByteBuffer.wrap(data, 1, data.length - 1);
                    byte[] p = new byte[in.getShort()];
                    in.get(p);
                    byte[] g = new byte[in.getShort()];
                    in.get(g);
                    try {
                        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
                        generator.initialize(new DHParameterSpec(new BigInteger(1, p), new BigInteger(1, g)));
                        // The device's public value goes back as data subtype 0; toByteArray may
                        // add a leading zero sign byte.
                        send(0, ((DHPublicKey) generator.generateKeyPair().getPublic()).getY().toByteArray());
                    } catch (GeneralSecurityException e) {
                        // Checked exceptions cannot leave the setValue override, so they are
                        // wrapped in an unchecked exception.
                        throw new IllegalStateException(e);
                    }
                }
                break;
            default:
                break;
        }
    }
}
