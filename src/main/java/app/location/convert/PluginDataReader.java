/*
 * Reads the JSON of a PluginData into a Sequence of locations, passing either an array's elements
 * or a lone value to LocationParser.
 */
package app.location.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;

import plugin.PluginData;

class PluginDataReader {
    /**
     * The data is a JSON array of locations, or one location.
     */
    static Sequence read(PluginData pluginData) {
        // Malformed text makes parseString throw, and nothing here catches it; a bad element
        // inside valid JSON is only skipped later.
        JsonElement json = JsonParser.parseString(pluginData.json);
        if (json.isJsonArray()) {
            return LocationParser.parseLocations(json.getAsJsonArray().iterator());
        }
        return LocationParser.parseLocations(Collections.singletonList(json).iterator());
    }
}
