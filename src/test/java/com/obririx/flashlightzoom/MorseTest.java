/*
 * Checks MorseCode's conversion and MorseActivity: input filtering, conversion, sending on the
 * torch with beeps, stopping, and releasing the camera both through the back button and on a plain
 * lifecycle exit.
 */
package com.obririx.flashlightzoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MorseTest {

    @Test
    public void convertsLettersOfEitherCaseDigitsAndGaps() {
        assertEquals(".- -... --..", MorseCode.alphaToMorse("abz"));
        assertEquals(".- -... --..", MorseCode.alphaToMorse("ABZ"));
        assertEquals("----- .---- ----.", MorseCode.alphaToMorse("019"));
        // Leading, trailing and repeated spaces collapse into a single word gap of three spaces.
        assertEquals("... --- ...   .-", MorseCode.alphaToMorse(" sos  a "));
    }

    @Test
    public void sendsTheCodeOnTheTorchWithBeepsAndStopsOnSecondPressOrBack() throws InterruptedException {
        MainActivity main = Screen.launch().get();
        main.findViewById(R.id.morse).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MorseActivity morse = Robolectric.buildActivity(MorseActivity.class, intent).setup().get();
        TextView txt = morse.findViewById(R.id.txt);
        TextView progress = morse.findViewById(R.id.result_color);
        Button send = morse.findViewById(R.id.on);

        txt.setText("so!");
        // A text containing '!' is refused whole: the field stays empty and a toast explains why.
        assertEquals("", txt.getText().toString());
        assertEquals(morse.getString(R.string.only_english_or_number), ShadowToast.getTextOfLatestToast());

        txt.setText("Et");
        morse.findViewById(R.id.toMorseBtn).performClick();
        assertEquals(". -", ((TextView) morse.findViewById(R.id.result)).getText().toString());

        send.performClick();
        assertEquals(morse.getString(R.string.stop), send.getText().toString());
        ((Thread) ReflectionHelpers.getField(morse, "threadMorse")).join(5000);
        // After the send thread ends, the first posted UI update shows the dot as progress.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(".", progress.getText().toString());
        SoundPool sounds = ReflectionHelpers.getField(morse, "soundPool");
        // "Et" gives one short beep for its dot and one long beep for its dash.
        assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.beep01).size());
        assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.beep01_long).size());
        Camera camera = morse.mCamera;

        // A second press stops sending, clears the progress and leaves the torch off.
        send.performClick();
        assertEquals(morse.getString(R.string.send), send.getText().toString());
        assertEquals("", progress.getText().toString());
        assertFalse(Screen.torchOn(camera));

        morse.findViewById(R.id.back).performClick();
        // The back button releases the camera as well as finishing the screen.
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(morse.isFinishing());
    }

    @Test
    public void leavingWithoutBackReleasesTheCamera() throws InterruptedException {
        // The Morse screen is built on its own here, so the permissions are granted directly
        // rather than through Screen.launch.
        Screen.grant();
        ActivityController<MorseActivity> controller = Robolectric.buildActivity(MorseActivity.class).setup();
        MorseActivity morse = controller.get();
        ((TextView) morse.findViewById(R.id.result)).setText(".");
        morse.findViewById(R.id.on).performClick();
        ((Thread) ReflectionHelpers.getField(morse, "threadMorse")).join(5000);
        Camera camera = morse.mCamera;

        // Pause, stop and destroy without a back press must still release the camera.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }
}
