/*
 * Runs the form for reporting an issue: a category, a photo from the camera or gallery, a
 * description, a district, taluka and village chosen in three dependent spinners, and a point on a
 * map. The point comes from live fused-location fixes, a saved draft or the location search
 * screen, and all of them write the shared latlng field. Submitting checks the fields, may send
 * the user through a GPS dialog, then either uploads through CreateIssueTask or, when offline,
 * stores the form as a DraftIssue in the local database. The Play services client connects in
 * onStart and disconnects in onStop, and the map arrives later through onMapReady, so any code
 * that touches the map checks for null first. The mRequestingLocationUpdates flag decides whether
 * live fixes may move the marker.
 */
package com.beldelio.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.dialog.LocationDialog;
import com.beldelio.model.DraftIssue;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.network.result.Geocoder;
import com.beldelio.network.result.IssueDetailsResult;
import com.beldelio.network.result.VillageListResponse;
import com.beldelio.network.task.CreateIssueTask;
import com.beldelio.network.task.GeocoderTask;
import com.beldelio.network.task.GetVillageListTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.BmpUtils;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.EnvironmentUtils;
import com.beldelio.utils.FileCache;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own callback for the Play services client connection, the fused location listener,
 * map delivery and item selection on all three spinners; onItemSelected tells the spinners apart
 * by view id.
 */
public class SubmitIssueActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback,AdapterView.OnItemSelectedListener {

    /**
     * Request code passed to requestPermissions in isPermissionRequired and matched in
     * onRequestPermissionsResult.
     */
    private final int APP_PERMISSION = 10;
    /**
     * Request code for the app details settings screen; when that screen returns, onActivityResult
     * checks the permission again.
     */
    private final int APP_DETAIL_SETTINGS = 12;
    private TextView tvActionBarTitle;
    private Button btnSubmitIssue;
    private TextView tvAddress;
    private TextView tvCategoryName;
    private EditText edDescription;
    private ImageView ivIssuePhoto;

    /**
     * A value of 0 means no category has been chosen yet, and checkFields rejects it; it is set
     * from a draft or from the category screen's result.
     */
    private int category;
    private String categoryName;
    /**
     * A value of 0 makes submitIssue send the category name alone, without the " - sub" suffix.
     */
    private int subCategory;
    private String subCategoryName;
    private LinearLayout llCameraGallery;
    private TextView tvChangePhoto;
    /**
     * Request codes for the screens started with startActivityForResult; onActivityResult
     * dispatches on them together with the result code.
     */
    private int RC_SEARCH_LOCATION = 201;

    /**
     * Request code for LocationDialog, the GPS prompt shown from onSubmitIssueClick.
     */
    private int RC_LOCATION = 99;
    private int RC_CATEGORY = 90;
    private int RC_IMAGE_GALLARY = 94;
    private int RC_CAMERA = 95;
    /**
     * Only one progress dialog is shared by both submit paths; each path replaces it, and the task
     * callbacks dismiss it.
     */
    private ProgressDialog pd;
    private EditText edAddress;
    /**
     * A null value means there is no photo. createImageFile sets it before the camera opens and
     * the gallery branch sets it from the media store; after that, the background cache save
     * replaces it with the cached file's path.
     */
    private String issueImagePath;
    /**
     * Holds the photo after downsampling and EXIF rotation; this bitmap is the one written to the
     * cache.
     */
    private Bitmap issueBitmap;

    private LinearLayout llDraftFooter;
    private TypefaceTextView textDraftTitle;

    /**
     * Drafts as loaded by setDraftFooter; only their count is used.
     */
    private List<DraftIssue> listDraftIssues;
    /**
     * Not null when the screen was opened on a draft or once SaveDraftForm has run. Reusing it
     * lets createOrUpdate rewrite the same row, and after a successful submit that row is deleted.
     */
    private DraftIssue draftIssue;

    /**
     * Address text from the search screen or the geocoder; it also serves as the marker title.
     */
    private String address;
    private GeocoderTask geocoderTask;

    private GoogleMap map;
    private Spinner spinnerDistrict, spinnerTaluka, spinnerVillage;

    private GetVillageListTask getVillageListTask;
    private ArrayAdapter<Zone> adapterDistrict;
    private ArrayAdapter<Ward> adapterTaluka;
    private ArrayAdapter<VillageListResponse.DataBean> adapterVillage;
    /**
     * Each backing list keeps a placeholder with id "0" at index 0 after every refill, so spinner
     * position 0 always means nothing is chosen.
     */
    private List<Zone> listDistrict = new ArrayList<>();
    private List<Ward> listTaluka = new ArrayList<>();
    private List<VillageListResponse.DataBean> listVillage = new ArrayList<>();
    /**
     * Each holds the item at its spinner's current position. submitIssue reads them directly.
     */
    private Zone selectedDistrict;
    private Ward selectedTaluka;
    private VillageListResponse.DataBean selectedVilage;

    private CreateIssueTask createIssueTask;
    private ScrollView scrollView;
    private ImageView ivTransparent;


    public SubmitIssueActivity() {

    }

    /**
     * Extras are read before initControls so the draft's values are ready when the views get
     * filled. initSpinners must run after initControls, which looks up the spinners. The location
     * request is built here, but the client only connects in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_issue);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("draft_issue")) {
                draftIssue = (DraftIssue) extras.getSerializable("draft_issue");
                // Turning off live tracking keeps incoming fixes from moving the draft's saved
                // point; onMapReady turns it back on if the draft has no coordinates.
                mRequestingLocationUpdates = false;
                category = draftIssue.getCategory();
                categoryName = draftIssue.getCategoryName();
                subCategory = draftIssue.getSubCategory();
                subCategoryName = draftIssue.getSubCategoryName();
                issueImagePath = draftIssue.getImagePath();
            }
        }

        initControls();
        initSpinners();
        // The draft's category, description and photo fill the form again, as they were saved.
        if (draftIssue != null) {
            // The category label is filled in only when the draft holds a category, so an empty
            // draft keeps the layout's default text.
            if (category != 0) {
                tvCategoryName.setText(categoryName + " - " + subCategoryName);
                tvCategoryName.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
            edDescription.setText(draftIssue.getDescription());
            if (issueImagePath != null) {
                // The photo is downsampled with the same 800 argument the camera and gallery paths
                // use. The picker buttons are hidden and "change photo" is shown, just as after a
                // fresh pick.
                issueBitmap = BmpUtils.getResampledBitmap(issueImagePath, 800);
                ivIssuePhoto.setImageBitmap(issueBitmap);
                llCameraGallery.setVisibility(View.GONE);
                tvChangePhoto.setVisibility(View.VISIBLE);
            }
        }
        // setupLocationClient must run before the client can connect, because onConnected passes
        // mLocationRequest to requestLocationUpdates.
        setupLocationClient();
        buildGoogleApiClient();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_issue_submit), this);
    }


    /**
     * Districts come from the local Zone table. A database error is printed and leaves only the
     * placeholder in the list.
     */
    private void initSpinners() {
        try {
            listDistrict.addAll(UMApp.getApp().getDbHelper().getAll(Zone.class));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The placeholder is inserted at index 0 after the load, so checkFields can treat position
        // 0 as nothing selected.
        Zone zoneSelect=new Zone();
        zoneSelect.setName("Select District");
        zoneSelect.setZoneId("0");
        listDistrict.add(0,zoneSelect);

        // The taluka and village lists begin with just their placeholders; selecting a district
        // and then a taluka fills them.
        Ward wardselect=new Ward();
        wardselect.setName("Select Taluka");
        wardselect.setId("0");
        listTaluka.add(0,wardselect);

        VillageListResponse.DataBean villageSelect=new VillageListResponse.DataBean();
        villageSelect.setName("Select Village");
        villageSelect.setId("0");
        listVillage.add(0,villageSelect);

        // ArrayAdapter shows each item's toString() in R.id.tv_item. The closed spinner uses
        // item_spinner_dropdown and the open list uses item_spinner.
        adapterDistrict = new ArrayAdapter<Zone>(this, R.layout.item_spinner_dropdown, R.id.tv_item, listDistrict);
        adapterDistrict.setDropDownViewResource(R.layout.item_spinner);
        spinnerDistrict.setAdapter(adapterDistrict);
        // Spinner reports its first selection once it is laid out, so the selected fields start
        // out as the placeholders, and selecting a district loads its wards straight away.
        spinnerDistrict.setOnItemSelectedListener(this);

        adapterTaluka = new ArrayAdapter<Ward>(this, R.layout.item_spinner_dropdown, R.id.tv_item, listTaluka);
        adapterTaluka.setDropDownViewResource(R.layout.item_spinner);
        spinnerTaluka.setAdapter(adapterTaluka);
        spinnerTaluka.setOnItemSelectedListener(this);

        adapterVillage = new ArrayAdapter<VillageListResponse.DataBean>(this, R.layout.item_spinner_dropdown, R.id.tv_item, listVillage);
        adapterVillage.setDropDownViewResource(R.layout.item_spinner);
        spinnerVillage.setAdapter(adapterVillage);
        spinnerVillage.setOnItemSelectedListener(this);
    }

    /**
     * Binds the views, sets up the toolbar with an up button and no built-in title, and hides
     * "change photo" until a photo exists.
     */
    void initControls() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        btnSubmitIssue = (Button) findViewById(R.id.btnSubmitIssue);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvCategoryName = (TextView) findViewById(R.id.tvCategoryName);
        ivIssuePhoto = (ImageView) findViewById(R.id.ivIssuePhoto);
        llCameraGallery = (LinearLayout) findViewById(R.id.llCameraGallery);
        tvChangePhoto = (TextView) findViewById(R.id.tvChangePhoto);
        tvChangePhoto.setVisibility(View.GONE);
        edDescription = (EditText) findViewById(R.id.edDescription);
        edAddress = (EditText) findViewById(R.id.edAddress);
        spinnerDistrict = (Spinner) findViewById(R.id.spinnerDistrict);
        spinnerTaluka = (Spinner) findViewById(R.id.spinnerTaluka);
        spinnerVillage = (Spinner) findViewById(R.id.spinnerVillage);
        llDraftFooter = (LinearLayout) findViewById(R.id.llDraftFooter);
        textDraftTitle = (TypefaceTextView) findViewById(R.id.textDraftTitle);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        ivTransparent = (ImageView) findViewById(R.id.ivTransparent);
        // The transparent image sits above the map inside the ScrollView. It stops the ScrollView
        // from taking drags so the map can pan.
        ivTransparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move tell the ScrollView not to intercept and return false, so the
                // touch passes through to the map beneath; up restores interception and consumes
                // the event.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.performClick();
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        // Other actions, such as cancel, are consumed without changing the
                        // interception flag.
                        return true;
                }
            }
        });

        // The typefaces are applied before the map is requested. getMapAsync delivers the map
        // later through onMapReady.
        onChangeLanguage();
        initMap();
    }

    private void initMap() {
        // The layout must contain a SupportMapFragment with id map, or the cast result is null.
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
    }

    /**
     * Applies the app's typeface at index 3 to the custom title and the submit button and sets the
     * title text.
     */
    void onChangeLanguage() {
        Typeface typefaceHeaderBar = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typefaceHeaderBar);
        tvActionBarTitle.setText(getString(R.string.title_activity_issue_submit));
        btnSubmitIssue.setTypeface(typefaceHeaderBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the request code and the result code, and the first matching pair wins. A
     * cancelled RC_LOCATION result does nothing, so the form stays as it was.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_LOCATION && resultCode == RESULT_OK) {
            // After the GPS dialog reports success, submission runs again. With the flag set, the
            // GPS-mode gate is skipped and a missing latlng now counts as an error.
            isLocationDialogChecked = true;
            onSubmitIssueClick(null);
        } else if (requestCode == RC_LOCATION && resultCode == RESULT_CANCELED) {
        } else if (requestCode == CheckupUtils.RC_MOCKLOCATION && resultCode == RESULT_OK) {
            // Clearing this flag lets onLocationChanged accept fixes again.
            isMockLocationMessageShowing = false;
        } else if (requestCode == RC_CATEGORY && resultCode == RESULT_OK) {
            // The category screen returns both ids and names; the label shows them as "category -
            // sub".
            Bundle e = data.getExtras();
            category = e.getInt("category_id");
            subCategory = e.getInt("sub_category_id");
            categoryName = e.getString("category_name");
            subCategoryName = e.getString("sub_category_name");

            tvCategoryName.setText(categoryName + " - " + subCategoryName);
            tvCategoryName.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else if (resultCode == RESULT_OK && requestCode == RC_CAMERA) {

            // issueImagePath was set by createImageFile before the camera opened; if it is null,
            // the form is left unchanged.
            if (issueImagePath == null) {
                LogTag.v("issueImagePath " + null);
                return;
            }

            issueBitmap = BmpUtils.getResampledBitmap(issueImagePath, 800);

            try {
                // The bitmap is rotated by the EXIF orientation. For example, an 800x600 image
                // tagged ROTATE_90 becomes 600x800. Flipped or normal orientations leave it as it
                // is.
                ExifInterface exif = new ExifInterface(issueImagePath);

                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                LogTag.v("orientation " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    LogTag.v("orientation ORIENTATION_ROTATE_180 " + orientation);
                    matrix.postRotate(180);
                    issueBitmap = Bitmap.createBitmap(issueBitmap, 0, 0, issueBitmap.getWidth(), issueBitmap.getHeight(), matrix, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    LogTag.v("orientation ORIENTATION_ROTATE_90 " + orientation);
                    matrix.postRotate(90);
                    issueBitmap = Bitmap.createBitmap(issueBitmap, 0, 0, issueBitmap.getWidth(), issueBitmap.getHeight(), matrix, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    LogTag.v("orientation ORIENTATION_ROTATE_90 " + orientation);
                    matrix.postRotate(270);
                    issueBitmap = Bitmap.createBitmap(issueBitmap, 0, 0, issueBitmap.getWidth(), issueBitmap.getHeight(), matrix, true);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            ivIssuePhoto.setImageBitmap(issueBitmap);
            // The rotated bitmap is cached on a background thread, and the path switches to the
            // cached copy when that finishes. Until then issueImagePath still holds the camera
            // file's path.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d("Image Thread Run Time", "" + new Date());
                    FileCache fc = new FileCache(SubmitIssueActivity.this);
                    try {
                        // save bitmap to cache directory
                        issueImagePath = fc.cacheBitmap(issueBitmap);
                    } catch (IOException e) {
                        LogTag.e(e.getMessage());
                    }
                    Log.d("Image Thread Close Time", "" + new Date());
                }
            });
            // Hides the camera and gallery buttons and shows "change photo" in their place.
            llCameraGallery.setVisibility(View.GONE);
            tvChangePhoto.setVisibility(View.VISIBLE);
        } else if (resultCode == RESULT_OK && requestCode == RC_IMAGE_GALLARY) {
            // The gallery returns a content URI. The bitmap is decoded through the content
            // resolver, while the file path comes from the media store's DATA column and is used
            // both for EXIF and as the photo path.
            Uri currImageURI = data.getData();
            try {
                issueBitmap = BmpUtils.getResampledBitmap(getContentResolver(), currImageURI, 800);
                try {
                    issueImagePath = getRealPathFromURI(this, currImageURI);
                    LogTag.v("issueImagePath " + issueImagePath);
                    ExifInterface exif = new ExifInterface(issueImagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    LogTag.v("orientation " + orientation);
                    Matrix matrix = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        LogTag.v("orientation ORIENTATION_ROTATE_180 " + orientation);
                        matrix.postRotate(180);
                        issueBitmap = Bitmap.createBitmap(issueBitmap, 0, 0, issueBitmap.getWidth(), issueBitmap.getHeight(), matrix, true);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        LogTag.v("orientation ORIENTATION_ROTATE_90 " + orientation);
                        matrix.postRotate(90);
                        issueBitmap = Bitmap.createBitmap(issueBitmap, 0, 0, issueBitmap.getWidth(), issueBitmap.getHeight(), matrix, true);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        LogTag.v("orientation ORIENTATION_ROTATE_90 " + orientation);
                        matrix.postRotate(270);
                        issueBitmap = Bitmap.createBitmap(issueBitmap, 0, 0, issueBitmap.getWidth(), issueBitmap.getHeight(), matrix, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ivIssuePhoto.setImageBitmap(issueBitmap);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Image Thread Run Time", "" + new Date());
                        FileCache fc = new FileCache(SubmitIssueActivity.this);
                        try {
                            // save bitmap to cache directory
                            issueImagePath = fc.cacheBitmap(issueBitmap);
                        } catch (IOException e) {
                            LogTag.e(e.getMessage());
                        }
                        Log.d("Image Thread Close Time", "" + new Date());
                    }
                });
                llCameraGallery.setVisibility(View.GONE);
                tvChangePhoto.setVisibility(View.VISIBLE);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        } else if (requestCode == RC_SEARCH_LOCATION && resultCode == RESULT_OK) {
            // A new search result supersedes any geocoding that is still running, so that task is
            // cancelled.
            if (geocoderTask != null && !geocoderTask.isCancelled()) {
                geocoderTask.cancel(true);
            }
            if (resultCode == RESULT_CANCELED) {
                return;
            }

            // address is reset first, so a result without an address falls back to showing
            // coordinates.
            address = null;
            if (data.getExtras().containsKey("extra.address")) {
                address = data.getExtras().getString("extra.address");
                tvAddress.setText(address);
                edAddress.setText(address);
            }

            if (data.getExtras().containsKey("extra.georesults")) {
                geoResults = (Geocoder.GeocoderResults) data.getSerializableExtra("extra.georesults");
            }

            // When the result carries no location, latlng and location keep their earlier values.
            if (data.getExtras().containsKey("extra.location")) {
                latlng = data.getParcelableExtra("extra.location");

                if (location == null) {
                    // A Location with an empty provider string is made only to hold the
                    // coordinates for the next search.
                    location = new Location("");
                }
                location.setLatitude(latlng.latitude);
                location.setLongitude(latlng.longitude);
            }

            if (address == null) {
                tvAddress.setText("Lt: " + latlng.latitude + "  Lng: " + latlng.longitude);
            }

            // The map holds one marker at a time. It is placed at the new point and the camera
            // zooms to level 18.
            map.clear();
            if (latlng != null) {
                MarkerOptions markerOpt = new MarkerOptions().position(latlng).title(address).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_pin_everythingcivic));
                map.addMarker(markerOpt);

                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, 18);
                map.moveCamera(update);
            }
        } else if (requestCode == RC_SEARCH_LOCATION && resultCode == RESULT_CANCELED) {
            // Cancelling the search turns live tracking back on. Since onActivityResult runs
            // before onResume, onResume then restarts the updates if the client is connected.
            mRequestingLocationUpdates = true;
        } else if (requestCode == APP_DETAIL_SETTINGS) {
            // Coming back from settings checks the permission again, and if it is still missing
            // another request is made.
            isPermissionRequired();
        }
    }

    /**
     * Delegates to CheckupUtils; getVillages uses it to skip the network call.
     */
    protected boolean noInternet() {
        return CheckupUtils.noInternet(SubmitIssueActivity.this);
    }

    /**
     * Queries the DATA column for the URI and returns the value from the first row. The cursor is
     * closed in finally even when the query or the read throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates an empty .jpg in the public Pictures directory named "JPEG_" plus a yyyyMMdd_HHmmss
     * stamp and a suffix added by createTempFile. It records the path in issueImagePath before the
     * camera writes to it.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", imagePath);
        issueImagePath = imageFile.getAbsolutePath();
        LogTag.v("Path " + issueImagePath);
        return imageFile;
    }

    /**
     * The point that is submitted and saved to drafts. It is set by a draft, a live fix or a
     * search result.
     */
    private LatLng latlng;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location myLocation;
    private Location location;
    /**
     * When false, live fixes are ignored. This is the case while a draft's point is kept or the
     * search screen is open.
     */
    private boolean mRequestingLocationUpdates = true;
    /**
     * Request code used both for starting a resolution and for the Play services error dialog.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Once true, the GPS-mode check is skipped for the rest of this activity's life.
     */
    private boolean isLocationDialogChecked = false;
    /**
     * While true, onLocationChanged drops every fix; only a successful mock-location result clears
     * it.
     */
    private boolean isMockLocationMessageShowing = false;

    /**
     * Latest geocoder or search results; getAddressAndSubmit reads their status to pick an alert.
     */
    protected Geocoder.GeocoderResults geoResults;

    /**
     * The location API is added only if it is available. Connection and failure callbacks come
     * back to this activity.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApiIfAvailable(LocationServices.API)
                .build();
    }

    /**
     * Returns without doing anything when neither fine nor coarse location is granted. Otherwise
     * it registers this activity for fixes under mLocationRequest.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    private void setupLocationClient() {

        // Asks for high-accuracy fixes about every 5000 ms, and accepts them as often as every 500
        // ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(500);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure with a resolution starts it with CONNECTION_FAILURE_RESOLUTION_REQUEST;
        // otherwise the Play services error dialog is shown for the error code.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            int errorCode = connectionResult.getErrorCode();
            showErrorDialog(errorCode);
        }
    }

    private void showErrorDialog(int errorCode) {
        // getErrorDialog can return null, and in that case nothing is shown.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the client to the visible lifetime;
        // onConnected starts the updates after each connect.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The last known fix is only used to move the camera; it neither sets latlng nor places a
        // marker.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The camera jumps to the last known position only while live tracking is on, so a draft's
        // or searched point keeps the view, and only once the map has been delivered.
        if (location != null && mRequestingLocationUpdates && map != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), 18);
            map.moveCamera(update);
        }

        // Updates start whatever the tracking flag says; onLocationChanged applies that flag to
        // each fix.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {

        // Each fix is checked for mock location first. A mock fix sets the flag, which then blocks
        // all later fixes until it is cleared.
        if (location != null && !isMockLocationMessageShowing) {
            // If Mock Location (Fake GPS)
            if (CheckupUtils.isMockLocationON(this, location)) {
                isMockLocationMessageShowing = true;
            } else {
                if (mRequestingLocationUpdates) {
                    setLocation(location);
                }
            }
        }
    }

    /**
     * Moves the single marker to a new fix and shows the raw coordinates in place of an address.
     * A fix that comes before the map is kept, but places no marker.
     */
    private void setLocation(Location location) {
        // The map is cleared before the field changes, so at most one marker exists.
        if (map != null) {
            map.clear();
        }
        this.location = location;
        LogTag.d("getLatitude " + location.getLatitude() + " getLongitude " + location.getLongitude());
        tvAddress.setText("Lt: " + location.getLatitude() + "  Lng: " + location.getLongitude());
        latlng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOpt = new MarkerOptions().position(latlng).title(address).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_pin_everythingcivic));

        if (map != null) {
            map.addMarker(markerOpt);
            // A zoomed-out camera, at level 9 or below such as the initial world view, jumps to
            // level 18. Otherwise the camera re-centres and keeps the user's zoom.
            if (map.getCameraPosition().zoom <= 9) {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, 18);
                map.moveCamera(update);
            } else {
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, map.getCameraPosition().zoom);
                map.moveCamera(update);
            }
        }
    }

    /**
     * Removing updates needs a connected client, so the call is skipped after onStop.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    public void onClickDraftFooter(View v) {
        // Opens the list of saved drafts.
        Intent i = new Intent(this, DraftIssueListActivity.class);
        startActivity(i);
    }

    /**
     * Used both by the draft button and by onSubmitIssueClick when offline. It saves first, then
     * shows a dialog that can't be cancelled, and pressing OK closes the screen.
     */
    public void btnDraftClick(View v) {
        SaveDraftForm();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("No Internet connectivity");
        builder.setMessage(getString(R.string.saved_as_draft_msg)).
                setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Copies the current form into the draft. Coordinates are written only when latlng is set, so
     * a reopened draft keeps its old point otherwise. Database errors are swallowed, and the
     * caller's dialog still appears.
     */
    void SaveDraftForm() {
        if (draftIssue == null) {
            draftIssue = new DraftIssue();
        }

        draftIssue.setCategory(category);
        draftIssue.setCategoryName(categoryName);
        draftIssue.setSubCategory(subCategory);
        draftIssue.setSubCategoryName(subCategoryName);
        draftIssue.setDescription(edDescription.getText().toString().trim());
        // The date is stamped on every save; setDraftFooter sorts drafts by this column.
        draftIssue.setDate(getCurrentDate());
        draftIssue.setImagePath(issueImagePath);
        if (latlng != null) {
            draftIssue.setLocation_latitude(latlng.latitude + "");
            draftIssue.setLocation_longitude(latlng.longitude + "");
        }

        try {
            UMApp.getApp().getDbHelper().createOrUpdate(draftIssue);
        } catch (Exception e) {
        }
    }

    public String getCurrentDate() {
        // Formats the current time through UMApp's standard date format with the false option.
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return UMApp.getApp().getStandardDate(date, false);
    }

    /**
     * Checks run in a fixed order: the form fields, then the location gate, then connectivity, and
     * only then the upload.
     */
    public void onSubmitIssueClick(View v) {
        String err = checkFields();
        if (!TextUtils.isEmpty(err)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(err).setPositiveButton(getString(R.string.ok), null);
            builder.create().show();

        } else {
            // On the second pass after LocationDialog, a missing point blocks submission with an
            // alert.
            if (isLocationDialogChecked) {
                if (latlng == null) {
                    String msg = getString(R.string.alert_valid_location_issue);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(msg).setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                    return;
                }
            } else {
                // Unless GPS is enabled and the location mode is high accuracy, LocationDialog
                // opens. Its RESULT_OK submits again with isLocationDialogChecked set.
                int locationMode = CheckupUtils.getLocationMode(this);
                if (!CheckupUtils.isGpsServiceEnabled(this) || locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    Intent intent = new Intent(this, LocationDialog.class);
                    startActivityForResult(intent, RC_LOCATION);
                    return;
                }
            }


            // Without a network, the form is saved as a draft instead of being uploaded.
            if (!EnvironmentUtils.isNetworkConnected()) {
                btnDraftClick(null);
                return;
            }

            // The dialog can't be dismissed by the user; the CreateIssueTask callback dismisses
            // it.
            pd = new ProgressDialog(SubmitIssueActivity.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage(getString(R.string.progress_submit_issue));
            pd.setCancelable(false);
            pd.show();
            submitIssue();

        }
    }

    /**
     * With true, only an OK button is shown. With false, a retry button runs getAddressAndSubmit
     * again. Nothing is shown once the activity is finishing.
     */
    private void queryLimitAlert(boolean isMapQueryLimit) {

        if (!isFinishing()) {
            if (isMapQueryLimit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("Unable to get Location Address from Google Maps. This may happens " +
                        "sometimes due to poor internet network connectivity.").setPositiveButton(getString(R.string.ok), null);
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("Unable to get Location Address from Google Maps. This may happens sometimes due to poor internet network connectivity.").
                        setPositiveButton(getString(R.string.tr_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getAddressAndSubmit();
                            }
                        }).setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        }
    }

    /**
     * Shown when geocoding fails with any status other than the two that offer a retry.
     */
    private void showLocationNotFoundAlert() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.cannot_resolve_address)).
                    setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
        }
    }

    /**
     * Shows progress, then reverse-geocodes latlng on the thread pool. On success it stores the
     * first address and submits; on failure it dismisses progress and picks an alert by status.
     */
    void getAddressAndSubmit() {
        pd = new ProgressDialog(SubmitIssueActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.progress_submit_issue));
        pd.setCancelable(false);
        pd.show();

        geocoderTask = new GeocoderTask(SubmitIssueActivity.this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean result, boolean isCanceled) {

                try {
                    geoResults = geocoderTask.getResult();
                    if (result) {
                        // Address found using the Geocoder
                        address = geoResults.getFirstAddress();
                        tvAddress.setText(address);
                        submitIssue();
                    } else {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        // OVER_QUERY_LIMIT and UNKNOWN_ERROR both lead to the retry alert; a null
                        // result or any other status leads to the not-found alert.
                        if (geoResults != null && geoResults.getStatus().equals("OVER_QUERY_LIMIT")) {
                            queryLimitAlert(false);
                        } else if (geoResults != null && geoResults.getStatus().equals("UNKNOWN_ERROR")) {
                            queryLimitAlert(false);
                        } else {
                            showLocationNotFoundAlert();
                        }
                    }
                } catch (Exception e) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }

            }
        }, latlng, null, false, "");
        geocoderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Location updates stop first, so the point can't move while the task is built and running.
     */
    private void submitIssue() {
        stopLocationUpdates();

        createIssueTask = new CreateIssueTask(SubmitIssueActivity.this, new NetworkTask.NetworkTaskListener() {

            @Override
            public void OnTaskCompleted(boolean result, boolean isCanceled) {
                IssueDetailsResult issueDetailsResult = createIssueTask.getResult();

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                if (issueDetailsResult != null && issueDetailsResult.isSuccess()) {
                    if (issueDetailsResult.getIssue() != null && issueImagePath != null) {
                        LogTag.v("Image Path " + issueImagePath);
                        // After success, a file in getFilesDir with the same name as the photo
                        // path's last segment is renamed to "<issue id>.jpg". For example,
                        // ".../abc.jpg" looks for files/abc.jpg. Nothing happens if that file does
                        // not exist.
                        String imageFileName = issueImagePath.substring(issueImagePath.lastIndexOf("/") + 1);
                        File file = new File(getFilesDir(), imageFileName);
                        File file1 = new File(getFilesDir(), issueDetailsResult.getIssue().getId() + ".jpg");
                        if (file.exists()) {
                            file.renameTo(file1);
                        }
                    }

                    // A draft that is submitted is removed from the database. The analytics label
                    // tells draft submissions apart from fresh ones.
                    if (draftIssue != null) {
                        UMApp.getApp().sendEvent("Submit Issue", "Save as Draft", SubmitIssueActivity.this);
                        try {
                            UMApp.getApp().getDbHelper().deleteById(DraftIssue.class, draftIssue.getId());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        UMApp.getApp().sendEvent("Submit Issue", "Issue Submitted", SubmitIssueActivity.this);
                    }


                    // If the stored mobile number is empty and the reminder is enabled, the screen
                    // closes into MessageActivity instead of showing the success dialog.
                    if (UMApp.getApp().getPrefs().getUserMobileNumber().equals("") &&
                            UMApp.getApp().getPrefs().isProfileMissingAlertEnable()) {
                        //Show Profile Missing Alert
                        Intent intent = new Intent(SubmitIssueActivity.this, MessageActivity.class);
                        intent.putExtra("message", getString(R.string.msg_phone_number_missing));
                        intent.putExtra("is_from", "submit_issue");
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = getString(R.string.issue_submitted);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(msg).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                    }
                } else if (issueDetailsResult != null && issueDetailsResult.getError() != null &&
                        issueDetailsResult.getError().getCode() == 104) {
                    // The error message holds a URL to open
                    String url = issueDetailsResult.getError().getMessage();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else if (issueDetailsResult != null && issueDetailsResult.getError() != null &&
                        issueDetailsResult.getError().getCode() == 404) {
                    //Show detail error
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(issueDetailsResult.getError().getMessage())
                            .setPositiveButton(getString(R.string.re_enter), null);
                    builder.create().show();
                } else if (issueDetailsResult != null && issueDetailsResult.getError() != null &&
                        issueDetailsResult.getError().getCode() == 406) {
                    //Show detail error
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(issueDetailsResult.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With code 406, OK returns to HomeActivity with CLEAR_TOP,
                                    // which removes this screen from the back stack.
                                    Intent i = new Intent(SubmitIssueActivity.this, HomeActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                    builder.create().show();
                } else if (issueDetailsResult != null && issueDetailsResult.getError() != null &&
                        issueDetailsResult.getError().getCode() == 302) {
                    //Show detail error
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(issueDetailsResult.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With code 302, OK clears the logged-in flag and restarts
                                    // from StartActivity.
                                    UMApp.getApp().getPrefs().setLogged(false);

                                    Intent i = new Intent(SubmitIssueActivity.this, StartActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            });
                    builder.create().show();
                } else if (issueDetailsResult != null && issueDetailsResult.getError() != null) {
                    //Show detail error
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(issueDetailsResult.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                } else {
                    // A null result, or one with neither success nor an error object, gets the
                    // generic failure message.
                    String msg = getString(R.string.error_create_issue);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(msg).setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                }
            }
        }, "", false);
        // The address is taken from the editable field, trimmed, not from the address field.
        createIssueTask.setLocation(latlng);
        createIssueTask.setCategory(category);

        createIssueTask.setSubCategory(subCategory);
        createIssueTask.setVideoPost(false);
        createIssueTask.setAddress(edAddress.getText().toString().trim());
        createIssueTask.setAppVersion("" + UMApp.getAppVersion(this));
        createIssueTask.setOSVersion(Build.VERSION.RELEASE);
        createIssueTask.setDeviceModel(UMApp.getDeviceName());

        // This local variable shadows the category id field. With a sub-category it becomes, for
        // example, "Roads - Potholes"; otherwise it is just the category name.
        String category = categoryName;

        if (subCategory != 0) {
            category = categoryName + " - " + subCategoryName;
        }
        // The selected fields are read directly; checkFields has already required non-placeholder
        // positions on the onSubmitIssueClick path.
        createIssueTask.setZoneId(selectedDistrict.getZoneId());
        createIssueTask.setZoneName(selectedDistrict.getName());
        createIssueTask.setWardId(selectedTaluka.getWardId());
        createIssueTask.setWardName(selectedTaluka.getName());
        createIssueTask.setAreaId(selectedVilage.getId());
        createIssueTask.setVillage(selectedVilage.getName());

        // The task's positional parameters are the photo path, which may be null, the category
        // label and the untrimmed description.
        createIssueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{issueImagePath, category, edDescription.getText().toString()});

    }

    public void onCategoryClick(View v) {
        Intent intent = new Intent(this, SelectCategoryActivity.class);
        // The current choice is passed on only when both ids are non-zero, so the category screen
        // can preselect it.
        if (category != 0 && subCategory != 0) {
            intent.putExtra("category_id", category);
            intent.putExtra("sub_category_id", subCategory);
            intent.putExtra("category_name", categoryName);
            intent.putExtra("sub_category_name", subCategoryName);
        }
        startActivityForResult(intent, RC_CATEGORY);
    }

    public void onCameraClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // If the file can't be created, the camera is not launched.
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, photoFile.getName());
            // Adds a media-store row for the file, with orientation 90 for one manufacturer string
            // and 0 for all others.
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, (Build.MANUFACTURER.equalsIgnoreCase("samsung")) ? 90 : 0);
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and newer get a FileProvider URI under the authority
                // "<package>.provider"; older versions get a plain file URI.
                Uri photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(intent, RC_CAMERA);
        }
    }

    public void onGalleryClick(View v) {
        // Picks from the external image collection; the chosen URI arrives in onActivityResult
        // under RC_IMAGE_GALLARY.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, RC_IMAGE_GALLARY);
    }

    public void onSearchLocationClick(View v) {
        // Without fine location, a permission request starts and nothing else happens; the user
        // has to tap again after granting.
        if (isPermissionRequired()) {
            return;
        }

        // Live tracking stops so that fixes can't overwrite the point the search screen will
        // return.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();

        Intent locationSearchIntent = new Intent(this, SearchLocationActivity.class);
        locationSearchIntent.putExtra("extra.map.enable", true);

        // The current fix, point and address are passed only when they exist, so the search screen
        // can start from them.
        if (location != null) {
            locationSearchIntent.putExtra("extra.location", location);
        }
        if (latlng != null) {
            locationSearchIntent.putExtra("extra.lat.long", latlng);
        }
        if (address != null) {
            locationSearchIntent.putExtra("extra.address", address);
        }

        startActivityForResult(locationSearchIntent, RC_SEARCH_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a fine-location denial produces a message; any other denied or granted entry is
        // ignored.
        if (requestCode == APP_PERMISSION) {
            String locationMsg = "";
            for (int i = 0; i < permissions.length; i++) {
                // Only a denied fine-location permission leads to the settings dialog.
                boolean isGranted = grantResults[i] != PackageManager.PERMISSION_DENIED;
                if (!isGranted) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                        locationMsg = getString(R.string.msg_dialog_no_location_permission);
                        break;
                    }
                }
            }

            // An empty message means nothing was denied. Otherwise the dialog's OK opens the app
            // details settings, and the return lands in onActivityResult under
            // APP_DETAIL_SETTINGS.
            if (!locationMsg.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(locationMsg).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, APP_DETAIL_SETTINGS);
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Returns true when a permission request has just been started and false when fine location is
     * already granted. Only fine location is checked.
     */
    public boolean isPermissionRequired() {
        boolean isPermissionRequired = false;

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (listPermissionsNeeded.size() != 0) {
            String[] requiredPermission = new String[listPermissionsNeeded.size()];
            for (String permission : listPermissionsNeeded) {
                // Copies the list into the array in list order; with the single entry possible
                // here, that is index 0.
                requiredPermission[listPermissionsNeeded.indexOf(permission)] = permission;
            }
            ActivityCompat.requestPermissions(this, requiredPermission, APP_PERMISSION);
            isPermissionRequired = true;
        }

        return isPermissionRequired;
    }

    /**
     * Clears the photo, shows the placeholder image again and brings back the camera and gallery
     * buttons.
     */
    public void onChangePhotoClick(View v) {
        issueImagePath = null;
        issueBitmap = null;
        ivIssuePhoto.setImageResource(R.drawable.img_placeholder4);
        llCameraGallery.setVisibility(View.VISIBLE);
        tvChangePhoto.setVisibility(View.GONE);
    }

    /**
     * Returns the first failing message, or an empty string when all checks pass. The photo is
     * required only if the preference says so.
     */
    private String checkFields() {
        if (issueImagePath == null && UMApp.getApp().getPrefs().isPhotoRequiredCreateIssue()) {
            return getString(R.string.alert_valid_image_issue);
        }

        if (category == 0) {
            return getString(R.string.alert_valid_category_issue);

        } else if (spinnerDistrict.getSelectedItemPosition() == 0) {
            return getString(R.string.alert_please_select_district);
        } else if (spinnerTaluka.getSelectedItemPosition() == 0) {
            return getString(R.string.alert_please_select_taluka);
        }else if (spinnerVillage.getSelectedItemPosition() == 0) {
          return getString(R.string.alert_select_village);
        }else if (TextUtils.isEmpty(edDescription.getText().toString().trim())) {
            return getString(R.string.alert_valid_description_issue);

        } else if (latlng == null) {
            if (isLocationDialogChecked) {
                return getString(R.string.alert_valid_location_issue);
            }
        }


        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop on every pause; onResume restarts them only when tracking is on.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The draft count is refreshed on each resume, so it includes drafts saved or deleted
        // elsewhere.
        setDraftFooter();

        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    void setDraftFooter() {
        try {
            // Drafts are loaded newest first by date; if the load throws, the previous list stays
            // in use.
            listDraftIssues = UMApp.getApp().getDbHelper().getAllOrdered(DraftIssue.class, "date", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        llDraftFooter.setVisibility(View.VISIBLE);
        // With no drafts the footer is hidden; one draft reads "1 draft", and three read "3
        // drafts".
        if (listDraftIssues.size() == 0) {
            llDraftFooter.setVisibility(View.GONE);
        } else if (listDraftIssues.size() == 1) {
            textDraftTitle.setText("You have " + listDraftIssues.size() + " draft available.");
        } else {
            textDraftTitle.setText("You have " + listDraftIssues.size() + " drafts available.");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs, map is null, and setLocation, onConnected and the search branch skip
        // their map calls.
        map = googleMap;

        if (draftIssue != null) {
            if (draftIssue.getLocation_latitude() != null && !draftIssue.getLocation_latitude().equalsIgnoreCase("")
                    && draftIssue.getLocation_longitude() != null && !draftIssue.getLocation_longitude().equalsIgnoreCase("")) {

                // A draft's stored coordinate strings are parsed back into latlng and shown as
                // text with an untitled marker.
                latlng = new LatLng(Double.parseDouble(draftIssue.getLocation_latitude()), Double.parseDouble(draftIssue.getLocation_longitude()));
                tvAddress.setText("Lt: " + latlng.latitude + "  Lng: " + latlng.longitude);
                MarkerOptions markerOpt = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_pin_everythingcivic));
                map.addMarker(markerOpt);
            } else {
                // A draft without coordinates falls back to live tracking, just like a new issue.
                mRequestingLocationUpdates = true;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.spinnerDistrict) {
            // Changing the district reloads the wards whose parent_id matches its zone id, puts
            // the placeholder back at index 0 and resets the taluka spinner to it.
            selectedDistrict = listDistrict.get(position);

            try {
                listTaluka.clear();
                List<Ward> wardList = UMApp.getApp().getDbHelper().getDao(Ward.class).queryBuilder()
                        .where().eq("parent_id", selectedDistrict.getZoneId()).query();
                listTaluka.addAll(wardList);
                Ward ward=new Ward();
                ward.setName("Select Taluka");
                ward.setId("0");
                listTaluka.add(0,ward);
                if (spinnerTaluka != null && adapterTaluka != null) {
                    // The selection is set to 0 before the adapter is notified, so the refreshed
                    // spinner shows the placeholder.
                    spinnerTaluka.setSelection(0);
                    adapterTaluka.notifyDataSetChanged();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else if (adapterView.getId() == R.id.spinnerTaluka) {
            // Each taluka selection, including the placeholder, goes through getVillages, which
            // skips the placeholder's id.
            selectedTaluka = listTaluka.get(position);
            getVillages(selectedTaluka.getWardId());
        } else if (adapterView.getId() == R.id.spinnerVillage) {
            // Just stores the choice; checkFields checks the spinner's position, not this field.
            selectedVilage = listVillage.get(position);
        }
    }

    /**
     * Returns without a message when offline or when the ward id is "0". Otherwise it fetches
     * villages on the thread pool behind a progress message.
     */
    private void getVillages(String wardId) {
        if (noInternet()) {
            return;
        }

        if (wardId.equals("0")) {
            return;
        }

        getVillageListTask = new GetVillageListTask(SubmitIssueActivity.this, getString(R.string.progress_please_wait_fetching_villages), new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean result, boolean isCanceled) {
                // Results that arrive after the screen is finishing, or for a cancelled task, are
                // dropped.
                if (isFinishing()) {
                    return;
                }

                if (isCanceled) {
                    return;
                }
                VillageListResponse villageListResponse = getVillageListTask.getResult();
                if (result && villageListResponse != null) {
                    // A successful result replaces the village list, puts the placeholder back at
                    // index 0 and resets the village spinner.
                    listVillage.clear();
                    listVillage.addAll(villageListResponse.getData());
                    VillageListResponse.DataBean villageSelect=new VillageListResponse.DataBean();
                    villageSelect.setName("Select Village");
                    villageSelect.setId("0");
                    listVillage.add(0,villageSelect);
                    if (spinnerVillage != null && adapterVillage != null) {
                        spinnerVillage.setSelection(0);
                        adapterVillage.notifyDataSetChanged();
                    }
                } else if (villageListResponse != null && villageListResponse.getError() != null) {
                    //Show detail error
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubmitIssueActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(villageListResponse.getError().getMessage())
                            .setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                }
            }
        }, true);
        getVillageListTask.setWardId(wardId);
        getVillageListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nothing is done, so the previous selections stay as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
