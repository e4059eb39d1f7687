/*
 * Stand-in for Google Maps (play-services-maps), which cannot draw here without Play services:
 * only what MapActivity calls. The map hands itself to this callback once its view exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
