/*
 * A public alias for the record popup layout resource.
 */
package recordui;

import com.lt.plugin.R;

public final class Layouts {
    public static final int recordPopup = R.layout.record_popup;
}
