/*
 * An iterable, read-only view over parsed locations that hands out the wrapped list's iterator.
 */
package app.location.convert;

import java.util.Iterator;
import java.util.List;

import app.location.model.LocationResult;

/**
 * Locations read from plug-in data, in their order.
 */
public class Sequence implements Iterable<LocationResult> {
    private final List<LocationResult> locations;

    /**
     * Package-private, so only code in this package builds one; the given list is kept as it is,
     * not copied.
     */
    Sequence(List<LocationResult> locations) {
        this.locations = locations;
    }

    @Override
    public Iterator<LocationResult> iterator() {
        return locations.iterator();
    }
}
