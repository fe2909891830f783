/*
 * An empty class that declares no fields or methods.
 */
package scanner;

public class ScanConfig {
}
