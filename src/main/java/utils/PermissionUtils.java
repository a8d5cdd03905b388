/*
 * Passes the permission check to Logger.requestMissing with this class's fixed request code, so
 * answers to these requests arrive in the callback with code 301.
 */
package utils;

import android.app.Activity;

import app.bridge.Logger;

/** Runtime permission check used by the JavaScript Bluetooth bridges. */
public final class PermissionUtils {

    /** The activities answer this request in onRequestPermissionsResult. */
    public static final int PERMISSION_REQUEST_CODE = 301;

    private PermissionUtils() {
    }

    /**
     * True when every permission is already granted. Otherwise asks for the missing ones and
     * returns false: the answer arrives later in the activity's onRequestPermissionsResult.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // The result of that call is returned unchanged.
        return Logger.requestMissing(activity, permissions, PERMISSION_REQUEST_CODE);
    }
}
