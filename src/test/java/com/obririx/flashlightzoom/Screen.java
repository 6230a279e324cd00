/*
 * Gives the tests one way to start MainActivity with its permissions already granted, and to read
 * its state: whether a camera's flash mode is torch, which drawable resource an image shows, and
 * which thread is the running strobe.
 */
package com.obririx.flashlightzoom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the user's grant, the launch, the strobe and a look at the torch and the images. */
final class Screen {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    static ActivityController<MainActivity> launch() {
        grant();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static boolean torchOn(Camera camera) {
        // A null camera counts as off.
        return camera != null
                && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /** Sets the strobe going and returns its thread once the torch has flickered off. */
    static Thread strobe(MainActivity activity, int speed) {
        ((SeekBar) activity.findViewById(R.id.flickerSeekBar)).setProgress(speed);
        // Busy-waits up to five seconds for the torch to go off, which shows that the strobe has
        // started toggling it.
        long end = System.currentTimeMillis() + 5000;
        while (torchOn(activity.mCamera)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the torch does not flicker");
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The strobe thread is taken to be the first live thread whose class is nested in
            // MainActivity.
            if (thread.getClass().getEnclosingClass() == MainActivity.class) {
                return thread;
            }
        }
        throw new AssertionError("no strobe running");
    }

    static int image(View view) {
        // Returns the resource id the drawable was created from, for comparison with R.drawable
        // values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
