/*
 * Implementations return false to leave the Back press to the activity.
 */
package ui;

/**
 * A fragment that may consume the Back key before its activity handles it. Returns true when the
 * press was used (for example to step back in a page's history).
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
