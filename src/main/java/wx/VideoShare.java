/*
 * An empty class holding no fields and no methods.
 */
package wx;

public class VideoShare {
}
