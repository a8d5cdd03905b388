/*
 * Static helpers in three groups. Thin Log wrappers turn a null message into "null". Permission
 * helpers request only the permissions not yet granted, under one request code. The ECDH helpers
 * keep the app's key pair and the server key in a private preferences file: getKeyPair creates and
 * stores a pair on first use, and computeEcdh builds on it to derive a shared secret. Both key
 * methods take a Context that supplies the package name for the file.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranetor.interfacesafe.safe.ECDH;
import com.dranetor.interfacesafe.safe.EcdhKey;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Static helpers: logging, runtime permission requests, and the app's ECDH key store.
 */
public final class Logger {
    /** Request code of every permission request made here. */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    /** The key store lives in the preferences file named package name + this suffix. */
    public static final String PREFS_SUFFIX = "_ifs";

    /**
     * The preference keys of the key store; the values are hex strings.
     */
    private static final String KEY_APP_PUBLIC = "appPublicKey";
    private static final String KEY_APP_PRIVATE = "appPrivateKey";
    private static final String KEY_SERVER_PUBLIC = "serverPublicKey";

    private Logger() {
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Asks for those of the permissions not granted yet (code 1001); does nothing when all are.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        // The boolean from requestMissing is dropped here, so callers cannot tell whether a
        // request was made.
        requestMissing(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    /** Asks, with the given request code, for the permissions not yet granted; true when none was missing. */
    public static boolean requestMissing(Activity activity, String[] permissions, int requestCode) {
        // The permission list is rebuilt from the current grant state on every call.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also lands here and returns true without any request.
        if (missing.isEmpty()) {
            return true;
        }
        // The user's answer comes back through the activity's onRequestPermissionsResult with this
        // request code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** The same request as requestPermissions, under the name the net scan screen uses. */
    public static void showPermissionTip(Activity activity, String[] permissions) {
        requestPermissions(activity, permissions);
    }

    private static SharedPreferences keyStore(Context context) {
        // The file name is the package name followed by "_ifs", opened MODE_PRIVATE.
        return context.getSharedPreferences(context.getPackageName() + PREFS_SUFFIX, Context.MODE_PRIVATE);
    }

    /**
     * The app's P-256 key pair (hex) and the server key, from the store; a new pair is made and
     * stored when there is none (the server key then starts as the default). Null only when no
     * pair can be made.
     */
    public static synchronized EcdhKey getKeyPair(Context context) {
        // The method is synchronized, so two threads cannot each create and store a different
        // pair.
        SharedPreferences prefs = keyStore(context);
        String publicKey = prefs.getString(KEY_APP_PUBLIC, null);
        String privateKey = prefs.getString(KEY_APP_PRIVATE, null);
        // A missing server key reads as the default, and that value is what gets stored with a new
        // pair.
        String serverKey = prefs.getString(KEY_SERVER_PUBLIC, EcdhKey.DEFAULT_SERVER_KEY);
        // If either half of the pair is missing, both halves are replaced.
        if (publicKey == null || privateKey == null) {
            try {
                // The pair's first element is taken as the private key and the second as the
                // public key.
                Pair<String, String> pair = ECDH.INSTANCE.getKeyPair();
                privateKey = pair.getFirst();
                publicKey = pair.getSecond();
            } catch (Exception e) {
                // On failure nothing is written, so the next call tries generation again.
                Log.e("Logger", "key pair generation failed", e);
                return null;
            }
            // commit writes synchronously before returning; its boolean result is not checked.
            prefs.edit()
                    .putString(KEY_APP_PUBLIC, publicKey)
                    .putString(KEY_APP_PRIVATE, privateKey)
                    .putString(KEY_SERVER_PUBLIC, serverKey)
                    .commit();
        }
        return new EcdhKey(publicKey, privateKey, serverKey);
    }

    /**
     * ECDH shared secret (hex) of the app's private key with serverPublicKey, or with the stored
     * (default) server key when serverPublicKey is null. Throws IllegalArgumentException when the
     * key is not a P-256 point.
     */
    public static String computeEcdh(Context context, String serverPublicKey) {
        // This may generate and store a pair if none exists yet.
        EcdhKey keys = getKeyPair(context);
        if (keys == null) {
            throw new IllegalStateException("no app key pair");
        }
        // Precedence: the argument, then the server key carried by the pair, then the default.
        String peer = serverPublicKey != null ? serverPublicKey : keys.getServerPublicKey();
        if (peer == null) {
            peer = EcdhKey.DEFAULT_SERVER_KEY;
        }
        try {
            return ECDH.INSTANCE.getSharedKey(keys.getAppPrivateKey(), peer);
        } catch (Exception e) {
            // The message includes the peer key that failed.
            throw new IllegalArgumentException("ECDH with " + peer + " failed", e);
        }
    }
}
