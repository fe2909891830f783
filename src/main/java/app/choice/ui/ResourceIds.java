/*
 * Resource ids of the button and the label inside each choice row layout.
 */
package app.choice.ui;

import com.lt.plugin.R;

/**
 * The views that the item layouts choice_item_single and choice_item_multi carry.
 */
final class ResourceIds {
    static final int buttonId = R.id.choice_button;
    static final int labelId = R.id.choice_label;
}
