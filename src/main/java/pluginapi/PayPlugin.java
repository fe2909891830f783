/*
 * What a payment plugin offers its host: catching pay URLs as they load, and paying an order with
 * a callback.
 */
package pluginapi;

import android.app.Activity;

public interface PayPlugin {
    /**
     * True when the url is a pay page that the plugin handles; callback then gets the return url.
     */
    boolean interceptPayUrl(Activity activity, String url, Callback<String> callback);

    void pay(Activity activity, String orderInfo, Callback<String> callback);
}
