/*
 * Tests the game page with both interstitial fields cleared, so start, turns and exit act at once.
 * startGame starts the app, drops the ads and taps start. Each check reads the bulb from one pixel
 * of the last frame, the sound pool and vibrator through Robolectric shadows, and each screen's
 * tool bitmaps through reflection.
 */
package com.quavavo.lightbulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** The game page with no interstitial loaded: start, turns, the tool, finger lift and exit. */
public class GameTest extends AppTest {
    /**
     * Touch points in canvas pixels: the arrows at the left and right edges at MID_Y, and the spot
     * that plays the tool at CENTRE_Y.
     */
    static final int LEFT_X = 30, RIGHT_X = 780, MID_Y = 800, CENTRE_Y = 1200;
    /**
     * OFF is the unlit bulb; ON_2 and ON_3 are the colours of the two stages the played tool
     * alternates between.
     */
    static final int OFF = 0xFF555555, ON_2 = 0xFFFFD600, ON_3 = 0xFFFF8A00;

    void startGame() {
        start();
        // Clearing both loaded ads means no turn or exit waits for a dismissal.
        view.mInterstitialAd = null;
        view.mInterstitialAd2 = null;
        tap(400, 800);
    }

    /** The colour of the bulb drawn on the last frame. */
    int bulb() {
        return screen.getPixel(250, 800);
    }

    Bitmap frame(int screenNumber, int frameNumber) throws ReflectiveOperationException {
        // Reads the field bitmap_tool<screen>_<frame> by reflection, so frame(3, 2) reads
        // bitmap_tool3_2. A field that does not exist throws, hence the throws clause.
        return (Bitmap) DrawView.class.getDeclaredField("bitmap_tool" + screenNumber + "_" + frameNumber).get(view);
    }

    @Test
    public void startLeavesTheMenuForScreenOne() {
        startGame();
        assertTrue(view.bitmap_start.isRecycled());
        assertEquals(1, view.action);
        assertEquals(1, view.screen);
        assertTrue(shadowOf(view.sp).wasResourcePlayed(R.raw.click));
        assertEquals(OFF, bulb());
        assertEquals(0xFFC62828, screen.getPixel(640, 40)); // exit, top right
    }

    @Test
    public void arrowsTurnThroughTwelveScreensAndWrap() throws ReflectiveOperationException {
        startGame();
        for (int turn = 1; turn <= 12; turn++) {
            tap(RIGHT_X, MID_Y);
            // The screen wraps after 12: turn 12 gives 12 % 12 + 1 = 1. Each turn expects the new
            // screen's three frames to be loaded and the previous screen's frames to be recycled.
            int now = turn % 12 + 1;
            assertEquals(now, view.screen);
            assertEquals(OFF, bulb());
            for (int f = 1; f <= 3; f++) {
                assertFalse(frame(now, f).isRecycled());
                assertTrue(frame(turn, f).isRecycled());
            }
        }
        // Going left from screen 1 wraps to 12.
        tap(LEFT_X, MID_Y);
        assertEquals(12, view.screen);
        tap(LEFT_X, MID_Y);
        assertEquals(11, view.screen);
        assertTrue(frame(12, 1).isRecycled());
    }

    @Test
    public void centreTapPlaysTheScreensToolAndAnotherStopsIt() {
        startGame();
        tap(400, CENTRE_Y);
        // The first centre tap on screen 1 is ignored. A turn and one more frame are needed before
        // the tool plays.
        assertEquals("ignored before allPlayedTime reaches 4", OFF, bulb());

        tap(RIGHT_X, MID_Y);
        frames(1);
        tap(400, CENTRE_Y);
        assertEquals(ON_2, bulb());
        assertTrue(shadowOf(view.sp).wasResourcePlayed(R.raw.sound_02));
        // The sound follows the screen, so on screen 2 sound_02 plays and sound_01 does not.
        assertFalse(shadowOf(view.sp).wasResourcePlayed(R.raw.sound_01));
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(60, vibrator.getMilliseconds());

        frames(5);
        assertEquals(ON_3, bulb());
        // Over the later frames the playback count of sound_02 stays at 1.
        assertEquals("the loop starts once, not on every frame", 1, shadowOf(view.sp).getResourcePlaybacks(R.raw.sound_02).size());
        frames(6);
        assertEquals("back to the first stage after 20 ms", ON_2, bulb());

        tap(400, CENTRE_Y);
        assertEquals(OFF, bulb());
    }

    @Test
    public void playIsSilentAndStillWithSoundAndVibrateOff() {
        // The flags are written before start() so the new view reads them when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("MUSIC", false).putBoolean("VIBRATE", false).commit();
        startGame();
        // One extra frame after startGame is enough here for the centre tap to be accepted on
        // screen 1.
        frames(1);
        tap(400, CENTRE_Y);
        assertEquals(ON_2, bulb());
        assertFalse(shadowOf(view.sp).wasResourcePlayed(R.raw.sound_01));
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void fingerLiftRestartsTheFrameTimer() {
        startGame();
        frames(1);
        tap(400, CENTRE_Y);
        frames(5);
        assertEquals(ON_3, bulb());
        // A lift with no new press must still restart the frame timer, so one frame brings back
        // the first stage.
        touch(MotionEvent.ACTION_UP, 400, CENTRE_Y);
        frames(1);
        assertEquals(ON_2, bulb());
    }

    @Test
    public void exitReturnsToTheMenuDrawnAgain() {
        startGame();
        tap(702, 98);
        assertEquals(0, view.action);
        // Exit draws the menu again, and the test expects the recycled start bitmap to be loaded
        // again.
        assertFalse(view.bitmap_start.isRecycled());
        assertEquals(0xFF1B2A49, screen.getPixel(400, 1300));
        assertEquals(0xFFF08C00, screen.getPixel(150, 800));
    }
}
