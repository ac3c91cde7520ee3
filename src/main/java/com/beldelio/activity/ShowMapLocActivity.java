/*
 * Shows a map of boundary polygons passed in through the launching Intent: lease areas, pit areas,
 * material stock, waste, plantation and other features. Each polygon corner can get a numbered
 * marker, and optional office and weighbridge points get their own markers. onCreate reads the
 * extras, builds the location request and the Play services client, and waits for the map frame's
 * first layout before asking for the map. onMapReady then draws everything into one shared bounds
 * builder and fits the camera to it. In parallel the connected client streams fixes into
 * currentLatlng, which the my-location action uses to recenter. A menu item opens a legend dialog
 * built from the colors and colorsFor arrays.
 */
package com.beldelio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.beldelio.R;
import com.beldelio.dialog.ErrorDialogFragment;
import com.beldelio.network.result.Pillar;
import com.beldelio.network.result.PinInformation;
import com.beldelio.utils.AlertUtils;
import com.beldelio.utils.LocationMgr;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;

import java.util.ArrayList;

/*
 * Show location
 * */
public class ShowMapLocActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {

    /**
     * Extra key kept public so callers can address it; the bundle reads in onCreate use their own
     * literal keys instead.
     */
    public static String EXTRA_LOCATION = "location";
    /**
     * Request code passed when opening the system location settings screen; onActivityResult
     * matches on it.
     */
    protected int RC_GPS = 0;
    public static final int RC_DROP_PILLAR = 70;
    /**
     * Request code shared by the Play services resolution flow and the error dialog built in
     * showErrorDialog.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private String address;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Only written by updateLocation(LatLng, boolean), after that method has moved the camera for
     * the first time.
     */
    private LatLng latlng;
    /**
     * Latest non-null position from onLocationChanged; it stays null until the first fix arrives,
     * and myLocationClick relies on that.
     */
    private LatLng currentLatlng;
    private boolean isLocationEnabled;
    /**
     * One-shot guard, so updateLocation(LatLng, boolean) moves the camera at most once during the
     * activity's life.
     */
    private boolean isLocationSet = false;
    private ProgressDialog pd;
    /**
     * Becomes true with the first non-null fix; onLocationChanged logs null fixes only while it is
     * still false.
     */
    boolean isLocationUpdated = false;
    /**
     * Created in setupLocationClient during onCreate; it must exist before the client connects,
     * because onConnected starts updates with it.
     */
    private LocationRequest mLocationRequest;
    private String ROUTE_URL = "";
    int PointIndex = 1;
    boolean isTaskRunning = false;
    /**
     * Null until onMapReady runs; every drawing method dereferences it without a check, so none of
     * them may run earlier.
     */
    private GoogleMap map;
    private ArrayList<PinInformation> pinInformation;
    private LatLng officeLoc;
    private LatLng weighbridgeLoc;
    /**
     * Reused for every polygon drawn, so after drawing it holds only the options of the last
     * polygon added.
     */
    private PolygonOptions pillarPolygonOptions;
    /**
     * Like the options field, it keeps only the most recently added polygon; earlier ones stay on
     * the map but are no longer referenced here.
     */
    private Polygon polygon;
    private boolean isManual = true;
    private String title = "Detail";
    private TextView tvActionBarTitle;
    private FrameLayout flMap;
    /**
     * Accumulates every drawn corner plus the office and weighbridge points across
     * DrawLeasePolygon, DrawPolygon and onMapReady, so the final camera fit covers all of them.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private boolean showPitMarker = true;
    private String fromActivity;

    //Colors
    private int[] colors = new int[]{
            R.color.lease_line,
            R.color.lease_line_pit,
            R.color.lease_line_stock,
            R.color.lease_line_waste,
            R.color.lease_line_plant,
            R.color.lease_line_features
    };

    //Color labels
    private String[] colorsFor = new String[]{
            "Lease",
            "Pit",
            "Material Stock",
            "Waste/OB",
            "Plantation",
            "Other Features"
    };

    /**
     * Boundary lists read from the Intent in onCreate; each one stays null when its key is absent,
     * and the drawing code skips null or empty lists.
     */
    private ArrayList<PinInformation> stockInformation;
    private ArrayList<PinInformation> wasteInformation;
    private ArrayList<PinInformation> planInformation;
    private ArrayList<PinInformation> leasePinInformation;
    private ArrayList<PinInformation> featuresInformation;
    /**
     * Counts points fed to the builder. LatLngBounds.Builder.build throws IllegalStateException
     * when nothing was included, so every build call is guarded by this count being positive.
     */
    private int latlngAdded = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Content view must be set before initControls and the toolbar lookup below, because both
        // find views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location_on_map);


        // Every extra is optional; a key that is missing leaves the field's default, such as title
        // "Detail" and showPitMarker true.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title"))
                title = b.getString("title");

            if (b.containsKey("pin_information"))
                pinInformation = b.getParcelableArrayList("pin_information");

            if (b.containsKey("stock_information"))
                stockInformation = b.getParcelableArrayList("stock_information");

            if (b.containsKey("waste_information"))
                wasteInformation = b.getParcelableArrayList("waste_information");

            if (b.containsKey("plan_information"))
                planInformation = b.getParcelableArrayList("plan_information");

            // Key spelled with a capital I; the sender must use exactly this spelling, since
            // bundle keys are case-sensitive.
            if (b.containsKey("features_Information"))
                featuresInformation = b.getParcelableArrayList("features_Information");

            if (b.containsKey("lease_pin_information"))
                leasePinInformation = b.getParcelableArrayList("lease_pin_information");

            if (b.containsKey("office_loc"))
                officeLoc = b.getParcelable("office_loc");

            if (b.containsKey("weighbridge_loc"))
                weighbridgeLoc = b.getParcelable("weighbridge_loc");

            if (b.containsKey("show_pit_marker"))
                showPitMarker = b.getBoolean("show_pit_marker");

            // Depending on the caller type, the legend arrays are swapped for shorter ones. Quarry
            // permits get three entries and stockist reports get two. colors and colorsFor are
            // replaced together so that they stay the same length.
            if (b.containsKey("fromActivity")) {
                fromActivity = b.getString("fromActivity");
                if (fromActivity != null) {
                    // Compared with a string resource, so the caller must send the same resource
                    // text; a value that matches neither type keeps the six-entry legend.
                    if (fromActivity.equals(getResources().getString(R.string.type_quarrypermit))) {
                        colors = new int[]{
                                R.color.lease_line_pit,
                                R.color.lease_line_stock,
                                R.color.lease_line_waste};
                        colorsFor = new String[]{"Permit Areas", "Pit Areas", "Mineral Stack Areas"};
                    }

                    if (fromActivity.equals(getResources().getString(R.string.type_stockiest_report))) {
                        colors = new int[]{
                                R.color.lease_line_pit,
                                R.color.lease_line_stock};
                        colorsFor = new String[]{"Stock Yard Area", "Mineral Stack Area"};
                    }
                }


            }


        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the layout's own tvActionBarTitle shows the title
        // text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        // Location request is set up before the client is built and before onStart connects it,
        // because onConnected immediately requests updates with mLocationRequest.
        setupLocationClient();
        buildGoogleApiClient();
        initControls();
    }

    private void initControls() {
        flMap = (FrameLayout) findViewById(R.id.flMap);
        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setText(title);


        // Defers map setup until the frame has been laid out and has a real size.
        ViewTreeObserver vto = flMap.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this callback, and so initMap and getMapAsync,
                // run only once, even though global layout fires repeatedly.
                flMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = flMap.getWidth();
                int height = flMap.getHeight();
                initMap(width, height);
            }
        });

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // A resolvable failure starts the Play services resolution activity with request code
        // 9000. Anything else falls back to the stock error dialog.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            showErrorDialog(result.getErrorCode());
        }
    }

    private void showErrorDialog(int errorCode) {

        // getErrorDialog can return null for codes it has no dialog for; in that case nothing is
        // shown to the user.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

        if (errorDialog != null) {
            ErrorDialogFragment errorFragment = new ErrorDialogFragment();
            errorFragment.setDialog(errorDialog);
            errorFragment.show(getSupportFragmentManager(),
                    getString(R.string.app_name));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with disconnect in onStop; a successful connect triggers onConnected, which
        // starts location updates.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    private void initMap(int width, int height) {
        // Assumes R.id.map in the layout is a SupportMapFragment; the cast fails otherwise. The
        // map arrives later through onMapReady on this activity.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    /**
     * Draws pit, stock, waste, plantation and feature polygons in that order, one category after
     * another with identical logic but their own fill and stroke colours. Each list entry with at
     * least one pin becomes one polygon, and each pin optionally gets a marker. When a list holds
     * more than one polygon, the marker reads polygon/pin; for example, the third corner of the
     * second polygon is labelled "2/3". With a single polygon it shows only the pin number, "3".
     */
    public void DrawPolygon() {


        if (pinInformation != null && pinInformation.size() > 0) {

            for (int j = 0; j < pinInformation.size(); j++) {
                final PinInformation pi = pinInformation.get(j);

                ArrayList<Pillar> pins = pi.getPins();
                // Entries with no pins are skipped entirely, so they add no polygon and do not
                // consume a polygon number; j still advances, though, so later labels keep their
                // list position.
                if (pins.size() > 0) {

                    pillarPolygonOptions = new PolygonOptions();
                    for (int i = 0; i < pins.size(); i++) {
                        LatLng latlng = new LatLng(pins.get(i).getLatitude(), pins
                                .get(i).getLongitude());

                        pillarPolygonOptions.add(latlng);
                        // showPitMarker comes from the show_pit_marker extra; when it is false,
                        // only outlines are drawn, but the points still feed the camera bounds.
                        if (showPitMarker) {

                            //marker add
                            MarkerOptions mrk = new MarkerOptions().position(latlng).icon(pinInformation.size() > 1 ? getMarker(i + 1, j + 1) : getMarker(String.valueOf(i + 1)));
                            map.addMarker(mrk);

                        }

                        // Every corner counts toward the bounds, whether or not it got a marker.
                        latlngAdded++;
                        builder.include(latlng);

                    }
                    polygon = map.addPolygon(pillarPolygonOptions);
                    // Colours are resolved per polygon from resources; the _trans variant fills
                    // the area while the solid one draws the 2-pixel outline.
                    polygon.setFillColor(getResources().getColor(R.color.lease_line_pit_trans));
                    polygon.setStrokeColor(getResources().getColor(R.color.lease_line_pit));
                    polygon.setStrokeWidth(2f);


                }
            }

        }

        //add Stock polygon
        if (stockInformation != null && stockInformation.size() > 0) {

            for (int j = 0; j < stockInformation.size(); j++) {
                final PinInformation pi = stockInformation.get(j);

                ArrayList<Pillar> pins = pi.getPins();
                if (pins.size() > 0) {

                    pillarPolygonOptions = new PolygonOptions();
                    for (int i = 0; i < pins.size(); i++) {
                        LatLng latlng = new LatLng(pins.get(i).getLatitude(), pins
                                .get(i).getLongitude());

                        pillarPolygonOptions.add(latlng);
                        if (showPitMarker) {

                            //marker add
                            MarkerOptions mrk = new MarkerOptions().position(latlng).icon(stockInformation.size() > 1 ? getMarker(i + 1, j + 1) : getMarker(String.valueOf(i + 1)));
                            map.addMarker(mrk);

                        }
                        latlngAdded++;
                        builder.include(latlng);

                    }
                    polygon = map.addPolygon(pillarPolygonOptions);
                    polygon.setFillColor(getResources().getColor(R.color.lease_line_stock_trans));
                    polygon.setStrokeColor(getResources().getColor(R.color.lease_line_stock));
                    polygon.setStrokeWidth(2f);


                }
            }

        }

        //add Waste Polygon
        if (wasteInformation != null && wasteInformation.size() > 0) {

            for (int j = 0; j < wasteInformation.size(); j++) {
                final PinInformation pi = wasteInformation.get(j);

                ArrayList<Pillar> pins = pi.getPins();
                if (pins.size() > 0) {

                    pillarPolygonOptions = new PolygonOptions();
                    for (int i = 0; i < pins.size(); i++) {
                        LatLng latlng = new LatLng(pins.get(i).getLatitude(), pins
                                .get(i).getLongitude());

                        pillarPolygonOptions.add(latlng);
                        if (showPitMarker) {

                            //marker add
                            MarkerOptions mrk = new MarkerOptions().position(latlng).icon(wasteInformation.size() > 1 ? getMarker(i + 1, j + 1) : getMarker(String.valueOf(i + 1)));
                            map.addMarker(mrk);

                        }

                        latlngAdded++;
                        builder.include(latlng);

                    }
                    polygon = map.addPolygon(pillarPolygonOptions);
                    polygon.setFillColor(getResources().getColor(R.color.lease_line_waste_trans));
                    polygon.setStrokeColor(getResources().getColor(R.color.lease_line_waste));
                    polygon.setStrokeWidth(2f);


                }
            }

        }

        //add plantation polygon
        if (planInformation != null && planInformation.size() > 0) {

            for (int j = 0; j < planInformation.size(); j++) {
                final PinInformation pi = planInformation.get(j);

                ArrayList<Pillar> pins = pi.getPins();
                if (pins.size() > 0) {

                    pillarPolygonOptions = new PolygonOptions();
                    for (int i = 0; i < pins.size(); i++) {
                        LatLng latlng = new LatLng(pins.get(i).getLatitude(), pins
                                .get(i).getLongitude());

                        pillarPolygonOptions.add(latlng);
                        if (showPitMarker) {

                            //marker add
                            MarkerOptions mrk = new MarkerOptions().position(latlng).icon(planInformation.size() > 1 ? getMarker(i + 1, j + 1) : getMarker(String.valueOf(i + 1)));
                            map.addMarker(mrk);

                        }

                        latlngAdded++;
                        builder.include(latlng);
                    }
                    polygon = map.addPolygon(pillarPolygonOptions);
                    polygon.setFillColor(getResources().getColor(R.color.lease_line_plant_trans));
                    polygon.setStrokeColor(getResources().getColor(R.color.lease_line_plant));
                    polygon.setStrokeWidth(2f);


                }
            }

        }


        //features polygon
        if (featuresInformation != null && featuresInformation.size() > 0) {

            for (int j = 0; j < featuresInformation.size(); j++) {
                final PinInformation pi = featuresInformation.get(j);

                ArrayList<Pillar> pins = pi.getPins();

                if (pins.size() > 0) {

                    pillarPolygonOptions = new PolygonOptions();
                    for (int i = 0; i < pins.size(); i++) {
                        LatLng latlng = new LatLng(pins.get(i).getLatitude(), pins
                                .get(i).getLongitude());

                        pillarPolygonOptions.add(latlng);
                        if (showPitMarker) {

                            //marker add
                            MarkerOptions mrk = new MarkerOptions().position(latlng).icon(featuresInformation.size() > 1 ? getMarker(i + 1, j + 1) : getMarker(String.valueOf(i + 1)));
                            map.addMarker(mrk);

                        }

                        latlngAdded++;
                        builder.include(latlng);

                    }
                    polygon = map.addPolygon(pillarPolygonOptions);
                    polygon.setFillColor(getResources().getColor(R.color.lease_line_features_trans));
                    polygon.setStrokeColor(getResources().getColor(R.color.lease_line_features));
                    polygon.setStrokeWidth(2f);


                }
            }

        }


        // Fits the camera to everything drawn so far, leaving 18 pixels of padding at the edges.
        // onMapReady repeats this after adding the office and weighbridge points, and that last
        // animation is the one that covers every point.
        if (latlngAdded > 0) {
            LatLngBounds bounds = builder.build();

            if (bounds != null)
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        18));
        }
    }


    /**
     * Draws lease boundaries first and then chains into DrawPolygon, so lease outlines are added
     * before the other categories. It dereferences leasePinInformation directly, so it must only
     * be called with a non-empty list, as onMapReady ensures.
     */
    public void DrawLeasePolygon() {

        // Lease corners get markers only when no pit list was passed, so their labels do not mix
        // with the pit markers that DrawPolygon adds.
        boolean showMarker = pinInformation == null;

        for (int i = 0; i < leasePinInformation.size(); i++) {
            final PinInformation pi = leasePinInformation.get(i);

            ArrayList<Pillar> pins = pi.getPins();
            if (pins.size() > 0) {

                pillarPolygonOptions = new PolygonOptions();
                for (int j = 0; j < pins.size(); j++) {
                    LatLng latlng = new LatLng(pins.get(j).getLatitude(), pins
                            .get(j).getLongitude());

                    pillarPolygonOptions.add(latlng);
                    if (showMarker) {
                        //marker add
                        MarkerOptions mrk = new MarkerOptions().position(latlng).icon(leasePinInformation.size() > 1 ? getMarker(j + 1, i + 1) : getMarker(String.valueOf(j + 1)));
                        map.addMarker(mrk);
                    }

                    latlngAdded++;
                    builder.include(latlng);

                }
                polygon = map.addPolygon(pillarPolygonOptions);
                polygon.setFillColor(getResources().getColor(R.color.lease_line_trans));
                polygon.setStrokeColor(getResources().getColor(R.color.lease_line));
                polygon.setStrokeWidth(2f);


            }
        }

        // Intermediate camera fit over the lease points. The builder keeps growing in DrawPolygon,
        // so the later fit there supersedes this one.
        if (latlngAdded > 0) {
            LatLngBounds bounds = builder.build();

            if (bounds != null)
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                        18));
        }


        DrawPolygon();
    }


    /**
     * Renders a marker icon whose text is polygonNumber/pNumber, e.g. (3, 2) gives "2/3". It
     * inflates the map_marker layout fresh on each call, so each marker gets its own bitmap.
     */
    private BitmapDescriptor getMarker(int pNumber, int polygonNumber) {

        View marker = null;

        LayoutInflater supportLayoutInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        marker = supportLayoutInflator.inflate(R.layout.map_marker, null);

        TypefaceTextView pinnamebuttons = (TypefaceTextView) marker.findViewById(R.id.tfMarkerText);
        pinnamebuttons.setText(polygonNumber + "/" + pNumber);

        marker.setDrawingCacheEnabled(true);
        marker.buildDrawingCache();

        Bitmap bm = createDrawableFromView(this, marker);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Single-value variant used for plain pin numbers and for the "O" and "w" location markers.
     */
    private BitmapDescriptor getMarker(String pNumber) {
        View marker = null;

        LayoutInflater supportLayoutInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        marker = supportLayoutInflator.inflate(R.layout.map_marker, null);

        TypefaceTextView pinnamebuttons = (TypefaceTextView) marker.findViewById(R.id.tfMarkerText);
        pinnamebuttons.setText(pNumber);

        marker.setDrawingCacheEnabled(true);
        marker.buildDrawingCache();

        Bitmap bm = createDrawableFromView(this, marker);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }


    /**
     * Turns an unattached view into a bitmap. It sizes the view against the display metrics, lays
     * it out from the origin, and then draws it onto a canvas backed by an ARGB_8888 bitmap of the
     * view's measured size. The context must be an Activity, because of the cast to reach the
     * window manager.
     */
    public Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Needs a connected client; callers are onConnected and onResume, and the latter checks
     * isConnected first.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Registers this activity for both connection callbacks and adds only the location services
     * API; connecting is left to onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();

    }

    private void setupLocationClient() {
        mLocationRequest = new LocationRequest();

        // Updates are requested every 5 seconds, but arrive as often as every 1 second when
        // another source already produces fixes, at high accuracy.
        mLocationRequest.setInterval(5 * 1000);
        mLocationRequest.setFastestInterval(1 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    private void updateLocation(LatLng latlng, boolean keepZoom) {
        // Acts only once and only after the map exists; when keepZoom is true, the current zoom is
        // kept, and otherwise the camera zooms to level 18.
        if (map != null && !isLocationSet) {
            isLocationSet = true;
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latlng,
                    keepZoom ? map.getCameraPosition().zoom : 18);
            map.moveCamera(center);
            this.latlng = latlng;
        }

    }

    private void updateLocation(Location location) {
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
    }


    public void myLocationClick(View view) {
        // Shows the location-services prompt and stops here when location is off, before looking
        // at any fix.
        if (noLocation())
            return;
        // Location may be on but no fix has arrived yet; the user gets an alert instead of a
        // camera move.
        if (currentLatlng == null) {
            AlertUtils.showAlert(getString(R.string.alert_location_not_found),
                    this);
            return;
        }
        // Animates to the latest fix at zoom 18. The built-in my-location button is disabled in
        // onMapReady, so this method does the recentering.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(currentLatlng,
                18);
        map.animateCamera(center);

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the activity is not in the foreground; stopLocationUpdates itself
        // checks that the client is connected.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the client is usually not connected yet, so updates then start from
        // onConnected instead.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    /**
     * Returns true, and shows a dialog, when location services are unavailable. The dialog's
     * listener opens the system location settings and reports back under RC_GPS.
     */
    private boolean noLocation() {
        if (!LocationMgr.getInstance().isLocationServicesAvailable()) {

            AlertUtils.showAlertWithYesNo(
                    getString(R.string.title_no_location),
                    getString(R.string.msg_no_location),
                    getString(R.string.dont_allow),
                    null,
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShowMapLocActivity.this
                                    .startActivityForResult(
                                            new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                            RC_GPS);
                        }
                    }, this
            );

            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the settings screen, the flag is set only when services are now on.
        // Other request codes, including the resolution code 9000, are not handled here.
        if (requestCode == RC_GPS && !isLocationEnabled) {
            if (LocationMgr.getInstance().isLocationServicesAvailable()) {
                isLocationEnabled = true;
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        LogTag.d("onConnected");
        // Updates start as soon as the client connects, using the request built in
        // setupLocationClient.
        startLocationUpdates();
    }

    // stop location updates
    protected void stopLocationUpdates() {
        // removeLocationUpdates requires a connected client, so a pause before the connection
        // completes simply does nothing.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every non-null fix overwrites currentLatlng, first and later fixes alike; a null fix is
        // only logged, and only before the first good fix has arrived.
        if (!isLocationUpdated) {
            if (location != null) {
                isLocationUpdated = true;
                if (location != null) {
                    currentLatlng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                }

            } else {
                LogTag.d("onConnected location null");
            }
        } else {
            if (location != null) {

                currentLatlng = new LatLng(location.getLatitude(), location.getLongitude());

            }
        }
    }


    /**
     * Builds the legend: one row per entry in colors, showing that colour swatch next to
     * colorsFor[i] plus " Boundary". colorsFor must be at least as long as colors. The view
     * argument is ignored, which is why the menu can call it with null.
     */
    public void onColorInformationClicked(View v) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Dialog dialog = new Dialog(ShowMapLocActivity.this);
        dialog.setContentView(R.layout.dialog_color_information);
        LinearLayout llColorsInformation = (LinearLayout) dialog.findViewById(R.id.llColorsInformation);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        View marker = null;

        // Rows are inflated without a parent and then added to the dialog's container, one row per
        // colour in array order.
        for (int i = 0; i < colors.length; i++) {
            marker = inflater.inflate(R.layout.item_color_information, null);

            TextView tvColor = (TextView) marker.findViewById(R.id.tvColor);
            TextView tvColorFor = (TextView) marker.findViewById(R.id.tvColorFor);
            tvColor.setBackgroundResource(colors[i]);
            tvColorFor.setText(colorsFor[i] + " Boundary");
            llColorsInformation.addView(marker);
        }

        dialog.setCancelable(true);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setTitle("Color Information");
        dialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The info action opens the colour legend, and the toolbar's up arrow acts as back.
            case R.id.action_info:
                onColorInformationClicked(null);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The map's setMyLocationEnabled throws a SecurityException unless location permission has
        // already been granted, so this activity must only be opened with that permission held.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);


        if (leasePinInformation != null && leasePinInformation.size() > 0) {
            //draw Lease First
            DrawLeasePolygon();
        } else {
            //Draw normal
            DrawPolygon();
        }

        if (officeLoc != null) {
            // Office and weighbridge points are labelled "O" and "w". They are added to the same
            // builder, so the closing camera fit includes them.
            MarkerOptions mrk = new MarkerOptions().position(officeLoc).icon(getMarker("O"));
            map.addMarker(mrk);
            latlngAdded++;
            builder.include(officeLoc);
        }

        if (weighbridgeLoc != null) {
            MarkerOptions mrk = new MarkerOptions().position(weighbridgeLoc).icon(getMarker("w"));
            map.addMarker(mrk);
            latlngAdded++;
            builder.include(weighbridgeLoc);
        }

        Log.e("Builder To string", "" + builder.toString());
        // The guard matters when no boundary or location point was passed, since building empty
        // bounds would throw.
        if (latlngAdded > 0) {
            LatLngBounds bounds = builder.build();

            if (bounds != null)
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 18));
        }

    }
}
