package com.quavavo.lightbulb;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Starts the app as Android does and plays it: frames drawn on an 800x1600 canvas, taps on DrawView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public abstract class AppTest {
    MainActivity activity;
    DrawView view;
    /**
     * 800x1600 px is the 400x800 dp screen at xhdpi's density of 2, the size DrawView gets.
     */
    final Bitmap screen = Bitmap.createBitmap(800, 1600, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(screen);

    void start() {
        // setup() creates, starts, resumes and shows the activity, so DrawView is laid out before
        // the first frame.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = (DrawView) layout.getChildAt(0);
        frames(1);
    }

    /** Draws n frames, letting each frame's 2 ms timer and any posted ad callback run. */
    void frames(int n) {
        for (int k = 0; k < n; k++) {
            view.draw(canvas);
            // Idling the main looper runs the load and dismissal callbacks the stubs post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
    }

    void touch(int action, float x, float y) {
        // Sent straight to DrawView, not through the window, so the banner never takes these
        // touches.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A finger put down and lifted, then a frame. */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }
}
