package pluginapi;

/**
 * Marks a class whose public methods a page calls by name.
 */
public interface Plugin {
}
