/*
 * Base PopupWindow for subclasses; it starts with wrap-content width and height, so the window
 * takes its content's measured size.
 */
package recordui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup sized to its content.
 */
public class PopupBase extends PopupWindow {
    protected PopupBase(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
