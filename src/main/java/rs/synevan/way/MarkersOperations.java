/*
 * Callbacks for a map marker changing visibility or being zoomed to.
 */
package rs.synevan.way;

import com.google.android.gms.maps.model.Marker;

public interface MarkersOperations {
    void onVisibilityChanged(Marker marker, boolean isVisible);
    void onZoomCalled(Marker marker);
}
