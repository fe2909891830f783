/*
 * Public aliases for the record popup's cancel and confirm button ids.
 */
package recordui;

import com.lt.plugin.R;

public final class Ids {
    public static final int cancelButton = R.id.record_cancel;
    public static final int confirmButton = R.id.record_confirm;
}
