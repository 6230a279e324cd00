package com.obririx.flashlightzoom;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The magnifier: shows the running screen's camera on this surface and zooms it. The camera
 * itself is held by MainActivity and reached through MainActivity.getInstance().
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the camera when none is open, and returns its zoom limit for the zoom bar.
     */
    public int zoomCameraMaxNum() {
        return openCamera().getParameters().getMaxZoom();
    }

    public void zoomCamera(int zoom) {
        Camera camera = openCamera();
        Camera.Parameters params = camera.getParameters();
        params.setZoom(zoom);
        camera.setParameters(params);
    }

    public void autoFocus() {
        MainActivity.getInstance().autoFocus();
    }

    /**
     * Shows the camera's preview on the holder.
     */
    public void setCreate(SurfaceHolder holder) {
        Camera camera = openCamera();
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CameraPreview", "setCreate: " + e.getMessage());
        }
    }

    /**
     * The running screen's camera, opened through setCameraInit when a mode has released it.
     */
    private Camera openCamera() {
        MainActivity activity = MainActivity.getInstance();
        if (activity.getCamera() == null) {
            activity.setCameraInit();
        }
        return activity.getCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setCreate(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
