/*
 * Stand-in for Google Maps (play-services-maps), which cannot draw here without Play services.
 * A plain map: it keeps the camera and the markers added, and shows each marker as a tappable
 * item of its view whose tap calls the marker click listener.
 */
package com.google.android.gms.maps;

import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(LinearLayout view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * There is no permission check here. The real map throws SecurityException without a location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        Button item = new Button(view.getContext());
        item.setText(options.getTitle());
        item.setOnClickListener(v -> {
            // Unlike the real default, no info window opens.
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                cameraTarget = marker.getPosition();
            }
        });
        view.addView(item);
        return marker;
    }
}
