/*
 * An empty class; it declares no fields or methods.
 */
package wx;

public class ImageShare {
}
