/*
 * Static setters that tint the button drawable of radio buttons and checkboxes through
 * CompoundButtonCompat, from either one color or a full ColorStateList. The int variants first
 * turn the color into a single-color list.
 */
package tint;

import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.core.widget.CompoundButtonCompat;

/**
 * Tints the button of a RadioButton or CheckBox; a tint of 0 keeps its own colours.
 */
public final class CompoundButtonTint {
    public static void setRadioButtonTint(RadioButton button, int tint) {
        setTintList(button, tintList(tint));
    }

    public static void setRadioButtonTintList(RadioButton button, ColorStateList tint) {
        setTintList(button, tint);
    }

    public static void setCheckBoxTint(CheckBox button, int tint) {
        setTintList(button, tintList(tint));
    }

    public static void setCheckBoxTintList(CheckBox button, ColorStateList tint) {
        setTintList(button, tint);
    }

    private static ColorStateList tintList(int tint) {
        // A tint of 0 becomes a null list, which clears any tint; any other color becomes a list
        // holding that one color for every state.
        return tint == 0 ? null : ColorStateList.valueOf(tint);
    }

    private static void setTintList(CompoundButton button, ColorStateList tint) {
        // Both button types share this path because RadioButton and CheckBox are CompoundButtons.
        CompoundButtonCompat.setButtonTintList(button, tint);
    }
}
