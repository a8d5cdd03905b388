package app.ble;

import com.polidea.rxandroidble2.ConnectionSetup;
import io.reactivex.Observable;

public interface StreamFactory {
    /**
     * Builds one GattStream per call around the given listener.
     */
    Observable createStream(ConnectionSetup listener);
}
