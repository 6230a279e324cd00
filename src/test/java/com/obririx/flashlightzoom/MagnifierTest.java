/*
 * Checks MainActivity's magnifier mode in Robolectric: the zoom bar's range and the zoom it sets,
 * focus after a tap, the mode button's cover over the preview, and photo capture. Each test starts
 * through Screen.launch, so the permissions are already granted.
 */
package com.obririx.flashlightzoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MagnifierTest {

    /** The camera stand-in for photos: Robolectric's own hands over no picture. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Writes a black 40 by 20 JPEG and hands it straight to the shutter and jpeg callbacks, so
         * capture gets a real landscape picture; the raw callback is not called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            } catch (IOException e) {
                // The override cannot throw IOException, so the failure is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
            shutter.onShutter();
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    @Test
    public void zoomBarReachesTheCameraMaxZoomAndATapFocuses() {
        // Sets zoom support and a max zoom of 30 on the camera before the screen starts. The bar's
        // max should then be 30, and progress 12 should reach the camera's zoom.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", 30);
        camera.setParameters(params);
        camera.release();

        MainActivity activity = Screen.launch().get();
        SeekBar zoom = activity.findViewById(R.id.zoomSeekBar);
        assertEquals(30, zoom.getMax());
        zoom.setProgress(12);
        assertEquals(12, activity.mCamera.getParameters().getZoom());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.preview).performClick();
        // Right after the tap no focus has been requested; the request follows within 200 ms.
        assertFalse(shadowOf(activity.mCamera).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(activity.mCamera).hasRequestedAutoFocus());
    }

    @Test
    public void modeButtonCoversThePreviewAndShowsItAgain() {
        MainActivity activity = Screen.launch().get();
        View cover = activity.findViewById(R.id.hidenLay);

        activity.findViewById(R.id.mode).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        // While the cover is shown, the mode button shows its off image.
        assertEquals(R.drawable.ic_zoom_in_white_24dp_off, Screen.image(activity.findViewById(R.id.mode)));

        activity.findViewById(R.id.zoomImg).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        SurfaceView preview = activity.findViewById(R.id.preview);
        // Switching back through zoomImg puts the preview surface's holder back on the camera.
        assertSame(preview.getHolder(), shadowOf(activity.mCamera).getPreviewDisplay());
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void captureSavesATurnedJpegOnlyInMagnifierMode() throws IOException {
        MainActivity activity = Screen.launch().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "FlashlightZoom");

        activity.findViewById(R.id.capture).performClick();
        File[] photos = folder.listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        BufferedImage photo = ImageIO.read(photos[0]);
        // The 40 by 20 picture is saved 20 wide and 40 high, so it was turned a quarter turn.
        assertEquals(20, photo.getWidth());
        assertEquals(40, photo.getHeight());

        activity.findViewById(R.id.mode).performClick();
        activity.findViewById(R.id.capture).performClick();
        // Outside magnifier mode, capture only shows a toast, and the folder still holds the
        // single photo.
        assertEquals(activity.getString(R.string.only_magnifying_glass_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.listFiles().length);
    }
}
