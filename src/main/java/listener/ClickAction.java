/*
 * onClick(View) filters the taps and forwards the accepted ones to the no-argument onClick.
 */
package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated taps: a click within MIN_INTERVAL_MS of the last
 * accepted one on the same listener is dropped. Subclasses put the action in {@link #onClick()}.
 */
public abstract class ClickAction implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    private boolean clicked;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // The clicked flag lets the first tap through even when uptime is still under 500 ms.
        // Dropped taps do not move the timer: taps at 1000, 1300 and 1600 ms run the action at
        // 1000 and 1600 only.
        if (clicked && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        onClick();
    }

    public abstract void onClick();
}
