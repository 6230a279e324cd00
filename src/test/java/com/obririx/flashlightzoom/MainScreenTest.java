/*
 * Checks main-screen features other than the torch switch: the compass toggle and needle, the
 * full-screen white light, and closing on two back presses.
 */
package com.obririx.flashlightzoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void compassShowsAndHidesAndTheNeedleTurnsToNorth() {
        // Both sensors are added before launch; without them Compass registers nothing.
        ShadowSensorManager sensors = shadowOf((SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
        MainActivity activity = Screen.launch().pause().resume().get();
        // The set counts distinct listener objects, so this checks that exactly one is registered
        // after a pause and resume, not how many sensors it covers.
        assertEquals(1, new HashSet<>(sensors.getListeners()).size());
        View compassLay = activity.findViewById(R.id.compassLay);

        activity.findViewById(R.id.compassOnOff).performClick();
        assertEquals(View.VISIBLE, compassLay.getVisibility());
        activity.findViewById(R.id.compassOnOff).performClick();
        assertEquals(View.GONE, compassLay.getVisibility());

        // Lying flat with north to the right of the phone's top.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        // The readings arrive while the compass is hidden, and the needle still turns.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[]{30, 0, -40}).build());
        // With gravity straight down and the field along the phone's x axis, the azimuth is -90
        // degrees, so the needle is rotated by +90.
        assertEquals(90, activity.findViewById(R.id.main_image_hands).getRotation(), 0.01);
    }

    @Test
    public void screenLightFillsTheScreenAndTheTorchIsOffOnReturn() {
        ActivityController<MainActivity> main = Screen.launch();
        main.get().findViewById(R.id.screenFlash).performClick();
        main.pause();

        // The intent started by the light button is built into a ColorActivity here, because
        // Robolectric only records it.
        ColorActivity color = Robolectric.buildActivity(ColorActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View light = ((ViewGroup) color.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) light.getBackground()).getColor());
        // A brightness of 1 is BRIGHTNESS_OVERRIDE_FULL, and 0xFFFFFFFF is opaque white.
        assertEquals(1f, color.getWindow().getAttributes().screenBrightness, 0);

        color.onBackPressed();
        assertTrue(color.isFinishing());
        main.resume();
        // On return to the main screen after the light, the torch must be off.
        assertFalse(Screen.torchOn(main.get().mCamera));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity activity = Screen.launch().get();
        String toast = activity.getString(R.string.back_press_close);

        activity.onBackPressed();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2100 ms is past BackPressCloseHandler's 2000 ms window, so the next press only shows the
        // toast again. The reset makes sure that toast is a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // This press falls inside the new window and closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
