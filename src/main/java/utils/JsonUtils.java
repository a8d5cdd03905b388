package utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission check used by the JavaScript Bluetooth bridges. */
public final class JsonUtils {

    /** The activities answer this request in onRequestPermissionsResult. */
    public static final int PERMISSION_REQUEST_CODE = 301;

    private JsonUtils() {
    }

    /**
     * True when every permission is already granted. Otherwise asks for the missing ones and
     * returns false: the answer arrives later in the activity's onRequestPermissionsResult.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }
}
