/*
 * Checks MainActivity's torch controls: the switch, the hold button, the strobe seek bar, the
 * auto-off timer and the start mode, each from a fresh launch with the torch lit. The timer tests
 * move time forward on the main looper, so the delayed turn-off runs at its due second.
 */
package com.obririx.flashlightzoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    @Test
    public void switchTurnsTheTorchOffAndOnAndReArmsTheTimer() {
        MainActivity activity = Screen.launch().get();
        View switchOnOff = activity.findViewById(R.id.switchOnOff);

        switchOnOff.performClick();
        assertFalse(Screen.torchOn(activity.mCamera));
        assertEquals(R.drawable.switch_n, Screen.image(switchOnOff));

        // commit writes synchronously, so the next switch-on reads the timer choice "timerIdx1".
        activity.getSharedPreferences(Util.packageName, Context.MODE_PRIVATE).edit()
                .putString("timer", "timerIdx1").commit();
        switchOnOff.performClick();
        assertTrue(Screen.torchOn(activity.mCamera));
        assertEquals(R.drawable.switch_p, Screen.image(switchOnOff));

        // Worked case, with T = Util.timeridx1: at T - 1 seconds the torch goes off and on, which
        // starts a new countdown. At 2T - 2 it is still on, so the first countdown was dropped.
        // One second later, T seconds after the restart, it turns off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Util.timeridx1 - 1));
        switchOnOff.performClick();
        switchOnOff.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Util.timeridx1 - 1));
        assertTrue(Screen.torchOn(activity.mCamera));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Screen.torchOn(activity.mCamera));
    }

    @Test
    public void holdLightsTheTorchUntilRelease() {
        MainActivity activity = Screen.launch().get();
        View switchOnOff = activity.findViewById(R.id.switchOnOff);
        View touchOnOff = activity.findViewById(R.id.touchOnOff);
        // The torch is switched off first, so that holding alone lights it.
        switchOnOff.performClick();

        touchOnOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(Screen.torchOn(activity.mCamera));

        touchOnOff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(Screen.torchOn(activity.mCamera));
        // Releasing turns it off, and the switch keeps its off image.
        assertEquals(R.drawable.switch_n, Screen.image(switchOnOff));
    }

    @Test
    public void strobeFlickersTheTorchAndZeroStopsIt() throws InterruptedException {
        MainActivity activity = Screen.launch().get();

        Thread strobe = Screen.strobe(activity, 5);
        ((SeekBar) activity.findViewById(R.id.flickerSeekBar)).setProgress(0);
        strobe.join(5000);

        assertFalse(strobe.isAlive());
        assertEquals(R.drawable.switch_n, Screen.image(activity.findViewById(R.id.switchOnOff)));
    }

    @Test
    public void timerPickIsSavedRestoredAndTurnsTheTorchOff() {
        MainActivity activity = Screen.launch().get();

        activity.findViewById(R.id.setting).performClick();
        // Picking radio04 saves the choice and starts the timer at once; the reopened dialog must
        // show it checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.radio04).performClick();
        activity.findViewById(R.id.setting).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();

        assertTrue(((RadioButton) reopened.findViewById(R.id.radio04)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Util.timeridx4 - 1));
        assertTrue(Screen.torchOn(activity.mCamera));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(Screen.torchOn(activity.mCamera));
        assertEquals(R.drawable.switch_n, Screen.image(activity.findViewById(R.id.switchOnOff)));
    }

    @Test
    public void startModeIsSavedAndAppliedNowAndAtTheNextStart() {
        int[] modes = {R.id.mode01, R.id.mode02, R.id.mode03};
        // Expected per mode: mode01 lights the torch, mode02 lights it and shows the cover, and
        // mode03 leaves the torch off and the cover hidden.
        boolean[] torch = {true, true, false};
        int[] cover = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < modes.length; i++) {
            MainActivity activity = Screen.launch().get();
            activity.findViewById(R.id.settingMode).performClick();
            ShadowDialog.getLatestDialog().findViewById(modes[i]).performClick();

            assertMode(activity, torch[i], cover[i]);
            // The choice is checked in the open screen and again in a new launch, which reads it
            // back.
            assertMode(Screen.launch().get(), torch[i], cover[i]);
        }
    }

    private static void assertMode(MainActivity activity, boolean torch, int cover) {
        assertEquals(torch, Screen.torchOn(activity.mCamera));
        assertEquals(cover, activity.findViewById(R.id.hidenLay).getVisibility());
    }
}
