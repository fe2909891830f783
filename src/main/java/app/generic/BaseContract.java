/*
 * An empty generic interface with no methods of its own.
 */
package app.generic;

public interface BaseContract<T> {
}
