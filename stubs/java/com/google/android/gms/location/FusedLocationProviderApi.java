// Stand-in for Play services' fused location provider: no Play services host here, so it hands on
// to Android's LocationManager (the GPS provider for high accuracy, and the network provider),
// which Robolectric's ShadowLocationManager can feed with fixes.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play services declares FusedLocationProviderApi as an interface whose update calls return a
 * PendingResult<Status>. This stub is a class, and its update calls return nothing.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newer of the GPS and network providers' last known fixes, or null. */
    public Location getLastLocation(GoogleApiClient client) throws SecurityException {
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : providers(manager, true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) throws SecurityException {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        android.location.LocationListener forward = listener::onLocationChanged;
        for (String provider : providers(manager, request.wantsGps()))
            manager.requestLocationUpdates(provider, request.getMinUpdateMillis(), 0f, forward, Looper.getMainLooper());
        listeners.put(listener, forward);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null)
            locationManager(client).removeUpdates(forward);
    }

    /**
     * The client only supplies its Context, so it need not be connected, whereas Play services
     * throws IllegalStateException for a client not yet connected.
     */
    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> providers(LocationManager manager, boolean withGps) {
        List<String> providers = new ArrayList<>();
        List<String> all = manager.getAllProviders();
        if (withGps && all.contains(LocationManager.GPS_PROVIDER))
            providers.add(LocationManager.GPS_PROVIDER);
        if (all.contains(LocationManager.NETWORK_PROVIDER))
            providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }
}
