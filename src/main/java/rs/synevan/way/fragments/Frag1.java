/*
 * Hosts a MapView in the tab, keeps the GoogleMap once ready, and on each onZoomCalled replaces
 * the name's marker in HashMapMarkers with one at the new location showing time, accuracy, speed
 * and battery, then moves the camera there.
 */
package rs.synevan.way.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

import rs.synevan.way.R;
import rs.synevan.way.structures.map.HashMapMarkers;

/**
 * The map tab: one marker a name, with the details of its last location.
 */
public class Frag1 extends Fragment implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs, so onZoomCalled must not be called before then.
     */
    GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(getContext());
        mapView.getMapAsync(this);
        return mapView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    /**
     * Puts the name's marker at the location, in place of its old one, and moves the camera there.
     */
    public void onZoomCalled(LatLng latLng, String name, long time, int accuracy, int speed, int battery) {
        Marker old = HashMapMarkers.getStreamInstance().getMarker(name);
        if (old != null) {
            // Removing first keeps one marker per name on the map; the new marker then takes its
            // place in HashMapMarkers under the same name.
            old.remove();
        }
        String info = getString(R.string.marker_info, new SimpleDateFormat("dd-MM HH:mm").format(new Date(time)), accuracy, speed, battery);
        Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(name).snippet(info));
        marker.showInfoWindow();
        HashMapMarkers.getStreamInstance().add(name, marker);
        // Zoom 16, the same level SmsSender stores as zoomLevelSelected.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }
}
