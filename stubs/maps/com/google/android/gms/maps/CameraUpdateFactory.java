// Stand-in for the Google Maps SDK (play-services-maps), which needs the Google Play services app: draws nothing,
// keeps what the app gives it where a test can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    /**
     * Needs no MapsInitializer, unlike the SDK's factory.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position, null, 0); }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(null, bounds, padding); }
}
