/*
 * Lets callers register and unregister listeners for multi-window mode change events.
 */
package app.activity;

import androidx.core.util.Consumer;

public interface MultiWindowModeProvider {
    void addOnMultiWindowModeChangedListener(Consumer<MultiWindowModeInfo> listener);

    void removeOnMultiWindowModeChangedListener(Consumer<MultiWindowModeInfo> listener);
}
