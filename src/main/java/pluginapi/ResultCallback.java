/*
 * A callback that receives two values at once, as ActivityBase does with granted and never ask
 * again.
 */
package pluginapi;

public interface ResultCallback<A, B> {
    void onResult(A first, B second);
}
