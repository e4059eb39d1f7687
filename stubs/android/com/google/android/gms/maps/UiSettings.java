/*
 * Stand-in for Google Maps (play-services-maps): the map's control switches.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * This starts false. In the real map the zoom controls are enabled by default.
     */
    boolean zoomControlsEnabled;
    boolean myLocationButtonEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
