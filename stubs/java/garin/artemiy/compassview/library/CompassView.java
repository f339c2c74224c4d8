// Stand-in for garin.artemiy.compassview.library.CompassView of the CompassView library (not
// available here): an ImageView showing an arrow that points from the user to a target, turned
// with the azimuth of the CompassSensorsActivity it lives in.
package garin.artemiy.compassview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CompassView extends ImageView {
    private Location mUserLocation = null;
    private Location mTargetLocation = null;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeCompass(Location userLocation, Location targetLocation, int arrowDrawable) {
        mUserLocation = userLocation;
        mTargetLocation = targetLocation;
        setImageBitmap(BitmapFactory.decodeResource(getResources(), arrowDrawable));
        CompassSensorsActivity activity = (CompassSensorsActivity) getContext();
        activity.addCompassView(this);
        updateDirection(activity.getAzimuth());
    }

    /** Turns the arrow to the bearing from user to target less the azimuth (degrees). */
    void updateDirection(float azimuth) {
        setRotation(mUserLocation.bearingTo(mTargetLocation) - azimuth);
    }
}
