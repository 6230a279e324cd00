package com.obririx.flashlightzoom;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * The first back press only shows a toast; a second one within two seconds closes the screen.
 */
public class BackPressCloseHandler {
    private static final long INTERVAL = 2000;

    private final Activity activity;
    private long closeUntil = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        if (now < closeUntil) {
            activity.finish();
        } else {
            closeUntil = now + INTERVAL;
            Toast.makeText(activity, R.string.back_press_close, Toast.LENGTH_SHORT).show();
        }
    }
}
