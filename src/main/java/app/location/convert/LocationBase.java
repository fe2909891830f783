/*
 * Copies a Sequence of locations into a new list in iteration order, so callers get a List they
 * can index or change.
 */
package app.location.convert;

import java.util.ArrayList;
import java.util.List;

import app.location.model.LocationResult;

public class LocationBase {
    public static List<LocationResult> toList(Sequence sequence) {
        List<LocationResult> locations = new ArrayList<>();
        for (LocationResult location : sequence) {
            locations.add(location);
        }
        return locations;
    }
}
