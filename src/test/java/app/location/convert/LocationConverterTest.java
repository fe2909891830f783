/*
 * Checks that LocationConverter reads LocationResult values from plug-in data and from an iterator
 * of JSON texts: an array gives one result per element, a single object gives one result, and
 * fields an element lacks are simply left unset.
 */
package app.location.convert;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import app.location.model.LocationResult;
import plugin.PluginData;

public class LocationConverterTest {
    @Test
    public void readsLocationsFromPluginDataAndIterator() {
        // The two array elements give two results; the second has no longitude but is still read.
        List<LocationResult> read = LocationConverter.toList(LocationConverter.toLocation(
                new PluginData("[{\"latitude\":31.2,\"longitude\":121.5},{\"latitude\":39.9,\"success\":true}]")));
        assertEquals(2, read.size());
        assertEquals(121.5, read.get(0).longitude, 0);
        assertEquals(39.9, read.get(1).latitude, 0);

        List<LocationResult> one = LocationConverter.toList(LocationConverter.toLocation(new PluginData("{\"city\":\"Hangzhou\"}")));
        assertEquals("Hangzhou", one.get(0).city);

        // Text that is no location is skipped.
        List<LocationResult> parsed = LocationConverter.toList(LocationConverter.parseLocations(
                List.of("{\"accuracy\":5}", "not json", "{\"speed\":2}").iterator()));
        // Three texts minus the one that is not JSON leaves two, and the second of those is the
        // speed entry.
        assertEquals(2, parsed.size());
        assertEquals(2f, parsed.get(1).speed, 0);
    }
}
