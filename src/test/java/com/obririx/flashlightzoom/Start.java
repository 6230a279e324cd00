package com.obririx.flashlightzoom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here (see README): launches the manifest's launcher
 * activity as the Android launcher would, grants the permissions it asks for as a user would,
 * and prints what the screen then shows. Not a test: only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Util.packageName);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asked for: " + String.join(", ", asked));
        Screen.grant();
        activity.onRequestPermissionsResult(100, asked, new int[asked.length]);

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        System.out.println("Torch on: " + Screen.torchOn(((MainActivity) activity).mCamera));
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() > 0 && Util.packageName.equals(view.getResources().getResourcePackageName(view.getId()))) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
