/*
 * Keeps arrowView pointing at magnetic north. start registers this listener for the accelerometer
 * and the magnetic field sensor, and stop unregisters it. Each event stores its three values in
 * gravity or geomagnetic, and the arrow's rotation is then recomputed from the latest pair.
 * arrowView must be set before start, because events use it without a check.
 */
package com.obririx.flashlightzoom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * Turns arrowView to magnetic north from the accelerometer and the magnetic field sensor.
 */
public class Compass implements SensorEventListener {
    public ImageView arrowView;

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        register(Sensor.TYPE_ACCELEROMETER);
        register(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void register(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        // A device without this sensor is skipped, and the arrow then never turns.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? gravity : geomagnetic;
        System.arraycopy(event.values, 0, values, 0, 3);

        float[] rotation = new float[9];
        // Example: gravity (0, 0, 9.81) and field (30, 0, -40) give an azimuth of -90 degrees, so
        // the arrow is set to 90.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // The azimuth is the heading of the phone's top; north lies that far the other way.
            arrowView.setRotation(-(float) Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
