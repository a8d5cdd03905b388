/*
 * Holds the constant tables that tell device families apart. Each PatternGroup pairs one family's
 * label patterns with its name prefixes, and the four groups are built once when the class loads.
 */
package constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Device families, each a group of the code patterns printed on the device (its QR code or
 * serial, matched whole with String.matches) and the prefixes its Bluetooth name starts with.
 * Primary and Secondary open DeviceAddConnect/BleConnect, Tertiary the EzHi screens and
 * Fallback the River screens.
 *
 * <p>A label carries a two-letter family code and ten hex digits; a Bluetooth name starts with
 * the family's prefix, e.g. "EP_0012AB34CD".
 */
public final class BluetoothConstants {

    /**
     * The constructor stores both arrays as passed, without copying them.
     */
    public static final class PatternGroup {
        public final String[] patterns;
        public final String[] prefixes;

        PatternGroup(String[] patterns, String[] prefixes) {
            this.patterns = patterns;
            this.prefixes = prefixes;
        }
    }

    /**
     * A pattern needs exactly ten uppercase hex digits after the code: "EP0012AB34CD" matches,
     * while lowercase "ep0012ab34cd" or eleven digits do not.
     */
    public static final PatternGroup PrimaryPatterns = new PatternGroup(
            new String[]{"EP[0-9A-F]{10}"}, new String[]{"EP"});

    public static final PatternGroup SecondaryPatterns = new PatternGroup(
            new String[]{"ES[0-9A-F]{10}"}, new String[]{"ES"});

    /**
     * A name starting with "EZHI" also starts with "EZ", so both prefixes accept it.
     */
    public static final PatternGroup TertiaryPatterns = new PatternGroup(
            new String[]{"EZ[0-9A-F]{10}"}, new String[]{"EZHI", "EZ"});

    public static final PatternGroup FallbackPatterns = new PatternGroup(
            new String[]{"RV[0-9A-F]{10}"}, new String[]{"RIVER", "RV"});

    /** Service UUIDs the Flutter side scans for (a List, so the channel codec can carry it). */
    public static final List<String> scanUuids = Collections.unmodifiableList(Arrays.asList(
            "0000fff0-0000-1000-8000-00805f9b34fb"));

    private BluetoothConstants() {
    }
}
