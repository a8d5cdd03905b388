/*
 * One Gson instance, which is thread-safe, serves every read and write.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Gson in one place: the app's JSON reading and writing. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * A Type argument lets generic targets such as List<X> keep their element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
