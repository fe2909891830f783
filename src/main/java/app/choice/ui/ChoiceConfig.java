/*
 * Holds the settings a choice list is built from: single or multiple selection, each row's text,
 * alignment, colours, style and view id, which rows are checked or disabled, an optional row
 * background, and the view that shows the list. Every field is public and mutable. The item and
 * checkedPositions fields are fixed objects whose contents callers fill in before the list is
 * shown.
 */
package app.choice.ui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * What a choice list shows and how; the host is the view that shows it.
 */
public class ChoiceConfig {
    public enum Mode {
        SINGLE, MULTI
    }

    public static class Item {
        public TextAlignment alignment = TextAlignment.START;
        public ArrayList<CharSequence> items;
        /**
         * A null set counts as no disabled rows when positions are looked up with
         * ViewStyles.isDisabled.
         */
        public Set<Integer> disabledPositions;
        public int textColor = 0xDE000000;
        /**
         * The checked row in SINGLE mode; -1 for none.
         */
        public int checkedIndex = -1;
        /**
         * Takes precedence over tint; a tint of 0 keeps the button's own colours.
         */
        public ColorStateList colorStateList;
        public int tint;
        /**
         * A Typeface style such as Typeface.BOLD.
         */
        public int textStyle = Typeface.NORMAL;
        /**
         * View ids of the rows, by position.
         */
        public int[] ids;
    }

    public Mode mode = Mode.SINGLE;
    public final Item item = new Item();
    /**
     * The checked rows in MULTI mode.
     */
    public final Set<Integer> checkedPositions = new HashSet<>();
    /**
     * A drawable resource for each row's background; 0 keeps the layout's.
     */
    public int viewStyle;
    private final View host;

    public ChoiceConfig(View host) {
        this.host = host;
    }

    public View getHost() {
        return host;
    }

    public int getViewStyle() {
        return viewStyle;
    }

    void applyTextStyle(TextView label, int textStyle) {
        // defaultFromStyle picks the default font family in the requested style, so Typeface.BOLD
        // gives the default bold face.
        label.setTypeface(Typeface.defaultFromStyle(textStyle));
    }
}
