/*
 * Resolves either a LatLng or an address string to Geocoder results, using the key from a string
 * resource, and holds them for getResult.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.beldelio.R;
import com.beldelio.network.result.Geocoder;

public class GeocoderTask extends NetworkTask {
	private LatLng location;
	private String address = null;
	private Geocoder.GeocoderResults result;
	/**
	 * Copied from the constructor so that onPreExecute can skip the parent's setup when it is
	 * false.
	 */
	private boolean showProgress = true;

	public GeocoderTask(Context context, NetworkTaskListener listener, LatLng location, String address, boolean showProgress, String message) {
		super(context, message, listener, showProgress);
		this.location = location;
		this.address = address;
		this.showProgress = showProgress;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// location wins when both are given. With neither, the RuntimeException is thrown
			// inside the try, so it is printed and the task returns false rather than failing.
			if (location != null)
				result = new Geocoder().getFromLocation(location, context.getString(R.string.google_direction_key));
			else if (address != null)
				result = new Geocoder().getFromAddress(address, context.getString(R.string.google_direction_key));
			else
				throw new RuntimeException("Should input at least one param - location or address");

			return result.isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public Geocoder.GeocoderResults getResult() {
		return result;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress)
			super.onPreExecute();
	}
}
