/*
 * Static entry points that forward plugin data, an iterator or a sequence to PluginDataReader,
 * LocationParser and LocationBase.toList.
 */
package app.location.convert;

import java.util.Iterator;
import java.util.List;

import plugin.PluginData;

public final class LocationConverter extends LocationBase {
    public static Sequence toLocation(PluginData pluginData) {
        return PluginDataReader.read(pluginData);
    }

    public static Sequence parseLocations(Iterator iterator) {
        return LocationParser.parseLocations(iterator);
    }

    public static List toList(Sequence sequence) {
        return LocationBase.toList(sequence);
    }
}
