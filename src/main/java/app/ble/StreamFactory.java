package app.ble;

import com.polidea.rxandroidble2.ConnectionSetup;
import io.reactivex.Observable;

public interface StreamFactory {
    /**
     * Builds one Observable per call around the given connection setup.
     */
    Observable createStream(ConnectionSetup setup);
}
