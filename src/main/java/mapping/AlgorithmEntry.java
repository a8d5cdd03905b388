/*
 * Immutable pair of a code and a name; toString gives only the name, so string concatenation shows
 * the name.
 */
package mapping;

/** A registry entry: an algorithm's numeric code and its name (NativeMethodHandler.putEntry). */
public final class AlgorithmEntry {
    public final int code;
    public final String name;

    public AlgorithmEntry(int code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
