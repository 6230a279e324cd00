/*
 * Checks MainActivity's start-up permission flow and its rebuild across pause and resume. Without
 * a grant, the screen first asks with request code 100, and the switch appears only after the
 * result. A denial, or a declined rationale dialog, closes the app.
 */
package com.obririx.flashlightzoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void asksForThePermissionsAndBuildsTheScreenOnceGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Before the permission result, the switch view does not exist yet.
        assertNull(activity.findViewById(R.id.switchOnOff));

        Screen.grant();
        // A result of 0 is PERMISSION_GRANTED for each of the three permissions.
        activity.onRequestPermissionsResult(100, Screen.PERMISSIONS, new int[]{0, 0, 0});

        assertEquals(R.drawable.switch_p, Screen.image(activity.findViewById(R.id.switchOnOff)));
        assertEquals(View.GONE, activity.findViewById(R.id.hidenLay).getVisibility());
        // Once granted, the switch shows its on image, the cover is gone and the torch is lit.
        assertTrue(Screen.torchOn(activity.mCamera));
    }

    @Test
    public void deniedOrDeclinedClosesTheApp() {
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        denied.onRequestPermissionsResult(100, Screen.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        // With a rationale flagged for the camera permission, start-up shows a dialog with the
        // request_permission message.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Screen.PERMISSIONS[0], true);
        MainActivity asked = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asked.getString(R.string.request_permission),
                shadowOf(rationale).getMessage().toString());
        // Its positive button asks again with code 100, and the screen stays open.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, shadowOf(asked).getLastRequestedPermission().requestCode);
        assertFalse(asked.isFinishing());

        MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative button of the newest dialog, the one this start showed, closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
    }

    @Test
    public void leavingReleasesTheCameraAndStopsTheStrobeAndComingBackRebuilds() throws InterruptedException {
        ActivityController<MainActivity> controller = Screen.launch();
        MainActivity activity = controller.get();
        View switchOnOff = activity.findViewById(R.id.switchOnOff);
        // A strobe running at speed 3 must be stopped by the pause.
        Thread strobe = Screen.strobe(activity, 3);
        Camera camera = activity.mCamera;

        controller.pause();
        strobe.join(5000);
        // Lets work posted by the pause run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(shadowOf(camera).isReleased());
        // The pause releases the camera and sets the field to null.
        assertNull(activity.mCamera);
        assertFalse(strobe.isAlive());

        controller.resume();

        // Resume builds a new switch view and lights the torch again.
        assertNotSame(switchOnOff, activity.findViewById(R.id.switchOnOff));
        assertTrue(Screen.torchOn(activity.mCamera));
    }
}
