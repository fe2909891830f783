/*
 * Turns an iterator of JSON elements into a Sequence of LocationResult objects. Each element's
 * text is parsed on its own, and elements that fail to parse or come out null are dropped while
 * the rest keep their order.
 */
package app.location.convert;

import com.lt.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.location.model.LocationResult;

class LocationParser {
    /**
     * Each element's text is the JSON of one location; an element that is not skips.
     */
    static Sequence parseLocations(Iterator<?> iterator) {
        List<LocationResult> locations = new ArrayList<>();
        while (iterator.hasNext()) {
            // String.valueOf gives a JSON element's own JSON text, so each element reaches Gson as
            // a complete document.
            LocationResult location = PluginUtils.fromJson(String.valueOf(iterator.next()), LocationResult.class);
            if (location != null) {
                locations.add(location);
            }
        }
        return new Sequence(locations);
    }
}
