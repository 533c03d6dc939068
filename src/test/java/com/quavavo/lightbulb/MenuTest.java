/*
 * Tests the menu page: its layout read from fixed pixels, the launch counter OPENVAL, the MUSIC
 * and VIBRATE toggles, and the buttons that open other apps or pages. Taps aim at button centres
 * on the 800x1600 canvas. opened() takes the next started-activity intent that Robolectric
 * recorded, so each call uses up one intent. Preferences written before start() are what the new
 * view reads, and each start() creates a new activity, which counts as another launch.
 */
package com.quavavo.lightbulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The menu page: start, launch count, sound and vibrate toggles, policy, like and facebook. */
public class MenuTest extends AppTest {
    // Centres of the menu's buttons on 800x1600: buttonR is 140 with 28 between buttons.
    static final int SOUND_X = 702, VIBRATE_X = 534, TOP_Y = 98, SLOT2_Y = 266, SLOT3_Y = 434;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences that the tests read and write, under the keys OPENVAL,
     * MUSIC and VIBRATE.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    String opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null when no activity was started; otherwise it returns the intent's action and
        // data URI joined by a space.
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void startShowsTheMenuFullScreen() {
        start();
        // The xhdpi density of 2 turns 400x800 dp into 800x1600 px.
        assertEquals(800, view.getWidth());
        assertEquals(1600, view.getHeight());
        assertEquals(0, view.action);
        assertEquals(0xFF1B2A49, screen.getPixel(400, 1300)); // fon1
        assertEquals(0xFFF08C00, screen.getPixel(150, 800)); // start, in the middle
        assertEquals(0xFFE0E0E0, screen.getPixel(40, 40)); // policy, top left
        assertEquals(0xFF2E9E44, screen.getPixel(640, 40)); // sound on, top right
        assertEquals(0xFF1E6FA8, screen.getPixel(470, 40)); // vibrate on, left of it
        assertEquals(0xFF3B5998, screen.getPixel(640, 208)); // fb below the sound toggle
    }

    @Test
    public void eachLaunchIsCountedAndTheFourthShowsLike() {
        start();
        assertEquals(1, prefs.getInt("OPENVAL", 0));
        frames(3);
        // A launch is counted once per start, not once per frame.
        assertEquals(1, prefs.getInt("OPENVAL", 0));

        // Seeding OPENVAL with 2 makes the next start count 3, and the start after it count 4.
        prefs.edit().putInt("OPENVAL", 2).commit();
        start();
        assertEquals(3, prefs.getInt("OPENVAL", 0));
        assertEquals(0xFF3B5998, screen.getPixel(640, 208));

        start();
        assertEquals(4, prefs.getInt("OPENVAL", 0));
        // At a count of 4, like takes slot 2 and fb moves to slot 3 at y 376.
        assertEquals(0xFFD81B60, screen.getPixel(640, 208)); // like below the sound toggle
        assertEquals(0xFF3B5998, screen.getPixel(640, 376)); // fb one slot down
    }

    @Test
    public void soundTogglesOncePerTapAndClicksWhenTurnedOn() {
        start();
        tap(SOUND_X, TOP_Y);
        // The first tap comes too early and is refused; after 25 frames a tap is accepted.
        assertTrue("too early: musicHandler is below 50", prefs.getBoolean("MUSIC", true));

        frames(25);
        tap(SOUND_X, TOP_Y);
        assertFalse(prefs.getBoolean("MUSIC", true));
        assertEquals(0xFF7A7A7A, screen.getPixel(640, 40)); // sound_off
        // Turning sound off plays no click.
        assertFalse(shadowOf(view.sp).wasResourcePlayed(R.raw.click));

        tap(SOUND_X, TOP_Y);
        // A second tap right after the first is refused, so one tap flips the flag only once.
        assertFalse("one tap flips it once", prefs.getBoolean("MUSIC", true));

        frames(25);
        tap(SOUND_X, TOP_Y);
        assertTrue(prefs.getBoolean("MUSIC", false));
        assertEquals(0xFF2E9E44, screen.getPixel(640, 40));
        // Turning sound back on plays the click.
        assertTrue(shadowOf(view.sp).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void vibrateToggles() {
        start();
        frames(25);
        tap(VIBRATE_X, TOP_Y);
        assertFalse(prefs.getBoolean("VIBRATE", true));
        assertEquals(0xFF5A5A5A, screen.getPixel(470, 40)); // vibrate_off
        // The vibrate toggle leaves the sound flag and its icon as they were.
        assertEquals(0xFF2E9E44, screen.getPixel(640, 40)); // sound stays on

        frames(25);
        tap(VIBRATE_X, TOP_Y);
        assertTrue(prefs.getBoolean("VIBRATE", false));
        assertEquals(0xFF1E6FA8, screen.getPixel(470, 40));
    }

    @Test
    public void policyOpensItsPage() {
        start();
        // At (98, 98) is the centre of the policy button, top left.
        tap(98, 98);
        assertEquals(Intent.ACTION_VIEW + " https://privacy-policy.example/", opened());
    }

    @Test
    public void likeOpensTheStoreElseItsWebPage() {
        // A stored count of 3 becomes 4 at start, so like sits in slot 2.
        prefs.edit().putInt("OPENVAL", 3).commit();
        start();
        tap(SOUND_X, SLOT2_Y);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.quavavo.lightbulb", opened());

        String web = "https://play.google.com/store/apps/details?id=com.quavavo.lightbulb";
        // With checkActivities on, an intent starts only if something resolves it. Only the web
        // address is registered, so the test expects the store link to fall back to it.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        tap(SOUND_X, SLOT2_Y);
        assertEquals(Intent.ACTION_VIEW + " " + web, opened());
    }

    @Test
    public void facebookOpensTheAppByItsVersionElseTheGroupPage() {
        String group = "https://www.facebook.com/groups/100000000000000";
        start();
        // With no fb package installed, the tap opens the group's web page.
        tap(SOUND_X, SLOT2_Y);
        assertEquals(Intent.ACTION_VIEW + " " + group, opened());

        // Version 3002850 gives the facewebmodal link and 3002849 the page link, so the choice
        // turns between these two codes.
        installFacebook(3002850, true);
        tap(SOUND_X, SLOT2_Y);
        assertEquals(Intent.ACTION_VIEW + " fb://facewebmodal/f?href=" + group, opened());

        installFacebook(3002849, true);
        tap(SOUND_X, SLOT2_Y);
        assertEquals(Intent.ACTION_VIEW + " fb://page/100000000000000", opened());

        // A disabled install counts as none. The assertNull shows that one tap starts exactly one
        // intent.
        installFacebook(3002850, false);
        tap(SOUND_X, SLOT2_Y);
        assertEquals(Intent.ACTION_VIEW + " " + group, opened());
        assertNull(opened());
    }

    @Test
    public void facebookMovesBelowLike() {
        prefs.edit().putInt("OPENVAL", 3).commit();
        start();
        // With like shown, fb is found one slot lower.
        tap(SOUND_X, SLOT3_Y);
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/groups/100000000000000", opened());
        assertNull(opened());
    }

    /**
     * Registers a package under fb's package name with the given version code and enabled flag in
     * Robolectric's package manager.
     */
    private void installFacebook(int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
