/*
 * Keeps one shared map from names to map markers, created on first request, and reserves the key
 * "My location" for the device's own marker. refreshMyLocation swaps that marker, while other
 * entries are added and removed by name.
 */
package rs.synevan.way.structures.map;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class HashMapMarkers {

  private static HashMapMarkers hashMapInstance = null;
  HashMap<String, Marker> markers = new HashMap<>();

  public static HashMapMarkers getStreamInstance() {
    if (hashMapInstance == null) {
      hashMapInstance = new HashMapMarkers();
    }

    return hashMapInstance;
  }

  public HashMap<String, Marker> get() {
    return markers;
  }

  public void add(String markerName, Marker marker) {
    synchronized (markers) {
      markers.put(markerName, marker);
    }
  }

  public void remove(String markerName) {
    synchronized (markers) {
      markers.remove(markerName);
    }
  }

  public Marker getMarker(String markerName) {
    if (markers.get(markerName) != null) {
      return markers.get(markerName);
    }

    return null;
  }

  /**
   * Takes the old marker off the map display before storing the new one; put then replaces the old
   * entry under the same key.
   */
  public void refreshMyLocation(Marker marker) {
    if (getMyMarker() != null) {
      getMyMarker().remove();
    }
    add("My location", marker);
  }

  public Marker getMyMarker() {
    if (markers.get("My location") != null) {
      return markers.get("My location");
    }

    return null;
  }

  public boolean isEmpty() {
    return markers.isEmpty();
  }

  public int getTotalSize() {
    return markers.size();
  }
}
