/*
 * Reads the server and app identity settings from system properties once, when the class is
 * loaded, and collects the relative request paths. Base URLs are trimmed of whitespace and
 * trailing slashes, so the path constants, which start with '/', join them without a double slash.
 */
package config;

/**
 * App-wide settings and the server paths the screens request.
 *
 * <p>The server address is a setting: the Java system property {@code apeasypower.baseUrl}
 * (default: this machine, {@code http://127.0.0.1:8080}). Paths below are relative to it and
 * start with '/'; {@link com.elbetia.apeasypower.http.RequestHelper} puts the base in front.
 * Demo mode's page requests go to {@link #DEMO_URL}, the system property {@code apeasypower.demoUrl}.
 */
public final class AppConstants {

    /**
     * Read only during class initialization; setting the property afterwards has no effect.
     */
    public static final String BASE_URL = stripSlash(System.getProperty("apeasypower.baseUrl", "http://127.0.0.1:8080"));

    public static final String DEMO_URL = stripSlash(System.getProperty("apeasypower.demoUrl", "https://api.demo.example:9223"));

    public static final String APP_ID = System.getProperty("apeasypower.appId", "apeasypower");

    public static final String APP_SECRET = System.getProperty("apeasypower.appSecret", "apeasypower-secret");

    public static final String LOGIN_URL = "/api/auth/login";

    /** The user id is appended. */
    public static final String USER_INFO_URL = "/api/user/info/";

    public static final String loginPicUrl = "/api/app/login-pictures";

    public static final String ecuUpgradeUrl = "/api/app/ecu-upgrade";

    public static final String messageListUrl = "/api/app/messages";

    /** The launcher's message list (a MessageInfo answer). */
    public static final String launcherMessageUrl = "/api/app/launch-messages";

    /** The launcher's guide images (an ImageBean answer; list entries are picture paths). */
    public static final String launcherImageUrl = "/api/app/launch-images";

    /** Picture paths sent by the server (no leading '/') are appended to this. */
    public static final String PIC_BASE_URL = BASE_URL + "/files/";

    /** 4 turns the Bluetooth message log off. */
    public static int logMode = 0;

    private AppConstants() {
    }

    /**
     * Removes surrounding whitespace and every trailing slash, e.g. " a/b// " becomes "a/b"; a
     * value made only of slashes ends up empty.
     */
    private static String stripSlash(String url) {
        String result = url.trim();
        // Looping rather than stripping once removes any number of trailing slashes.
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
