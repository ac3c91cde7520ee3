// Stand-in for Google Maps' CameraUpdateFactory: camera moves to a point, a zoom, or bounds fitted
// into the map view (Web Mercator, 256 dp tiles, zoom kept within 2..21).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((map, current) -> new CameraPosition(latLng, clampZoom(zoom)));
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((map, current) -> new CameraPosition(latLng, current.zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((map, current) -> new CameraPosition(current.target, clampZoom(zoom)));
    }

    /**
     * The largest zoom at which the bounds fit the map view less padding pixels on each side.
     * Throws IllegalStateException when the map view has no room left, as a map not laid out yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((map, current) -> {
            int width = map.getViewWidth() - 2 * padding, height = map.getViewHeight() - 2 * padding;
            if (width <= 0 || height <= 0)
                throw new IllegalStateException("Map view size is too small after padding is applied");
            double worldDp = 256 * map.getDensity();
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(fitZoom(width, worldDp, lngFraction), fitZoom(height, worldDp, latFraction));
            return new CameraPosition(bounds.getCenter(), clampZoom((float) zoom));
        });
    }

    private static double fitZoom(int pixels, double worldPixelsAtZoom0, double fraction) {
        return fraction <= 0 ? MAX_ZOOM : Math.log(pixels / worldPixelsAtZoom0 / fraction) / Math.log(2);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
