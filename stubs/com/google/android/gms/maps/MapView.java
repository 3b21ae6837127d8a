// Stand-in for Google Maps' MapView (no tiles, no Play services): a plain view whose map keeps
// its markers and camera in memory.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(205, 228, 200));
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
