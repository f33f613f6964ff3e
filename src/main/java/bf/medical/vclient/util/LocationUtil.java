/*
 * Picks the freshest last-known fix among enabled location providers without requesting a new one.
 */
package bf.medical.vclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtil {

    /**
     * The newest last-known fix of any provider, or null; callers check the permission first.
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation() {
        LocationManager manager = (LocationManager) Utils.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // The true argument limits the loop to enabled providers, so with none enabled the result
        // is null.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the latest fix by time; with gps at 1000 and network at 2000, network wins.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
