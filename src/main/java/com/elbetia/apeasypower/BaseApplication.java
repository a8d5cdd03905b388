/*
 * Sets up, at process start, the shared objects the screens reach through static fields. These are
 * a main-thread handler that logs messages until a screen installs its own, one Flutter engine
 * with the encryption plugin, and the method channel on that engine. Calls coming in on the
 * channel go to NativeMethodHandler. Screens must not use engine, channel or handler before
 * Application.onCreate has run.
 */
package com.elbetia.apeasypower;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.bridge.NativeMethodHandler;
import callback.DefaultCallback;
import config.Languages;

import com.galnolor.encryption.EncryptionPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: keeps the live activities, the Flutter engine with the channel the River
 * devices are driven through, and the state the screens share.
 */
public class BaseApplication extends Application {

    /** Name of the channel between the app and the Flutter module. */
    public static final String CHANNEL = "com.elbetia.apeasypower/native";

    /** The Flutter engine the channel runs on. */
    public static FlutterEngine engine;

    /** App to Flutter: "ble", "config_network", "mqtt_service", "device_control", "http_call", "init". */
    public static MethodChannel channel;

    /**
     * Where the Flutter side's answers are posted. The screen in front installs its own
     * (BluetoothHandler.installHandler); until then the messages are only logged.
     */
    public static Handler handler;

    /** The last ble_connect arguments, sent again on reconnect. */
    public static Map<String, Object> sharedParams;

    /** Language ids of the language list. */
    public static int[] tabIds = Languages.values();

    /** Language ids of the language list for the package com.elbetia.easypower. */
    public static int[] pageIds = {Languages.ENGLISH, Languages.GERMAN, Languages.DUTCH, Languages.FRENCH,
            Languages.ITALIAN, Languages.SPANISH, Languages.PORTUGUESE, Languages.POLISH};

    /** Live activities by their hashCode (BaseActivity puts itself in on create, removes on destroy). */
    public final Map<String, Activity> cache = new LinkedHashMap<>();

    /**
     * Runs once, before any activity is created, so these statics are set before any screen reads
     * them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so messages are handled on the UI thread; DefaultCallback(1)
        // logs and consumes them until a screen replaces the handler.
        handler = new Handler(Looper.getMainLooper(), new DefaultCallback(1));
        // One engine for the whole process, created with the application, so it is not tied to any
        // one activity's lifetime.
        engine = new FlutterEngine(this);
        engine.getPlugins().add(new EncryptionPlugin());
        channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        // Calls from Flutter on this channel go to NativeMethodHandler, and the same channel
        // object carries the app's calls to Flutter.
        channel.setMethodCallHandler(new NativeMethodHandler());
    }

}
