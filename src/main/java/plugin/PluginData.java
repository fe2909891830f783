/*
 * Holds, unchanged, the JSON text of one plug-in call, which PluginDataReader parses.
 */
package plugin;

/**
 * The JSON text that a plug-in call carries.
 */
public class PluginData {
    public final String json;

    public PluginData(String json) {
        this.json = json;
    }
}
