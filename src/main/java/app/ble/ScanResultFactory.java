/*
 * Declares a factory that returns a Connector for a boolean flag.
 */
package app.ble;

import com.polidea.rxandroidble2.internal.connection.Connector;

public interface ScanResultFactory {
  public interface Factory {
    Connector create(boolean successful);
  }
}
