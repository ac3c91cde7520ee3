/*
 * Looks up addresses for coordinates, and coordinates for addresses, through the Google Geocoding
 * web service, and returns its JSON reply as a GeocoderResults tree. Both lookup methods build the
 * same GET request with a sensor flag, the caller's API key and the language captured at
 * construction. They differ only in whether a latlng or an address parameter is sent. Transport
 * reads the reply as text and JsonParser turns it into the nested results, geometry, location and
 * address-component classes. GeocoderResults then offers shortcuts that read only the first
 * result.
 */
package com.beldelio.network.result;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beldelio.network.NetworkException;
import com.beldelio.network.Transport;
import com.beldelio.utils.JsonParser;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class Geocoder {

	private static final String SERVICE_URL = "https://maps.googleapis.com/maps/api/geocode/json";
	private static final String SENSOR_PARAM = "sensor";
	private static final String SENSOR_VALUE = "true";
	private static final String LATLNG_PARAM = "latlng";
	private static final String LANGUAGE_PARAM = "language";
	private static final String ADDRESS_PARAM = "address";
	private static final String KEY_PARAM = "key";
	
	/**
	 * Language code of the default locale at the moment this Geocoder was created, for example
	 * "en"; a later locale change does not affect an existing instance.
	 */
	private String language;

	public Geocoder() {
		language = Locale.getDefault().getLanguage();
	}

	/**
	 * Formats the point as latitude then longitude joined by a comma, so 12.97 and 77.59 become
	 * "12.97,77.59"; a NetworkException from Transport propagates to the caller.
	 */
	public GeocoderResults getFromLocation(LatLng coords, String maps_key) throws NetworkException {
		Transport t = new Transport(true);
        
        String json = t.get(SERVICE_URL,
        		new BasicNameValuePair(LATLNG_PARAM, String.format("%s,%s", Double.toString(coords.latitude), Double.toString(coords.longitude))),
				new BasicNameValuePair(SENSOR_PARAM, SENSOR_VALUE),
				new BasicNameValuePair(KEY_PARAM, maps_key),
				new BasicNameValuePair(LANGUAGE_PARAM, language)
				).readStream();
        
		return JsonParser.unmarshall(json, GeocoderResults.class);
	}
	
	/**
	 * Sends the address text as given, with no trimming or checks, alongside the same sensor, key
	 * and language values as getFromLocation.
	 */
	public GeocoderResults getFromAddress(String address, String maps_key) throws NetworkException {
		Transport t = new Transport(true);
        
        String json = t.get(SERVICE_URL,
				new BasicNameValuePair(ADDRESS_PARAM, address),
				new BasicNameValuePair(SENSOR_PARAM, SENSOR_VALUE),
				new BasicNameValuePair(KEY_PARAM, maps_key),
				new BasicNameValuePair(LANGUAGE_PARAM, language)
				).readStream();
	 
		return JsonParser.unmarshall(json, GeocoderResults.class);
	}
	
	public class GeocoderAddress implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("long_name")
		private String long_name;
		
		@Expose
		@SerializedName("short_name")
		private String short_name;
		
		@Expose
		@SerializedName("types")
		private List<String> types;

		public String getLong_name() {
			return long_name;
		}

		public void setLong_name(String long_name) {
			this.long_name = long_name;
		}

		public String getShort_name() {
			return short_name;
		}

		public void setShort_name(String short_name) {
			this.short_name = short_name;
		}

		public List<String> getTypes() {
			return types;
		}

		public void setTypes(List<String> types) {
			this.types = types;
		}
	}
	
	public class GeocoderLocation implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("lat")
		private Double lat;
		
		@Expose
		@SerializedName("lng")
		private Double lng;

		public Double getLat() {
			return lat;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		/**
		 * Accessors are named Lon while the field and the JSON key are lng; both refer to the same
		 * longitude value.
		 */
		public Double getLon() {
			return lng;
		}

		public void setLon(Double lng) {
			this.lng = lng;
		}
	}
	
	public class GeocoderGeometry implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("location")
		private GeocoderLocation location;

		public GeocoderLocation getLocation() {
			return location;
		}

		public void setLocation(GeocoderLocation location) {
			this.location = location;
		}
	}
	
	public class GeocoderResult implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("address_components")
		private List<GeocoderAddress> address_components;
		
		@Expose
		@SerializedName("formatted_address")
		private String formatted_address;
		
		@Expose
		@SerializedName("geometry")
		private GeocoderGeometry geometry;

		public List<GeocoderAddress> getAddress_components() {
			return address_components;
		}

		public void setAddress_components(List<GeocoderAddress> address_components) {
			this.address_components = address_components;
		}

		public String getFormatted_address() {
			return formatted_address;
		}

		public void setFormatted_address(String formatted_address) {
			this.formatted_address = formatted_address;
		}

		public GeocoderGeometry getGeometry() {
			return geometry;
		}

		public void setGeometry(GeocoderGeometry geometry) {
			this.geometry = geometry;
		}
	}
	
	/**
	 * Top-level reply; status holds the service's status string, and results is null if the key is
	 * absent and may also be an empty list.
	 */
	public class GeocoderResults implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private static final String STATUS_OK = "OK";
		
		@Expose
		@SerializedName("results")
		private List<GeocoderResult> results;
		
		@Expose
		@SerializedName("status")
		private String status;

		public List<GeocoderResult> getResults() {
			return results;
		}

		public void setResults(List<GeocoderResult> results) {
			this.results = results;
		}

		/**
		 * True only when status equals "OK" exactly, case included; any other status, such as
		 * "ZERO_RESULTS", gives false.
		 */
		public Boolean isSuccess() {
			return getStatus().equals(STATUS_OK);
		}

		/**
		 * Returns null for a missing or empty result list; otherwise it builds a LatLng from the
		 * first result's geometry alone, unboxing the Double lat and lng, and ignores any further
		 * matches.
		 */
		public LatLng getFirstLocation() {
			LatLng location = null;
			
			if (results != null && results.size() > 0)
			{
				Double x = results.get(0).getGeometry().getLocation().getLat();
				Double y = results.get(0).getGeometry().getLocation().getLon();
				location = new LatLng(x, y);
			}
			
			return location;
		}
		
		/**
		 * Same first-result rule as getFirstLocation: null when there are no results, else the
		 * first formatted_address, which may itself be null.
		 */
		public String getFirstAddress() {
			String address = null;
			
			if (results != null && results.size() > 0)
			{
				address = results.get(0).getFormatted_address();
			}
			
			return address;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
