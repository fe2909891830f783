/*
 * An empty class with no declared fields or methods.
 */
package wx;

public class MiniProgramShare {
}
