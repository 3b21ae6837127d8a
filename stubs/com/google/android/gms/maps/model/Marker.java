// Stand-in for Google Maps' Marker: one marker of a map's in-memory list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        // the stand-in draws no info window; the snippet holds what it would show
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.remove(this);
    }
}
