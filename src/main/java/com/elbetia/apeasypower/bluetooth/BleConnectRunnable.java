/*
 * Runnable that reconnects through BluetoothClientManager, passing the manager's own static
 * context rather than an activity.
 */
package com.elbetia.apeasypower.bluetooth;

public final class BleConnectRunnable implements Runnable
{
    @Override
    public final void run()
    {
        BluetoothClientManager.reconnect(BluetoothClientManager.context);
    }
}
