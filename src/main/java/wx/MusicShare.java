/*
 * An empty class that declares no fields or methods at all.
 */
package wx;

public class MusicShare {
}
