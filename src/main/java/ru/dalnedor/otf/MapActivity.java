/*
 * Shows self-delivery pickup points on a Google map and lets the user choose one for the basket.
 * onCreate tints the status bar, gets the fused location client and requests the map
 * asynchronously. onMapReady stores the map that every later step draws on, moves the camera and
 * adds the markers. The camera goes to the device's last known location when fine location
 * permission is granted, otherwise to the first pickup point. Tapping a marker opens
 * PickupPointFragment, whose selection callback saves the point in the basket, returns its id as
 * the result code and finishes the activity.
 */
package ru.dalnedor.otf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.fragment.PickupPointFragment;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback, PickupPointFragment.PickupPointSelectionListener {

    private final String TAG = "OTF_GoogleMaps";
    /**
     * Null until onMapReady; getDeviceLocation, setMarkers and moveCamToDefaultPosition
     * dereference it, so they are called only from onMapReady or from callbacks that follow it.
     */
    private GoogleMap map;
    private FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the request made in
     * onMapReady.
     */
    private final int REQUEST_PERMISSION_FINE_LOCATION_CODE = 1;
    /**
     * Shared by both camera moves, so device location and default point open at the same scale.
     */
    private final float MAP_ZOOM = 11.7f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setColors();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // The map arrives later through onMapReady; the layout must contain a SupportMapFragment
        // with id map, or the cast result is null.
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setOnMarkerClickListener(this::onMarkerClick);

        // With permission already granted the camera follows the device at once; otherwise the
        // camera move waits for onRequestPermissionsResult. Markers are added on both paths.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            getDeviceLocation();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_FINE_LOCATION_CODE);
        setMarkers();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, an empty result array (dialog dismissed) or a denial all fall
        // back to the first pickup point.
        if (requestCode == REQUEST_PERMISSION_FINE_LOCATION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getDeviceLocation();
        else
            moveCamToDefaultPosition();
    }

    private void getDeviceLocation() {
        // Requires location permission; both callers reach this line only after confirming it is
        // granted.
        map.setMyLocationEnabled(true);
        try {
            // The last known location can be null when the device has no cached fix, which the
            // listener treats like a failure.
            Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
            // Registering with the activity ties the listener to its lifecycle, so it is dropped
            // when the activity stops.
            locationResult.addOnCompleteListener(this, task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    Location location = task.getResult();
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MAP_ZOOM));
                } else {
                    Log.e(TAG, "Ошибка получения местоположения: %s", task.getException());
                    moveCamToDefaultPosition();
                    // Without a known location the my-location button is hidden, as it would have
                    // nowhere to go.
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
            // Only logged; the camera stays where it is.
            Log.e(TAG, e.getMessage());
        }
    }

    private void setMarkers() {
        // The app icon is scaled to fit 600x200 px and given 50 px rounded corners; one descriptor
        // built from it is shared by all markers. Markers appear only after this load completes,
        // and a failed load adds none.
        Glide.with(this)
                .asBitmap()
                .load(Utils.getAppIconBitmap(this))
                .apply(new RequestOptions().override(600, 200))
                .transform(new RoundedCorners(50))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                        for (PointSelfDelivery pickupPoint : Repository.getPointsSelfDelivery()) {
                            // Coordinates are stored as strings. A point with a null or empty one
                            // gets no marker, as moveCamToDefaultPosition leaves the camera then.
                            if (!hasCoordinates(pickupPoint)) continue;
                            LatLng latLngMarker = new LatLng(Double.parseDouble(pickupPoint.getLatitude()), Double.parseDouble(pickupPoint.getLongitude()));

                            Marker marker = map.addMarker(new MarkerOptions()
                                    .position(latLngMarker)
                                    .title(pickupPoint.getName())
                                    .icon(icon));
                            // onMarkerClick casts this tag back to int, so the id must be stored
                            // as an Integer.
                            marker.setTag(pickupPoint.getId());
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) { }
                });

    }

    /**
     * The status bar takes the primary color; when that color is light, API 23+ switches to dark
     * status-bar icons so they stay visible.
     */
    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void moveCamToDefaultPosition() {
        // The first repository point acts as the default; a null entry or missing coordinates
        // leave the camera unmoved.
        PointSelfDelivery defaultPickupPoint = Repository.getPointsSelfDelivery().get(0);
        if (defaultPickupPoint != null && hasCoordinates(defaultPickupPoint)) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.parseFloat(defaultPickupPoint.getLatitude()), Float.parseFloat(defaultPickupPoint.getLongitude())), MAP_ZOOM));
        }
    }

    /**
     * True when both coordinates are neither null nor empty.
     */
    private static boolean hasCoordinates(PointSelfDelivery pickupPoint) {
        return pickupPoint.getLatitude() != null && !pickupPoint.getLatitude().isEmpty()
                && pickupPoint.getLongitude() != null && !pickupPoint.getLongitude().isEmpty();
    }

    /**
     * Returning false keeps the map's default marker behaviour, so the camera also centres on the
     * marker and its title window opens beside the dialog.
     */
    public boolean onMarkerClick(final Marker marker) {
        PickupPointFragment pickupPointFragment = PickupPointFragment.newInstance((int) marker.getTag());
        pickupPointFragment.setPickupPointSelectionListener(this);
        pickupPointFragment.show(getSupportFragmentManager(), "pickupPoint");
        return false;
    }

    @Override
    public void onPickupPointSelected(PointSelfDelivery pickupPoint) {
        App.getBasket().setPickupPoint(pickupPoint);
        // The result code carries the pickup point id instead of RESULT_OK, so the caller reads
        // the id from the code.
        setResult(pickupPoint.getId());
        finish();
    }
}
