/*
 * Tests how ads fit into play: the interstitial shown when leaving the menu and at exit, the
 * second interstitial after a run of turns, and the banner. Each test starts the activity through
 * AppTest.start, then drives DrawView with touches and frames. The InterstitialAd class used here
 * posts its load and dismiss callbacks to the main looper, so they run only when frames() idles
 * it. A press sends ACTION_DOWN alone, which lets a test see the state before the dismissal runs.
 */
package com.quavavo.lightbulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;

/** Start, turns and exit through loaded interstitials, the banner, and ad requests. */
public class AdsTest extends AppTest {

    /** Puts a finger down; the stand-in's interstitial, if shown, is dismissed on the next frame. */
    void press(float x, float y) {
        // No frame follows, so a dismissal posted by show() stays queued until the test's next
        // frames() call.
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    @Test
    public void startAndExitWaitForInterstitialOneWhichIsRequestedAgain() {
        // start() idles the looper once, which runs both load callbacks, so both ad fields are set
        // by the next lines.
        start();
        InterstitialAd first = view.mInterstitialAd;
        assertNotNull(first);
        assertNotNull(view.mInterstitialAd2);

        press(400, 800);
        // The change to the game page waits for the dismissal, so action is still 0 until a frame
        // idles the looper.
        assertEquals(0, view.action);
        frames(1);
        assertEquals(1, view.action);
        InterstitialAd second = view.mInterstitialAd;
        assertNotNull(second);
        // A new instance after the dismissal shows that interstitial one is loaded again.
        assertNotSame(first, second);

        frames(1);
        press(702, 98);
        assertEquals(1, view.action);
        // Two frames are drawn here, and the test expects the return to action 0 and a newly
        // loaded interstitial one by then.
        frames(2);
        assertEquals(0, view.action);
        assertNotSame(second, view.mInterstitialAd);
        assertNotNull(view.mInterstitialAd);
        assertEquals(0xFFF08C00, screen.getPixel(150, 800));
    }

    @Test
    public void theTurnThatReachesAdsAWaitsForInterstitialTwo() {
        start();
        // With interstitial one cleared, the start tap goes straight to screen 1.
        view.mInterstitialAd = null;
        tap(400, 800);
        for (int turn = 1; turn <= 4; turn++) {
            tap(GameTest.RIGHT_X, GameTest.MID_Y);
        }
        assertEquals(5, view.screen);
        InterstitialAd shown = view.mInterstitialAd2;

        // The turn that reaches the threshold is deferred: screen 5 holds until the next frame
        // runs the dismissal, and the turn then applies.
        press(GameTest.LEFT_X, GameTest.MID_Y);
        assertEquals(5, view.screen);
        frames(1);
        assertEquals("the dismissal turns left", 4, view.screen);
        assertNotSame(shown, view.mInterstitialAd2);
        assertNotNull(view.mInterstitialAd2);

        // The count restarts with a new threshold of 2 to 5 turns.
        int turns = 0;
        boolean deferred;
        // The count restarts here. For example, with a threshold of 3, the first two presses move
        // to 5 and 6, the third is deferred, and its frame brings the screen to 7 = 4 + 3.
        do {
            turns++;
            int before = view.screen;
            press(GameTest.RIGHT_X, GameTest.MID_Y);
            deferred = view.screen == before;
            frames(1);
        } while (!deferred && turns < 6);
        assertTrue(deferred);
        assertTrue("turns: " + turns, turns >= 2 && turns <= 5);
        assertEquals(4 + turns, view.screen);
    }

    @Test
    public void bothPagesShowTheBanner() {
        start();
        // Child 1 is the AdView, which MainActivity adds to the FrameLayout after DrawView.
        View banner = ((ViewGroup) view.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());

        view.mInterstitialAd = null;
        tap(400, 800);
        // After the banner is hidden by hand, one game frame must make it visible again, because
        // showBannerAd reloads whenever it is not VISIBLE.
        banner.setVisibility(View.GONE);
        frames(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
