/*
 * A public alias for the confirm string resource.
 */
package pluginapi;

import com.lt.plugin.R;

public final class Strings {
    public static final int confirm = R.string.confirm;
}
