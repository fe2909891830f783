/*
 * Maps a row's text alignment to Gravity START or END, which follow the layout direction.
 */
package app.choice.ui;

import android.view.Gravity;

public enum TextAlignment {
    START(Gravity.START), END(Gravity.END);

    private final int gravity;

    TextAlignment(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
