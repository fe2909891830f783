/*
 * Answers a page call with a numeric code and a data string.
 */
package pluginapi;

/**
 * The page's callback. With keep true it stays registered for later answers.
 */
public interface PluginCallback {
    void callback(int code, String data, boolean keep);
}
