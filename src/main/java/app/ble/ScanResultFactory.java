package app.ble;

import client.Connector;

public interface ScanResultFactory {
  public interface Factory {
    /**
     * Builds a Connector from a single success flag.
     */
    Connector create(boolean successful);
  }
}
