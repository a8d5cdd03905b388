// Stand-in for a BluFi client library task (the library is not served): runs the security negotiation on the
// connection's executor, as BluetoothHandler submits it.
package blufi;

public final class SecretTask implements Runnable {
    private final BlufiConnection connection;

    public SecretTask(BlufiConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.negotiateSecurity();
    }
}
