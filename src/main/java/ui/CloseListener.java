/*
 * Close and confirm share this one callback, so a listener cannot tell them apart.
 */
package ui;

/** Called by a dialog's close or confirm control. */
public interface CloseListener {
    void onConfirm();
}
