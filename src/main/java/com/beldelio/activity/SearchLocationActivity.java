/*
 * Lets the user pick a point on a map and returns it to the calling activity as a result. The
 * point can come from a LatLng passed in the intent, the device's first location fix, a tap or
 * camera move on the map, or a geocode of text typed into the toolbar search view. The chosen
 * point is held in latlng and drawn as a single marker. On submit it is reverse-geocoded and
 * returned with its address and geocoder results, or returned alone when there is no network. When
 * the map-enable extra is false the screen only displays the given point, and the API client
 * connects in onStart and disconnects in onStop.
 */
package com.beldelio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.Geocoder;
import com.beldelio.network.task.GeocoderTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.EnvironmentUtils;
import com.beldelio.utils.LogTag;

public class SearchLocationActivity extends AppCompatActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,OnMapReadyCallback {

	/**
	 * Intent extra keys shared with callers: EXTRA_LAT_LONG, EXTRA_ADDRESS and EXTRA_IS_MAP_ENABLE
	 * are read in onCreate, while EXTRA_LOCATION, EXTRA_ADDRESS and EXTRA_GEORESULTS are written
	 * into the result intent.
	 */
	public static final String EXTRA_CATEGORY = "extra.category";
	public static final String EXTRA_LOCATION = "extra.location";
	public static final String EXTRA_ADDRESS = "extra.address";
	public static final String EXTRA_GEORESULTS = "extra.georesults";
	public static final String EXTRA_LAT_LONG ="extra.lat.long";
	public static final String EXTRA_IS_MAP_ENABLE = "extra.map.enable";
	/**
	 * Address of the current selection, from the intent or the latest geocode; also used as the
	 * marker title.
	 */
	private String address;
	private Geocoder.GeocoderResults geoResults;

	private TextView tvActionBarTitle;
	private FloatingActionButton fabLocation;
	private ImageView ivLocationLine;
	private LinearLayout llSearchBottom;
	private SearchView mSearchView;
	/**
	 * Cleared in onMapReady for display-only mode; onConnected and onResume check it before
	 * requesting location updates.
	 */
	private boolean mRequestingLocationUpdates = true;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Request code handed both to the resolution activity and to the error dialog.
	 */
	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	/**
	 * Set once a mock location is detected and never reset, so every later fix only refreshes
	 * currentLatLng.
	 */
	private boolean isMockLocationMessageShowing = false;

	/**
	 * True once a position has been set from the intent or from the first fix; it stops later
	 * fixes and the last known location from moving the camera.
	 */
	private boolean isLocationUpdated = false;
	/**
	 * currentLatLng is the device's latest fix, used by the locate button; latlng is the selected
	 * point that submit returns.
	 */
	private LatLng currentLatLng,latlng;
	private String queryText;
	/**
	 * Only the newest geocode task matters; starting a search or submit cancels the previous one.
	 */
	private GeocoderTask geocoderTask;
	private MenuItem searchActionItem;
	private GoogleMap map;
	private boolean isMapEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_location);
		// Extras are read before initControls because the title text, the menu and the map set-up
		// all depend on isMapEnable; queryText pre-fills the search view.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if(b.containsKey(EXTRA_LAT_LONG)){
				latlng = b.getParcelable(EXTRA_LAT_LONG);
			}
			if(b.containsKey(EXTRA_ADDRESS)){
				address = queryText = b.getString(EXTRA_ADDRESS);
			}
			if(b.containsKey(EXTRA_IS_MAP_ENABLE)){
				isMapEnable = b.getBoolean(EXTRA_IS_MAP_ENABLE);
			}
		}
		initControls();
		// The location request is built here so it exists before onStart connects the client and
		// onConnected asks for updates.
		setupLocationClient();
		buildGoogleApiClient();
		UMApp.getApp().sendScreenView(getString(R.string.title_activity_search_location),this);
	}

	void initControls() {
		//ToolBar
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		fabLocation = (FloatingActionButton) findViewById(R.id.fabLocation);
		// Jumps back to the device's latest fix. If no fix has arrived yet, currentLatLng is null:
		// the selection is cleared, the old marker stays, and submit does nothing until another
		// point is picked.
		fabLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLocation(currentLatLng,false);
				tvActionBarTitle.setText(getString(R.string.title_activity_search_location));
			}
		});
		ivLocationLine = (ImageView) findViewById(R.id.ivLocationLine);
		llSearchBottom = (LinearLayout)findViewById(R.id.llSearchBottom);
		onChangeLanguage();
		initMap();
	}
	
	private void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map arrives later through onMapReady; until then the map field is null.
		mapFragment.getMapAsync(this);
	} 

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if(!isMapEnable){
			// The device's own position is shown only with a location permission; the rest of the
			// set-up below runs either way.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				map.setMyLocationEnabled(true);
			}
		}
		// A fix may already have arrived before the map was ready, so the camera starts on it.
		if(currentLatLng!=null){
			CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLatLng, 18);
			map.moveCamera(center);  
		}	
		// Every camera move, including moves made by code, pins the camera centre as the
		// selection. Passing true keeps setLocation from moving the camera again inside its own
		// callback.
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				if(isMapEnable){
					LatLng latlng = new LatLng(position.target.latitude, position.target.longitude);
					LogTag.d("setOnCameraChangeListener setLocation isLocationUpdated "+isLocationUpdated);
					setLocation(latlng,true);
				}
			}
		});

		// A tap selects the tapped point and recentres on it, keeping the zoom unless it is 9 or
		// less.
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latlng) {
				if(isMapEnable){
					LogTag.d("setOnMapClickListener setLocation isLocationUpdated "+isLocationUpdated);
					setLocation(latlng,false);
				}
			}
		});
		
		
		// Display-only mode: no location updates, no locate button or bottom bar, and the passed
		// point is shown as a marker.
		if(!isMapEnable){
			mRequestingLocationUpdates = false;
			ivLocationLine.setVisibility(View.GONE);
			fabLocation.setVisibility(View.GONE);
			llSearchBottom.setVisibility(View.GONE);
			setLocation(latlng,false);
		}
		// A zero latitude or longitude counts as no position, so (0, 12.5) is skipped. A valid
		// point sets isLocationUpdated, so later fixes leave the camera where the caller put it.
		if(latlng!=null && latlng.latitude != 0 && latlng.longitude != 0){
			isLocationUpdated = true;
			CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng, 18);
			map.moveCamera(center);  
		} 
	}

	void onChangeLanguage(){  
		Typeface custom_font = UMApp.getApp().getTypeface(3);
		tvActionBarTitle.setTypeface(custom_font);
		// The title text depends on the mode: the search title when the map is enabled, the
		// address label when it is display-only.
		if(isMapEnable){
			tvActionBarTitle.setText(getString(R.string.title_activity_search_location));
		}else{
			tvActionBarTitle.setText(R.string.address);
		}
	}

	protected boolean noInternet(){
		return CheckupUtils.noInternet(SearchLocationActivity.this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Display-only mode gets no search menu, so the point can't be changed.
		if(!isMapEnable){
			return super.onCreateOptionsMenu(menu);
		}
		getMenuInflater().inflate(R.menu.menu_search_location, menu);
		searchActionItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchActionItem.getActionView();
		EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(ContextCompat.getColor(SearchLocationActivity.this, R.color.white));
		MenuItemCompat.setOnActionExpandListener(searchActionItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Posted so the saved query is restored after expansion completes; false fills in
				// the text without submitting it.
				mSearchView.post(new Runnable() {
					@Override
					public void run() {
						mSearchView.setQuery(queryText, false);
					}
				});
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;
			}
		});

		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Keeps the typed text so reopening the search view shows it again.
				queryText = mSearchView.getQuery().toString();
				return false;
			}
		});
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Collapses the search, shows the quoted query as the title, then geocodes it.
				queryText = query;
				mSearchView.setIconified(true);  
				LogTag.v("onQueryTextSubmit "+query);
				searchActionItem.collapseActionView();
				tvActionBarTitle.setText("\""+query+"\"");
				searchLocationFromAddress(queryText);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		return true;
	}

	public void onSubmitClick(View v){
		// With no selected point, submit does nothing. When online, the result is set and the
		// activity finished from the geocode callback. When offline, only the point is returned,
		// with no address.
		if(latlng ==null){
			return;
		}
		if(EnvironmentUtils.isNetworkConnected()){
			getAddressAndSubmit();
		}else{
			Intent returnIntent = new Intent();
			returnIntent.putExtra(EXTRA_LOCATION, latlng);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}
	void searchLocationFromAddress(String query){
		// Cancels any running geocode so that the callbacks of two tasks don't overwrite the
		// shared result fields.
		if (geocoderTask != null && !geocoderTask.isCancelled()) {
			geocoderTask.cancel(true);
		}
		// This task gets the query text and no point, unlike the one in getAddressAndSubmit, which
		// gets a point and no query.
		geocoderTask = new GeocoderTask(this,  new NetworkTask.NetworkTaskListener() {
			@Override
			public void OnTaskCompleted(boolean isSuccessful, boolean isCancelled) {
				try {
					// On success the first result becomes the selection. Animating the camera then
					// fires the camera listener, which re-pins the centre.
					if (isSuccessful) {
						geoResults = geocoderTask.getResult();
						address = geoResults.getFirstAddress();
						latlng = geoResults.getFirstLocation();
						// A result without a location still sets latlng to null, so submit does
						// nothing until a new point is chosen.
						if (latlng != null){
							CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng,18);
							map.clear();
							map.animateCamera(center);
							map.addMarker(new MarkerOptions()
									.position(latlng)
									.title(geoResults.getFirstAddress())
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic))).setDraggable(false);
						}

					} else {

						geoResults = geocoderTask.getResult();
						// Both the query-limit and unknown-error statuses show the connectivity
						// alert; any other failure shows the not-found alert.
						if (geoResults != null && geoResults.getStatus().equals("OVER_QUERY_LIMIT")) {
							queryLimitAlert();
						} else if (geoResults != null && geoResults.getStatus().equals("UNKNOWN_ERROR")) {
							queryLimitAlert();
						} else {
							showLocationNotFoundAlert();
						}

					}
				}catch(Exception e){

				}
			}
		}, null, query, true,"Please wait...Searching Location '" + query + "'");
		geocoderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fetch Address of Lat and Lng and return back to Caller Activity
	 */
	void getAddressAndSubmit(){
		if (geocoderTask != null && !geocoderTask.isCancelled()) {
			geocoderTask.cancel(true);
		}
		// Reverse-geocodes the selected point, so latlng must not change while the task runs; it
		// is also the location put in the result.
		geocoderTask = new GeocoderTask(this,  new NetworkTask.NetworkTaskListener() {
			@Override
			public void OnTaskCompleted(boolean isSuccessful, boolean isCancelled) {
				try {
					if (isSuccessful) {
						geoResults = geocoderTask.getResult();
						address = geoResults.getFirstAddress();
						// Without an address, the activity still finishes but sets no result, so
						// the caller gets the default canceled result.
						if (address != null){
							Intent returnIntent = new Intent();
							returnIntent.putExtra(EXTRA_GEORESULTS, geoResults);
							returnIntent.putExtra(EXTRA_ADDRESS, address);
							returnIntent.putExtra(EXTRA_LOCATION, latlng);
							setResult(Activity.RESULT_OK, returnIntent);

						}
						finish();
					} else {
						geoResults = geocoderTask.getResult();
						if (geoResults != null && geoResults.getStatus().equals("OVER_QUERY_LIMIT")) {
							queryLimitAlert();
						} else if (geoResults != null && geoResults.getStatus().equals("UNKNOWN_ERROR")) {
							queryLimitAlert();
						} else {
							showLocationNotFoundAlert();
						}

					}
				}catch(Exception e){

				}
			}
		}, latlng, null, true,"Please wait...Getting Address of Location");
		geocoderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	/**
	 * A non-cancelable notice; its OK button has no listener and only dismisses it.
	 */
	private void queryLimitAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SearchLocationActivity.this);
		builder.setCancelable(false);
		builder.setMessage("Unable to get Location Address from Google Maps. This may happens sometimes due to poor internet network connectivity.")
				.setPositiveButton(getString(R.string.ok), null);
		builder.create().show();
	}
	private void showLocationNotFoundAlert() {
		// Skipped while finishing, since a dialog can't be shown on an activity that is going
		// away.
		if(!isFinishing()){
			AlertDialog.Builder builder =
					new AlertDialog.Builder(SearchLocationActivity.this);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.cannot_resolve_address))
			.setPositiveButton(getString(R.string.ok),null);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Only the toolbar Up button is handled here; it behaves like Back.
		if (i != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back and Up both return canceled with no data, dropping any selection.
		setResult(Activity.RESULT_CANCELED, null);
		finish();
	}

	protected synchronized void buildGoogleApiClient() {
		// addApiIfAvailable lets the client build even when the location API is unavailable on the
		// device.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApiIfAvailable(LocationServices.API)
		.build();
	}

	protected void startLocationUpdates() {
		// Without either location permission this returns quietly; the screen doesn't ask for
		// permission itself.
		if (ActivityCompat.checkSelfPermission(SearchLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return ;
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				mLocationRequest, this);
	}

	private void setupLocationClient(){
		mLocationRequest = LocationRequest.create();
		// Updates are requested every 5000 ms at high accuracy, but are accepted as often as every
		// 500 ms.
		mLocationRequest.setInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(500);
	}
	//Try to resolve a failed connection to Google APIs.
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Errors that have a resolution open it, with the result coming back under
		// CONNECTION_FAILURE_RESOLUTION_REQUEST; other errors get the Play services error dialog.
		if (connectionResult.hasResolution()) {
			try {

				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */

			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			showErrorDialog(connectionResult.getErrorCode());
		}

	}
	private void showErrorDialog(int code) {
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code, this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

		// No dialog is shown when there is none for the code.
		if (errorDialog != null) {
			errorDialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		// In display-only mode the connection is made but no location is used.
		if (mRequestingLocationUpdates) {
			if (ActivityCompat.checkSelfPermission(SearchLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			Location lastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			// The last known location centers the map once, and only if nothing has set a position
			// yet and the map has been delivered.
			if(lastLoc!=null && !isLocationUpdated && map != null){
				LatLng lastLatLng = new LatLng(lastLoc.getLatitude(),lastLoc.getLongitude());
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(lastLatLng, 18);
				map.moveCamera(center);
			}
			startLocationUpdates();
		}
	}
	@Override
	public void onLocationChanged(Location location) {
		// currentLatLng is refreshed on every fix. Only the first non-mock fix moves the camera,
		// after which isLocationUpdated blocks further moves. Once a mock location is seen, no fix
		// moves the camera.
		if (location != null){
			currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			LogTag.d("getLatitude " + location.getLatitude() + " getLongitude " + location.getLongitude());
			if (!isMockLocationMessageShowing) {
				if (CheckupUtils.isMockLocationON(this, location)) {
					isMockLocationMessageShowing = true;
				} else {
					if (isLocationUpdated) {
						return;
					}

					LogTag.d("onLocationChanged setLocation isLocationUpdated "+isLocationUpdated);
					setLocation(location);
					isLocationUpdated = true;
				}
			}
		}
	}
	
	private void setLocation(LatLng latlng,boolean isCameraChange) {

		// When isCameraChange is true the camera already shows the point, so only the field and
		// the marker change.
		if(!isCameraChange && latlng!=null){
			// At zoom 9 or less the map jumps in to 18, while a closer zoom is kept: zoom 5 goes
			// to 18, zoom 14 stays 14.
			if (map.getCameraPosition().zoom <= 9) {
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng, 18);
				map.moveCamera(center);
			}else{
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng,map.getCameraPosition().zoom);
				map.moveCamera(center);
			}
		}
		// Assigned even when null, which clears the selection that submit reads.
		this.latlng = latlng;
		
		if(latlng!=null){
			LogTag.v("latlng "+latlng.latitude+" "+latlng.longitude+" isLocationUpdated "+isLocationUpdated);
			 // Clearing first keeps at most one marker on the map.
			 map.clear();
				map.addMarker(new MarkerOptions().position(latlng).title(address)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_map_pin_everythingcivic)))
						.setDraggable(false);
		}

	}
	/**
	 * This overload only moves the camera and places no marker. When the map is enabled, the
	 * resulting camera change pins the point through the listener in onMapReady. Before the map
	 * is delivered the camera is left alone: onMapReady centers it on currentLatLng.
	 */
	private void setLocation(Location location) {
		latlng = new LatLng(location.getLatitude(), location.getLongitude());
		
		if (map != null) {
			if (map.getCameraPosition().zoom <= 9) {
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng, 18);
				map.moveCamera(center);
			}else{
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng,map.getCameraPosition().zoom);
				map.moveCamera(center);
			}
		}
	}
	protected void stopLocationUpdates() {
		// Removing updates needs a connected client, so this is skipped after a disconnect.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopLocationUpdates();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming restarts updates only on a connected client; the first start after onStart
		// comes from onConnected.
		if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

}
