// Stand-in for garin.artemiy.compassview.library.CompassSensorsActivity of the CompassView library
// (not available here): an Activity that, while resumed, listens to the accelerometer and the
// magnetic-field sensor, keeps the azimuth and turns its CompassViews with it.
package garin.artemiy.compassview.library;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashSet;
import java.util.Set;

public class CompassSensorsActivity extends Activity implements SensorEventListener {
    private final Set<CompassView> mCompassViews = new HashSet<>();
    private SensorManager mSensorManager = null;
    private float[] mGravity = null;
    private float[] mGeomagnetic = null;
    /** Degrees east of magnetic north the device points to. */
    private float mAzimuth = 0;

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values.clone();
        }
        if (mGravity == null || mGeomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        if (SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            mAzimuth = (float) Math.toDegrees(orientation[0]);
            for (CompassView view : mCompassViews) {
                view.updateDirection(mAzimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public float getAzimuth() {
        return mAzimuth;
    }

    void addCompassView(CompassView view) {
        mCompassViews.add(view);
    }
}
