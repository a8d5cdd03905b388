/*
 * Helpers for ripple state colors: one derives the displayed pressed color, one replaces a null
 * color list and warns about a transparent default on older platforms, and one checks whether a
 * state set is enabled and interactive.
 */
package ui.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

public final class RippleColors {

  // @formatter:off
  public static final int STATE_PRESSED_SET[]          = new int[] { android.R.attr.state_pressed };
  public static final int STATE_SELECTED_PRESSED_SET[] = new int[] { android.R.attr.state_selected , android.R.attr.state_pressed };
  public static final int STATE_SELECTED_SET[]         = new int[] { android.R.attr.state_selected };
  /**
   * Read by validateRippleColor to get the color for an enabled, pressed view.
   */
  public static final int STATE_ENABLED_PRESSED_SET[]  = new int[] { android.R.attr.state_enabled  , android.R.attr.state_pressed };
  // @formatter:on
  public static final String TAG = RippleColors.class.getSimpleName();

  /**
   * Doubles the state color's alpha, capped at 255: alpha 61 gives 122, alpha 200 gives 255. A
   * null list gives transparent.
   */
  public static int getEffectiveColor(ColorStateList rippleColor, int[] stateSet) {
    int rippleColorForState = rippleColor != null ? rippleColor.getColorForState(stateSet, rippleColor.getDefaultColor()) : Color.TRANSPARENT;
    return ColorUtils.setAlphaComponent(rippleColorForState, Math.min(Color.alpha(rippleColorForState) * 2, 255));
  }

  public static ColorStateList validateRippleColor(ColorStateList rippleColor) {
    if (rippleColor != null) {
      // Only API 27 and below get the warning, because there the default color is used to finish
      // ripple animations.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
        int defaultColor = rippleColor.getDefaultColor();
        int enabledPressedColor = rippleColor.getColorForState(STATE_ENABLED_PRESSED_SET, Color.TRANSPARENT);
        if(Color.alpha(defaultColor) == 0 && Color.alpha(enabledPressedColor) != 0) { Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations."); }
      }
      return rippleColor;
    }
    // A null list becomes a fully transparent one, so callers always get a non-null list.
    return ColorStateList.valueOf(Color.TRANSPARENT);
  }

  /**
   * True only if the set has state_enabled and at least one of focused, pressed or hovered; an
   * empty set gives false.
   */
  public static boolean isEnabledAndInteractive(int[] stateSet) {
    boolean enabledStateFound = false;
    boolean interactiveStateFound = false;

    for(int state : stateSet) {
      if(state == android.R.attr.state_enabled) enabledStateFound = true;
      else if(state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) interactiveStateFound = true;
    }

    return enabledStateFound && interactiveStateFound;
  }

}
