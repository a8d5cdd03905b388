package app.bridge2;

import listeners.Listener;

public interface MultiWindowModeProvider {
    /**
     * Pass the same listener instance to remove it later.
     */
    void addOnMultiWindowModeChangedListener(Listener<MultiWindowModeInfo> listener);

    void removeOnMultiWindowModeChangedListener(Listener<MultiWindowModeInfo> listener);
}
