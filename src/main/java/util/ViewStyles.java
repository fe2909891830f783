/*
 * Small view helpers: a disabled-position lookup, alpha dimming of a color, and an optional
 * background resource.
 */
package util;

import android.graphics.Color;
import android.view.View;

import java.util.Set;

public final class ViewStyles {
    public static boolean isDisabled(int position, Set<Integer> disabledPositions) {
        // A null set means that no position is disabled.
        return disabledPositions != null && disabledPositions.contains(position);
    }

    /**
     * The color with its alpha scaled by factor.
     */
    public static int dim(int color, float factor) {
        // Only alpha changes, and it is rounded: alpha 200 with factor 0.4 gives 80, while red,
        // green and blue stay as they are.
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Sets style, a drawable resource, as the view's background; 0 leaves the view as it is.
     */
    public static void applyStyle(View view, int style) {
        if (style != 0) {
            view.setBackgroundResource(style);
        }
    }
}
