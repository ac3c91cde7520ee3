/*
 * Gets device positions from the GPS and network providers through one shared LocationManager and
 * keeps the best fix seen. requestLocation stores the caller's handler, checks which providers are
 * enabled, subscribes the inner listener to each, and at once returns the better of the two cached
 * fixes. Later fixes reach the listener, which compares them with isBetterLocation and passes its
 * best so far to the handler. onPause and onResume detach and reattach that listener, and the is*
 * methods query provider state without subscribing.
 */
package com.beldelio.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.beldelio.UMApp;

import java.util.List;

public class LocationMgr {

	private static LocationMgr instance;

	/**
	 * Zero minimum time, and zero minimum distance in subscribeListeners, so each provider reports
	 * as often as it produces fixes.
	 */
	private static final long LOCATION_INTERVAL = 0;

	/**
	 * Set lazily by requestLocation or by any is* method; onPause and onResume use it directly, so
	 * one of those must have run first.
	 */
	private LocationManager lm;
	/**
	 * Refreshed by checkProviders; a provider query that throws leaves the previous value in
	 * place.
	 */
	private boolean gps_enabled = false;
	private boolean network_enabled = false;
	private FilteredListener locationListener = new FilteredListener();
	/**
	 * Set by requestLocation from the cached fixes and by the listener whenever a fix beats its
	 * best; null until either happens.
	 */
	private Location lastKnownLocation;
	/**
	 * Replaced on each requestLocation call, so only the latest caller receives later fixes.
	 */
	private LocationHandler locationHandler;

	private LocationMgr() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static LocationMgr getInstance() {
		if (instance == null) {
			instance = new LocationMgr();
		}
		return instance;
	}

	public interface LocationHandler {
		void gotLocation(Location loc);
	}

	public Location requestLocation(Context context, LocationHandler locationHandler) {
		this.locationHandler = locationHandler;
		if (lm == null) {
			// The context is used only while lm is still null; later calls reuse the existing
			// manager.
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		checkProviders();
		// With both providers off, nothing is subscribed and null is returned, leaving
		// lastKnownLocation unchanged.
		if (!gps_enabled && !network_enabled) {
			return null;
		}

		subscribeListeners();

		Location gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// If gps_loc is null the network fix wins, even when it is null too; e.g. a network fix
		// stamped 90000 ms and a GPS fix at 10000 ms differ by more than a minute, so the network
		// fix is kept.
		lastKnownLocation = locationListener.isBetterLocation(network_loc, gps_loc) ? network_loc : gps_loc;

		return lastKnownLocation;
	}

	private void subscribeListeners() {
		// Re-reads provider state so onResume subscribes only to the providers enabled at that
		// moment.
		checkProviders();
		if (gps_enabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, 0,
					locationListener);
		}
		if (network_enabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, 0,
					locationListener);
		}
	}

	private void checkProviders() {
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class FilteredListener implements LocationListener {

		private Location bestLocation = null;
		/**
		 * One minute in milliseconds, the unit of Location.getTime.
		 */
		private static final int SIGNIFICANT_TIME = 1 * 60 * 1000;

		@Override
		public void onLocationChanged(Location location) {
			// bestLocation is separate from lastKnownLocation, so the cached fix picked in
			// requestLocation takes no part in this comparison.
			if (isBetterLocation(location, bestLocation)) {
				bestLocation = location;
				lastKnownLocation = location;
			}
			// The handler is called on every update, with the stored best fix even when the new
			// one was rejected.
			if (locationHandler != null) {
				locationHandler.gotLocation(bestLocation);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
		/**
		 * Returns true when location should replace currentBestLocation: a null current always
		 * loses, then a null candidate loses, then an age gap over one minute decides, then the
		 * accuracy radius, where smaller is better.
		 */
		public boolean isBetterLocation(Location location, Location currentBestLocation) {
			if (currentBestLocation == null) {
				return true;
			}
			if (location == null) {
				return false;
			}

			boolean isSignificantlyNewer = location.getTime() - currentBestLocation.getTime() > SIGNIFICANT_TIME;
			boolean isSignificantlyOlder = location.getTime() - currentBestLocation.getTime() < -SIGNIFICANT_TIME;
			boolean isNewer = location.getTime() - currentBestLocation.getTime() > 0;

			if (isSignificantlyNewer) {
				return true;
			} else if (isSignificantlyOlder) {
				return false;
			}

			// The cast truncates the float difference toward zero; e.g. radii 250.7 and 30 give
			// 220, which counts as much less accurate.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isMuchLessAccurate = accuracyDelta > 200;

			boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

			if (isMoreAccurate) {
				return true;
			} else if (isNewer && !isLessAccurate) {
				return true;
			} else if (isNewer && !isMuchLessAccurate && isFromSameProvider) {
				return true;
			}
			return false;
		}

		private boolean isSameProvider(String provider1, String provider2) {
			// Two null provider names count as the same.
			if (provider1 == null) {
				return provider2 == null;
			}
			return provider1.equals(provider2);
		}
	}

	public void onPause() {
		// Stops updates to the listener from both providers; needs lm to be set already.
		lm.removeUpdates(locationListener);
	}

	public void onResume() {
		subscribeListeners();
	}

	public Location getLastKnownLocation() {
		return lastKnownLocation;
	}

	/**
	 * Unlike checkProviders, a query that throws counts as disabled here; true when either
	 * provider is enabled.
	 */
	public boolean isLocationServicesAvailable() {
		if (lm == null) {
			lm = (LocationManager) UMApp.getApp().getSystemService(Context.LOCATION_SERVICE);
		}

		boolean gpsEnabled;
		boolean networkEnabled;
		try {
			gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
			gpsEnabled = false;
		}
		try {
			networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
			networkEnabled = false;
		}
		return gpsEnabled || networkEnabled ? true : false;
	}

	public boolean isGpsServicesAvailable() {
		if (lm == null) {
			lm = (LocationManager) UMApp.getApp().getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean isNetworkServicesAvailable() {
		if (lm == null) {
			lm = (LocationManager) UMApp.getApp().getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean isGpsPresent() {
		if (lm == null) {
			lm = (LocationManager) UMApp.getApp().getSystemService(Context.LOCATION_SERVICE);
		}
		// Passing false lists providers whether or not they are enabled, so this checks that a GPS
		// provider exists, not that it is switched on.
		List<String> providers = lm.getProviders(false);
		if (providers != null) {
			for (String p : providers) {
				if (p.equals(LocationManager.GPS_PROVIDER)) {
					return true;
				}
			}
		}

		return false;
	}

}
