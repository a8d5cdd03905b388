/*
 * Runnable that defers one of two IBleList static calls on the stored list: mode 0 runs
 * runGetBluetoothStatus, and every other mode runs runGetGpsIsOpened.
 */
package com.elbetia.apeasypower.java2js;

public final class IBleListTask implements Runnable {
    public final int mode;
    public final IBleList list;

    public IBleListTask(IBleList list, int mode) {
        this.mode = mode;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                IBleList.runGetBluetoothStatus(this.list);
                break;
            default:
                IBleList.runGetGpsIsOpened(this.list);
                break;
        }
    }
}
