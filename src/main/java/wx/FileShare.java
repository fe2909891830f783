/*
 * An empty class with no fields, constructors or methods declared.
 */
package wx;

public class FileShare {
}
