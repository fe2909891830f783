/*
 * An empty generic interface that declares no methods.
 */
package app.extra;

public interface ExtraContract<T> {
}
