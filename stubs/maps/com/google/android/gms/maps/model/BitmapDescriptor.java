// Stand-in for the Google Maps SDK (play-services-maps), which needs the Google Play services app: draws nothing,
// keeps what the app gives it where a test can read it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /**
     * The SDK's descriptor exposes no bitmap.
     */
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
