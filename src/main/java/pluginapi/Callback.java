/*
 * A callback that receives one result value.
 */
package pluginapi;

public interface Callback<T> {
    void onResult(T result);
}
