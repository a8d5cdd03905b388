/*
 * Keeps one CloudApiServer for the whole test run. It is started lazily from the JSON data file,
 * on the port that AppConstants.BASE_URL names, and reset by fresh() each time a test asks for it.
 * whileDown stops that same instance around a body and restarts it on the same port. waitUntil
 * polls a condition while idling Robolectric's main looper, so that callbacks posted there can
 * run.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import config.AppConstants;
import server.CloudApiServer;

/** The stand-in cloud server on the port the app's base URL names, reset for each test. */
public final class TestServer {
    private static CloudApiServer server;

    public interface Body {
        void run() throws Exception;
    }

    /**
     * Starts the server only on the first call but resets it on every call, the first included, so
     * each test begins from whatever reset() restores, no matter what earlier tests changed.
     */
    public static synchronized CloudApiServer fresh() throws IOException {
        if (server == null) {
            server = new CloudApiServer(Paths.get("stubs/server/cloud-data.json"));
            server.start(port());
        }
        server.reset();
        return server;
    }

    /** Runs the body with the server down (the app's calls fail), then starts it again. */
    public static void whileDown(Body body) throws Exception {
        fresh().stop();
        try {
            body.run();
        } finally {
            // In finally, so the server is back up even when the body throws, for the tests that
            // follow.
            server.start(port());
        }
    }

    private static int port() {
        return URI.create(AppConstants.BASE_URL).getPort();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success, so tasks queued alongside the one that made the condition
        // true also run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
