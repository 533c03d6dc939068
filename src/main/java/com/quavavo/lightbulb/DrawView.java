/*
 * Draws and drives a two-page touch toy on one custom View: a menu page (action 0) with start,
 * privacy, sound, vibration, like and link buttons, and a play page (action 1) that cycles through
 * twelve screens, each with three images swapped while a looping sound plays. onDraw decodes and
 * scales images for the current page and screen when they are needed, frees the previous screen's
 * images, and picks the frame from pila and elapsedTime. It then posts a 2 ms runnable that
 * invalidates again and advances the shared counters elapsedTime, allPlayedTime and musicHandler.
 * onTouchEvent hit-tests taps against the same geometry onDraw uses, changes action, screen, pila,
 * music and vibrate, and saves the settings in the default SharedPreferences. Two interstitial ads
 * gate transitions: the first is shown on start and exit and its dismissal performs the page
 * switch, and the second is shown every few arrow taps and its dismissal performs the held-back
 * screen turn.
 */
package com.quavavo.lightbulb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

/**
 * Fields are read and written by onDraw, onTouchEvent and the ad callbacks alike, so a change to
 * one flag usually has to be mirrored in all three paths; the screen turn, for instance, is
 * written out both in the arrow handlers and in the second ad's dismissal callback.
 */
class DrawView extends View {

    /**
     * Ad for the start and exit transitions. It is null until a load succeeds, after a failed load
     * and after each dismissal, and while it is null the touch handler switches pages directly.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Ad shown on an arrow tap once adsCount reaches adsA; while it is null the arrow turns the
     * screen at once.
     */
    public InterstitialAd mInterstitialAd2;
    /**
     * The constructor's Activity cast to MyAdListener; onDraw asks it for a banner on both pages.
     */
    private final MyAdListener myAdListener;
    /**
     * One-shot load flags. fl0 means the menu images are decoded and scaled, fl1 that the play
     * page arrows and exit icon are ready and isTool was reset, fl2 that the current screen's
     * images were checked and elapsedTime restarted. Clearing fl0 or fl2 makes the next draw redo
     * that work; fl1 is set once and not cleared anywhere in this class.
     */
    boolean fl0, fl1, fl2;
    /**
     * Built with the SoundPool constructor that takes a stream count, hence the deprecation
     * suppression; it plays both the click and the per-screen loops.
     */
    @SuppressWarnings("deprecation")
    SoundPool sp;
    /**
     * soundStop holds the stream id returned by the latest loop start, which is what stop needs,
     * while sound_click is the sample id of the click loaded in the constructor.
     */
    public int soundStop, sound_click;
    /**
     * action is the page shown, 0 for the menu and 1 for the play page; screen runs from 1 to 12
     * and wraps at both ends; lastscreen is the screen left by the latest arrow tap, whose images
     * are freed once the new screen has loaded; i is the loop counter used to reset isTool.
     */
    int fon_scr, i = 1, action, screen = 1, lastscreen = 1, sound10_1;
    StringBuilder sb;
    /**
     * Menu page images, decoded and scaled while fl0 is false.
     */
    Bitmap bitmap_fon, bitmap_fon2, bitmap_fon3, bitmap_fb, bitmap_sound_on, bitmap_sound_off, bitmap_vibrate_on, bitmap_vibrate_off, bitmap_start, bitmap_like, bitmap_policy;
    /**
     * Three frames per screen: image 1 is shown while idle, images 2 and 3 alternate while the
     * tool runs. Only screens flagged in isTool hold live bitmaps.
     */
    Bitmap bitmap_tool1_1, bitmap_tool1_2, bitmap_tool1_3, bitmap_tool2_1, bitmap_tool2_2, bitmap_tool2_3, bitmap_tool3_1, bitmap_tool3_2, bitmap_tool3_3, bitmap_tool4_1, bitmap_tool4_2, bitmap_tool4_3;
    Bitmap bitmap_tool5_1, bitmap_tool5_2, bitmap_tool5_3, bitmap_tool6_1, bitmap_tool6_2, bitmap_tool6_3, bitmap_tool7_1, bitmap_tool7_2, bitmap_tool7_3, bitmap_tool8_1, bitmap_tool8_2, bitmap_tool8_3;
    Bitmap bitmap_tool9_1, bitmap_tool9_2, bitmap_tool9_3, bitmap_tool10_1, bitmap_tool10_2, bitmap_tool10_3, bitmap_tool11_1, bitmap_tool11_2, bitmap_tool11_3, bitmap_tool12_1, bitmap_tool12_2, bitmap_tool12_3;
    /**
     * bitmap_pila is the frame drawn on the play page, a full-canvas scaled copy of one of the
     * tool images.
     */
    Bitmap bitmap_pila, bitmap_left, bitmap_right, bitmap_exit;
    /**
     * canvX and canvY are the canvas size from the latest draw and feed every hit test in
     * onTouchEvent, so touches are matched against the layout of the last drawn frame. buttonR is
     * the side of the square icons.
     */
    float canvX, canvY, touchX, touchY, x, y, buttonR, touchX1, touchY1;
    /**
     * pila is true while the current screen's tool runs, toggled by a centre tap; right keeps the
     * direction of the last arrow tap so the second ad's dismissal can finish the same turn;
     * isNewScreen marks that a newly decoded screen still has to free the previous one;
     * isSoundPlayed and isVibrate latch so the loop and the buzz start once per run, until a
     * finger lifts.
     */
    boolean first, pila, right, kosanie, isPlay, firstEntry = true, isNewScreen, isLikeVisible,
            isPlayed, isSoundPlayed, isMusicPlayed1, isMusicPlayed2, isVibrate;
    /**
     * isTool[k] is true while screen k+1's three images are decoded; onDraw sets it on decoding
     * and buttonsRecycle clears it on freeing.
     */
    boolean[] isTool = {false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Package name placed in both store links opened by the like button.
     */
    final String appPackageName = "com.quavavo.lightbulb";
    SharedPreferences preferences;
    private Vibrator v;
    Paint p;
    int MAX_TOUCHPOINTS = 1;
    /**
     * musicHandler is the debounce counter for the menu toggles: each toggle resets it to 0 and
     * each tick adds speedHandler.
     */
    private int speedHandler = 2, musicHandler = 0; // Интервал в работе и в таймере 2 милисекунды секунды
    /**
     * elapsedTime picks the animation frame and restarts at 20; allPlayedTime counts from the
     * start of play and gates centre taps. Both grow by speedHandler per tick, so they count ticks
     * times 2 rather than measured milliseconds.
     */
    private int elapsedTime, allPlayedTime; // Таймер в таймере
    /**
     * music and vibrate are the saved settings; isAds false asks the next play page draw to choose
     * a new adsA.
     */
    private boolean music, vibrate, isAds = true;
    // текущие настройки вибро и звука
    private int openVal, ads, adsA = 5, adsCount; // определяем когда открыть вторую страницу бесшовного перехода
    /**
     * SoundPool sample ids of the looping sound for each screen, indexed by screen - 1.
     */
    int[] sound1 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Reads the three stored settings, casts the Activity to MyAdListener, which throws
     * ClassCastException unless it implements it, loads thirteen samples and starts loading both
     * ads. SoundPool loads samples asynchronously, so a play right after construction may find its
     * sample not ready yet.
     */
    public DrawView(Activity context) {
        super(context);

        // Defaults apply on a first run: sound and vibration on, launch count 0.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        music = preferences.getBoolean("MUSIC", true);
        vibrate = preferences.getBoolean("VIBRATE", true);
        openVal = preferences.getInt("OPENVAL", 0);

        myAdListener = (MyAdListener) context;
        v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        p = new Paint();
        // At most one stream at a time, on the music stream.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sound1[0] = sp.load(getContext(), R.raw.sound_01, 1);
        sound1[1] = sp.load(getContext(), R.raw.sound_02, 1);
        sound1[2] = sp.load(getContext(), R.raw.sound_03, 1);
        sound1[3] = sp.load(getContext(), R.raw.sound_04, 1);
        sound1[4] = sp.load(getContext(), R.raw.sound_05, 1);
        sound1[5] = sp.load(getContext(), R.raw.sound_06, 1);
        sound1[6] = sp.load(getContext(), R.raw.sound_07, 1);
        sound1[7] = sp.load(getContext(), R.raw.sound_08, 1);
        sound1[8] = sp.load(getContext(), R.raw.sound_09, 1);
        sound1[9] = sp.load(getContext(), R.raw.sound_10, 1);
        sound1[10] = sp.load(getContext(), R.raw.sound_11, 1);
        sound1[11] = sp.load(getContext(), R.raw.sound_12, 1);
        sound_click = sp.load(getContext(), R.raw.click, 1);


        // Both ads start loading here; afterwards each is requested again only after a dismissal
        // or a failed show, not after a failed load.
        requestNewInterstitial();
        requestNewInterstitial2();
    }

    /**
     * Loads the start/exit ad into mInterstitialAd and attaches the callback that performs the
     * page switch the tap held back.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The tap that showed the ad did not switch pages, so dismissal
                                // does it: from the menu it enters the play page and restarts
                                // allPlayedTime, from the play page it returns to the menu.
                                if (action == 0) {
                                    action = 1;
                                    allPlayedTime = 0;
                                } else {
                                    action = 0;
                                }
                                if (music) {
                                    // The click that a direct switch plays at the tap is played
                                    // here instead, after the ad closes.
                                    sp.play(sound_click, 1, 1, 1, 0, 1);
                                }
                                // Clearing fl2 makes the next play page draw re-check the current
                                // screen's images and restart elapsedTime.
                                fl2 = false;
                                // The shown ad is used up; with null the taps switch pages
                                // directly until the new request below delivers an ad.
                                mInterstitialAd = null;
                                requestNewInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The tap still takes effect, and a new ad is requested.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No new request is made here, so taps switch pages directly while this
                        // stays null.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Loads the ad shown on arrow taps; its dismissal finishes the turn the tap held back, taking
     * the direction from right.
     */
    public void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest,

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd2 = interstitialAd;

                        mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd2 = null;
                                // Same wrap as the arrow handlers: left from 1 gives 12, right
                                // from 12 gives 1.
                                if (!right) {
                                    if (screen == 1) {
                                        screen = 12;
                                    } else {
                                        screen--;
                                    }
                                } else {
                                    if (screen == 12) {
                                        screen = 1;
                                    } else {
                                        screen++;
                                    }
                                }
                                if (music) {
                                    sp.play(sound_click, 1, 1, 1, 0, 1);
                                }
                                // As on a turn without an ad, the new screen starts idle and the
                                // loop of the old one is stopped.
                                fl2 = false;
                                pila = false;
                                sp.stop(soundStop);
                                isSoundPlayed = false;
                                // isAds false makes the next draw pick a new adsA, and adsCount
                                // restarts so the next ad comes after that many more arrow taps.
                                isAds = false;
                                adsCount = 0;
                                requestNewInterstitial2();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The deferred turn still happens, and a new ad is requested.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Arrow taps then turn the screen directly while this stays null.
                        mInterstitialAd2 = null;
                    }
                });
    }


    /**
     * Draws one frame for the page in action and then schedules the next frame, so the view keeps
     * redrawing while it is drawn; all animation moves through the counters that the scheduled
     * runnable advances.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Used only to pick the next adsA.
        Random ran = new Random();
        sb = new StringBuilder();
        canvX = canvas.getWidth();
        canvY = canvas.getHeight();
        // buttonR is a fifth of the gap above the start button. The start button is 3/4 of the
        // width wide and a third of that tall, centred vertically, so for 1080x1920 it is 810x270
        // with its top at 960 - 135 = 825, giving buttonR = 165 and icon margins of 33.
        buttonR = (canvY / 2 - (canvX - canvX / 8 - canvX / 8) / 6) / 5;


        // count app launches

        if (firstEntry) {
            //определяем сколько раз запущено приложение с начала установки (или с последнего удаления)
            openVal++;

            // firstEntry is true only for the first draw of this view instance, so the stored
            // count grows by one per DrawView created; apply writes it without waiting.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putInt("OPENVAL", openVal);
            editor.apply();

            // и первое появление
            firstEntry = false;
        }

        // разрешаем после некоторого количества запусков поставить лайк игре
        if (openVal >= 4) {
            // From the fourth counted launch on, for example a stored 3 becoming 4 on this draw,
            // the like button is shown and the link button moves down one slot.
            isLikeVisible = true;
        }

        // показываем banner ad на обеих страницах
        if (action == 0) {
            // Requested on every frame of either page; what a repeated call does is left to
            // MyAdListener.
            myAdListener.showBannerAd();
        }
        if (action == 1) {
            myAdListener.showBannerAd();
        }


        // start 1 page
        if (action == 0) {
            // Menu images are decoded and scaled once per fl0 cycle; actionStartRecycle frees them
            // and clears fl0 when play starts, so a return to the menu decodes them again.
            if (!fl0) {

                bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon1);
                bitmap_sound_on = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
                bitmap_sound_off = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
                bitmap_vibrate_on = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_on);
                bitmap_vibrate_off = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_off);
                bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.button_start);
                bitmap_fb = BitmapFactory.decodeResource(getResources(), R.drawable.fb);
                bitmap_like = BitmapFactory.decodeResource(getResources(), R.drawable.like);
                bitmap_policy = BitmapFactory.decodeResource(getResources(), R.drawable.policy);

                bitmap_sound_on = Bitmap.createScaledBitmap(bitmap_sound_on, (int) (buttonR), (int) (buttonR), true);
                bitmap_sound_off = Bitmap.createScaledBitmap(bitmap_sound_off, (int) (buttonR), (int) (buttonR), true);
                bitmap_vibrate_on = Bitmap.createScaledBitmap(bitmap_vibrate_on, (int) (buttonR), (int) (buttonR), true);
                bitmap_vibrate_off = Bitmap.createScaledBitmap(bitmap_vibrate_off, (int) (buttonR), (int) (buttonR), true);
                // 3/4 of the canvas width wide and a third of that high, the same box the start
                // hit test in onTouchEvent checks.
                bitmap_start = Bitmap.createScaledBitmap(bitmap_start, (int) (canvX - canvX / 8 - canvX / 8), (int) ((canvX - canvX / 8 - canvX / 8)) / 3, true);
                bitmap_fb = Bitmap.createScaledBitmap(bitmap_fb, (int) (buttonR), (int) (buttonR), true);
                bitmap_like = Bitmap.createScaledBitmap(bitmap_like, (int) (buttonR), (int) (buttonR), true);
                bitmap_policy = Bitmap.createScaledBitmap(bitmap_policy, (int) (buttonR), (int) (buttonR), true);

                bitmap_fon = Bitmap.createScaledBitmap(bitmap_fon, (int) (canvX), (int) (canvY), true);
                fl0 = true;
            }
            canvas.drawBitmap(bitmap_fon, 0, 0, null);
            // Left edge at canvX/8 and top at canvY/2 minus a sixth of 3/4 of the width, which
            // centres the button vertically.
            canvas.drawBitmap(bitmap_start, canvX / 8, (canvY / 2) - (canvX - canvX / 8 - canvX / 8) / 6, null);
            canvas.drawBitmap(bitmap_policy, (buttonR / 5), (buttonR / 5), null);

            if (music) {
                // Icons sit a margin of buttonR/5 from the top right corner; each next icon to the
                // left or down is offset by buttonR plus that margin, so with buttonR 165 and
                // width 1080 the sound icon is at x 882 and the vibration icon at x 684.
                canvas.drawBitmap(bitmap_sound_on, (canvX - buttonR - buttonR / 5), (buttonR / 5), null);
            }

            if (!music) {
                canvas.drawBitmap(bitmap_sound_off, (canvX - buttonR - buttonR / 5), (buttonR / 5), null);
            }

            if (vibrate) {
                canvas.drawBitmap(bitmap_vibrate_on, (canvX - buttonR - buttonR / 5 - buttonR - buttonR / 5), (buttonR / 5), null);
            }

            if (!vibrate) {
                canvas.drawBitmap(bitmap_vibrate_off, (canvX - buttonR - buttonR / 5 - buttonR - buttonR / 5), (buttonR / 5), null);
            }

            // With the like button the link button takes the third row of the right column;
            // without it the link button takes the like button's row, and the touch handler
            // mirrors both layouts.
            if (isLikeVisible) {

                canvas.drawBitmap(bitmap_like, (canvX - buttonR - buttonR / 5), (buttonR / 5 + buttonR + buttonR / 5), null);
                canvas.drawBitmap(bitmap_fb, (canvX - buttonR - buttonR / 5), (buttonR / 5 + buttonR + buttonR / 5 + buttonR + buttonR / 5), null);

            } else {
                canvas.drawBitmap(bitmap_fb, (canvX - buttonR - buttonR / 5), (buttonR / 5 + buttonR + buttonR / 5), null);
            }

        }

        // start 2 page
        if (action == 1) {

            // Runs on the first entry to the play page only: afterwards the arrows and exit icon
            // stay loaded and isTool is not reset again, even across returns to the menu.
            if (!fl1) {
                bitmap_left = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left);
                bitmap_right = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right);
                bitmap_exit = BitmapFactory.decodeResource(getResources(), R.drawable.exit);
                bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int) (buttonR), (int) (buttonR), true);

                // Starts with no screen marked as loaded, so the current screen is decoded below.
                for (i = 0; i <= 11; i++) {
                    isTool[i] = false;
                }
                isNewScreen = false;

                fl1 = true;
            }

            // Entered after each turn, finger lift and ad dismissal; images are decoded only when
            // isTool shows this screen has none, otherwise only elapsedTime restarts.
            if (!fl2) {
                // screen runs 1 to 12, so screen - 1 indexes isTool; images stay at their resource
                // size here and are scaled per frame below.
                if (!isTool[screen - 1]) {
                    if (screen == 1) {
                        bitmap_tool1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_1);
                        bitmap_tool1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_2);
                        bitmap_tool1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_1_3);
                    }

                    if (screen == 2) {
                        bitmap_tool2_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_1);
                        bitmap_tool2_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_2);
                        bitmap_tool2_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_2_3);
                    }

                    if (screen == 3) {
                        bitmap_tool3_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_1);
                        bitmap_tool3_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_2);
                        bitmap_tool3_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_3_3);
                    }

                    if (screen == 4) {
                        bitmap_tool4_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_1);
                        bitmap_tool4_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_2);
                        bitmap_tool4_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_4_3);
                    }

                    if (screen == 5) {
                        bitmap_tool5_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_1);
                        bitmap_tool5_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_2);
                        bitmap_tool5_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_5_3);
                    }

                    if (screen == 6) {
                        bitmap_tool6_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_1);
                        bitmap_tool6_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_2);
                        bitmap_tool6_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_6_3);
                    }

                    if (screen == 7) {
                        bitmap_tool7_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_1);
                        bitmap_tool7_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_2);
                        bitmap_tool7_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_7_3);
                    }

                    if (screen == 8) {
                        bitmap_tool8_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_1);
                        bitmap_tool8_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_2);
                        bitmap_tool8_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_8_3);
                    }

                    if (screen == 9) {
                        bitmap_tool9_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_1);
                        bitmap_tool9_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_2);
                        bitmap_tool9_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_9_3);
                    }

                    if (screen == 10) {
                        bitmap_tool10_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_1);
                        bitmap_tool10_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_2);
                        bitmap_tool10_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_10_3);
                    }

                    if (screen == 11) {
                        bitmap_tool11_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_11_1);
                        bitmap_tool11_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_11_2);
                        bitmap_tool11_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_11_3);
                    }

                    if (screen == 12) {
                        bitmap_tool12_1 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_12_1);
                        bitmap_tool12_2 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_12_2);
                        bitmap_tool12_3 = BitmapFactory.decodeResource(getResources(), R.drawable.tool_12_3);

                    }
                    // Marks the new screen loaded and tells the recycle step below that lastscreen
                    // can now be freed.
                    isTool[screen - 1] = true;
                    isNewScreen = true;
                }
                fl2 = true;
                elapsedTime = 0;
            }


            // меняем первую картинку в зависимости от экрана

            // 1 ЭТАП
            if (!pila) {
                // While idle, each screen shows its first image.
                if (screen == 1) {
                    bitmap_pila = bitmap_tool1_1;
                }

                if (screen == 2) {
                    bitmap_pila = bitmap_tool2_1;
                }

                if (screen == 3) {
                    bitmap_pila = bitmap_tool3_1;
                }

                if (screen == 4) {
                    bitmap_pila = bitmap_tool4_1;
                }

                if (screen == 5) {
                    bitmap_pila = bitmap_tool5_1;
                }

                if (screen == 6) {
                    bitmap_pila = bitmap_tool6_1;
                }

                if (screen == 7) {
                    bitmap_pila = bitmap_tool7_1;
                }

                if (screen == 8) {
                    bitmap_pila = bitmap_tool8_1;
                }

                if (screen == 9) {
                    bitmap_pila = bitmap_tool9_1;
                }

                if (screen == 10) {
                    bitmap_pila = bitmap_tool10_1;
                }

                if (screen == 11) {
                    bitmap_pila = bitmap_tool11_1;
                }

                if (screen == 12) {
                    bitmap_pila = bitmap_tool12_1;
                }
            }

            // 2 ЭТАП
            if (pila) {

                // While running, elapsedTime picks the frame: with ticks of 2 it reads 0, 2, 4, 6,
                // 8 for five frames of image 2, then 10 to 18 for five frames of image 3; at 20
                // neither branch matches, the frame keeps the previous image and the count
                // restarts.
                if (elapsedTime < 10) {
                    if (screen == 1) {
                        bitmap_pila = bitmap_tool1_2;
                    }

                    if (screen == 2) {
                        bitmap_pila = bitmap_tool2_2;
                    }

                    if (screen == 3) {
                        bitmap_pila = bitmap_tool3_2;
                    }

                    if (screen == 4) {
                        bitmap_pila = bitmap_tool4_2;
                    }

                    if (screen == 5) {
                        bitmap_pila = bitmap_tool5_2;
                    }

                    if (screen == 6) {
                        bitmap_pila = bitmap_tool6_2;
                    }

                    if (screen == 7) {
                        bitmap_pila = bitmap_tool7_2;
                    }

                    if (screen == 8) {
                        bitmap_pila = bitmap_tool8_2;
                    }

                    if (screen == 9) {
                        bitmap_pila = bitmap_tool9_2;
                    }

                    if (screen == 10) {
                        bitmap_pila = bitmap_tool10_2;
                    }

                    if (screen == 11) {
                        bitmap_pila = bitmap_tool11_2;
                    }

                    if (screen == 12) {
                        bitmap_pila = bitmap_tool12_2;
                    }

                    // isVibrate latches after one 60 ms buzz and is cleared on a finger lift, so
                    // each run between lifts buzzes once while vibration is on.
                    if (vibrate) {
                        if (isVibrate == false) {
                            v.vibrate(60);
                        }
                        isVibrate = true;
                    }
                }

                // 3 ЭТАП
                if (elapsedTime >= 10 && elapsedTime < 20) {
                    // Second half of the cycle, elapsedTime 10 to 18, shows the third image.
                    if (screen == 1) {
                        bitmap_pila = bitmap_tool1_3;
                    }

                    if (screen == 2) {
                        bitmap_pila = bitmap_tool2_3;
                    }

                    if (screen == 3) {
                        bitmap_pila = bitmap_tool3_3;
                    }

                    if (screen == 4) {
                        bitmap_pila = bitmap_tool4_3;
                    }

                    if (screen == 5) {
                        bitmap_pila = bitmap_tool5_3;
                    }

                    if (screen == 6) {
                        bitmap_pila = bitmap_tool6_3;
                    }

                    if (screen == 7) {
                        bitmap_pila = bitmap_tool7_3;
                    }

                    if (screen == 8) {
                        bitmap_pila = bitmap_tool8_3;
                    }

                    if (screen == 9) {
                        bitmap_pila = bitmap_tool9_3;
                    }

                    if (screen == 10) {
                        bitmap_pila = bitmap_tool10_3;
                    }

                    if (screen == 11) {
                        bitmap_pila = bitmap_tool11_3;
                    }

                    if (screen == 12) {
                        bitmap_pila = bitmap_tool12_3;
                    }
                }
                //возврат в первый этап
                if (elapsedTime >= 20) {
                    // Restarting at 0 sends the next frame back to the second image.
                    elapsedTime = 0;
                }

                //получаем звуки и музыку
                if (music && !isSoundPlayed) {
                    // The loop is started once while pila is true; finger-up stops it and clears
                    // isSoundPlayed, so the next frame starts it again. soundStop is the id used
                    // by the centre tap and by finger-up to stop the loop.
                    soundStop = sp.play(sound1[screen - 1], 1, 1, 1, -1, 1); // эту id возвращаем для stop
                    // The loop plays on the single stream of sp, so a click played later takes
                    // over that stream.
                    isSoundPlayed = true;
                }

            }
            // очищаем bitmaps прошлого экрана
            if (isNewScreen) {
                // Example: turning right from screen 1 sets lastscreen to 1; the next draw decodes
                // screen 2 and sets isNewScreen, and here screen 1's images are freed and
                // isTool[0] cleared. On the first entry lastscreen equals screen, so nothing is
                // freed and isNewScreen stays true until the next arrow tap clears it.
                if (lastscreen != screen && isTool[lastscreen - 1]) {
                    buttonsRecycle();
                    isNewScreen = false;
                }

            }

            // ran.nextInt(4) yields 0 to 3, so the next threshold is 2 to 5 arrow taps.
            if (!isAds) {
                adsA = ran.nextInt(4) + 2;
                isAds = true;
            }

            // Scales the chosen image to the full canvas on each frame; the field then refers to
            // the scaled copy, not to the tool image.
            bitmap_pila = Bitmap.createScaledBitmap(bitmap_pila, (int) canvX, (int) canvY, true);
            canvas.drawBitmap(bitmap_pila, 0, 0, null);
            // Arrows are canvX/16 wide and canvX/8 tall, canvX/30 in from each side and centred
            // vertically; for width 1080 the left one is drawn from x 36 to 103.5.
            canvas.drawBitmap(bitmap_left, (canvX / 30), canvY / 2 - canvX / 16, null);
            canvas.drawBitmap(bitmap_right, (canvX - canvX / 30 - canvX / 16), canvY / 2 - canvX / 16, null);
            canvas.drawBitmap(bitmap_exit, (canvX - buttonR - buttonR / 5), (buttonR / 5), null);


        }

        // Timer for animation
        Handler animationHandler = new Handler();
        // Each draw posts one runnable 2 ms later that asks for another draw and adds speedHandler
        // to the three counters, so the counters advance per tick rather than by measured time.
        animationHandler.postDelayed(new Runnable() {
            public void run() {
                postInvalidate();
                elapsedTime = elapsedTime + speedHandler;
                allPlayedTime = allPlayedTime + speedHandler;
                musicHandler = musicHandler + speedHandler;
            }
        }, speedHandler);


    } // ЗАКРЫТИЕ ON DRAW


    //bitmaps recycle
    private void buttonsRecycle() {
        // Frees the three images of lastscreen and clears its isTool flag so a later visit decodes
        // them again; onDraw calls it only when isTool[lastscreen - 1] is true, because other
        // screens' fields may hold recycled images or none.
        if (lastscreen == 1) {
            bitmap_tool1_1.recycle();
            bitmap_tool1_2.recycle();
            bitmap_tool1_3.recycle();
        }
        if (lastscreen == 2) {
            bitmap_tool2_1.recycle();
            bitmap_tool2_2.recycle();
            bitmap_tool2_3.recycle();
        }
        if (lastscreen == 3) {
            bitmap_tool3_1.recycle();
            bitmap_tool3_2.recycle();
            bitmap_tool3_3.recycle();
        }
        if (lastscreen == 4) {
            bitmap_tool4_1.recycle();
            bitmap_tool4_2.recycle();
            bitmap_tool4_3.recycle();
        }
        if (lastscreen == 5) {
            bitmap_tool5_1.recycle();
            bitmap_tool5_2.recycle();
            bitmap_tool5_3.recycle();
        }
        if (lastscreen == 6) {
            bitmap_tool6_1.recycle();
            bitmap_tool6_2.recycle();
            bitmap_tool6_3.recycle();
        }
        if (lastscreen == 7) {
            bitmap_tool7_1.recycle();
            bitmap_tool7_2.recycle();
            bitmap_tool7_3.recycle();
        }
        if (lastscreen == 8) {
            bitmap_tool8_1.recycle();
            bitmap_tool8_2.recycle();
            bitmap_tool8_3.recycle();
        }
        if (lastscreen == 9) {
            bitmap_tool9_1.recycle();
            bitmap_tool9_2.recycle();
            bitmap_tool9_3.recycle();
        }
        if (lastscreen == 10) {
            bitmap_tool10_1.recycle();
            bitmap_tool10_2.recycle();
            bitmap_tool10_3.recycle();
        }
        if (lastscreen == 11) {
            bitmap_tool11_1.recycle();
            bitmap_tool11_2.recycle();
            bitmap_tool11_3.recycle();
        }
        if (lastscreen == 12) {
            bitmap_tool12_1.recycle();
            bitmap_tool12_2.recycle();
            bitmap_tool12_3.recycle();
        }
        isTool[lastscreen - 1] = false;
    }


    /**
     * Hit-tests first-finger presses against the layout of the last draw, and treats any finger
     * lift as the end of the current run of the tool's sound and vibration. Returns true for every
     * event, so the rest of the gesture keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The local action is the event type and shadows the page field, which is read as
        // this.action below.
        int action = event.getActionMasked();
        int index = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX(0);
                touchY = event.getY(0);

                // The menu block runs before the play block, so a tap that switches to the play
                // page is then tested against play page buttons in the same event.
                if (this.action == 0) {
                    // start game
                    if (touchX >= canvX / 8 && touchX <= canvX - canvX / 8 && touchY >= canvY / 2 - (canvX - canvX / 8 - canvX / 8) / 6 && touchY <= canvY / 2 + (canvX - canvX / 8 - canvX / 8) / 6) {

                        // The start box matches the drawn button, x from canvX/8 to 7/8 of the
                        // width and y within a sixth of 3/4 of the width of the centre, e.g. x 135
                        // to 945 and y 825 to 1095 for 1080x1920. Menu images are freed before the
                        // switch whether or not an ad is shown.
                        actionStartRecycle();

                        isNewScreen = false;

                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) getContext());
                            // The ad's dismissal resets this counter again when it enters the play
                            // page.
                            allPlayedTime = 0;

                        } else {
                            this.action = 1;
                            // Restarting allPlayedTime keeps centre taps off for the first two
                            // ticks; without it this same tap, which also lies inside the centre
                            // box, would start the tool in the play block below.
                            allPlayedTime = 0;
                            if (music) {
                                sp.play(sound_click, 1, 1, 1, 0, 1);
                            }
                        }
                    }
                    // open privacy page
                    if (touchX >= buttonR / 5 && touchX <= buttonR / 5 + buttonR && touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                        // The top-left icon opens the privacy page in a browser.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                        getContext().startActivity(browserIntent);
                    }
                    // musicHandler >= 50 lets a toggle fire only 25 ticks after the previous one;
                    // resetting it to 0 inside the branch also stops the opposite check below from
                    // flipping the setting straight back during the same touch.
                    if (music && musicHandler >= 50) {
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 && touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                            music = false;
                            musicHandler = 0;

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("MUSIC", music);
                            editor.apply();
                        }
                    }
                    if (!music && musicHandler >= 50) {
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 && touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                            music = true;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("MUSIC", music);
                            editor.apply();
                            // A click confirms that sound was turned on; turning it off plays
                            // none.
                            if (music) {
                                sp.play(sound_click, 1, 1, 1, 0, 1);
                            }
                        }
                    }

                    // Vibration toggle on the icon one slot left of the sound icon. It shares
                    // musicHandler, so toggling sound also holds off a vibration toggle for 25
                    // ticks.
                    if (vibrate && musicHandler >= 50) {
                        if (touchX > canvX - buttonR - buttonR / 5 - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 - buttonR - buttonR / 5 && touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                            vibrate = false;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("VIBRATE", vibrate);
                            editor.apply();
                            if (music) {
                                sp.play(sound_click, 1, 1, 1, 0, 1);
                            }
                        }
                    }
                    if (!vibrate && musicHandler >= 50) {
                        if (touchX > canvX - buttonR - buttonR / 5 - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 - buttonR - buttonR / 5 && touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {
                            vibrate = true;
                            musicHandler = 0;
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                            editor.putBoolean("VIBRATE", vibrate);
                            editor.apply();
                            if (music) {
                                sp.play(sound_click, 1, 1, 1, 0, 1);
                            }
                        }
                    }
                    // ставим лайк игре
                    if (isLikeVisible) {
                        // The second row of the right column opens the store page, first through
                        // the market scheme and, when no app handles it, through the web page.
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 && touchY >= buttonR / 5 + buttonR + buttonR / 5 && touchY <= buttonR / 5 + buttonR + buttonR / 5 + buttonR) {
                            try {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }

                        // The third row opens the link page while the like button is visible.
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 && touchY >= buttonR / 5 + buttonR + buttonR / 5 + buttonR + buttonR / 5 && touchY <= buttonR / 5 + buttonR + buttonR / 5 + buttonR + buttonR / 5 + buttonR) {

                            openFacebookPage("100000000000000");
                        }
                    }
                    // ОТКРЫТЬ СТРАНИЦУ ФЕЙСБУК ГРУППЫ БЕЗ ЛАЙКА
                    if (!isLikeVisible) {
                        // Without the like button the link sits in the second row, matching the
                        // layout in onDraw.
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 && touchY >= buttonR / 5 + buttonR + buttonR / 5 && touchY <= buttonR / 5 + buttonR + buttonR / 5 + buttonR) {
                            openFacebookPage("100000000000000");
                        }
                    }
                }

                // start page 2
                if (this.action == 1) {
                    // touch left
                    if (touchX >= 0 && touchX <= canvX / 16 + canvX / 30 && touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                        // The left hit box reaches from the screen edge to the arrow's right side,
                        // 0 to 103.5 for width 1080, a little wider than the drawn arrow.
                        right = false;
                        // adsCount counts arrow taps, the one that opens the ad included; when an
                        // ad is shown the turn waits for its dismissal, which reads right and the
                        // lastscreen set here.
                        adsCount++;
                        lastscreen = screen;
                        isNewScreen = false;

                        // If the count is reached but no ad is loaded, the turn happens now and
                        // the count keeps growing, so the ad is shown on the first arrow tap after
                        // one loads.
                        if (adsCount >= adsA && mInterstitialAd2 != null) {
                            mInterstitialAd2.show((Activity) getContext());
                        } else {

                            if (screen == 1) {
                                screen = 12;
                            } else {
                                screen--;
                            }

                            if (music) {
                                sp.play(sound_click, 1, 1, 1, 0, 1);
                            }

                            // fl2 false lets the next draw load the new screen, and pila false
                            // makes it start idle.
                            fl2 = false;
                            pila = false;
                        }

                    }
                    // touch right
                    if (touchX >= canvX - canvX / 30 - canvX / 16 && touchX <= canvX && touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                        // The right hit box runs from the arrow's left side to the screen edge,
                        // 976.5 to 1080 for width 1080.
                        right = true;
                        adsCount++;
                        lastscreen = screen;
                        isNewScreen = false;

                        if (adsCount >= adsA && mInterstitialAd2 != null) {
                            mInterstitialAd2.show((Activity) getContext());
                        } else {

                            if (screen == 12) {
                                screen = 1;
                            } else {
                                screen++;
                            }

                            if (music) {
                                sp.play(sound_click, 1, 1, 1, 0, 1);
                            }
                            fl2 = false;
                            pila = false;
                        }
                    }

                    // touch center
                    if (this.action == 1 && allPlayedTime >= 4) {
                        // Once allPlayedTime reaches 4, two ticks after play starts, a tap within
                        // the middle two thirds of the width and between 1/16 and 15/16 of the
                        // height toggles pila.
                        if (touchX >= canvX / 2 - canvX / 3 && touchX <= canvX / 2 + canvX / 3 && touchY <= canvY - canvY / 16 && touchY >= canvY / 16) {
                            // Restarting elapsedTime makes a start show image 2 first.
                            elapsedTime = 0;

                            if (!pila) {
                                pila = true;
                            } else {
                                pila = false;
                                if (music) {
                                    // Stops only when sound is on; with sound off no loop was
                                    // started.
                                    sp.stop(soundStop);
                                }
                            }
                        }
                    }

                    // exit to Menu
                    if (this.action == 1) {
                        // Same square as the menu's sound toggle; because the menu block already
                        // ran for this event, returning to the menu here does not also toggle
                        // sound.
                        if (touchX > canvX - buttonR - buttonR / 5 && touchX <= canvX - buttonR / 5 && touchY >= buttonR / 5 && touchY <= buttonR + buttonR / 5) {

                            // With an ad loaded, its dismissal callback returns to the menu.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show((Activity) getContext());

                            } else {
                                this.action = 0;
                                if (music) {
                                    sp.play(sound_click, 1, 1, 1, 0, 1);
                                }
                            }
                        }
                    }

                }
                // Redraws after any press so changes show at once.
                postInvalidate();

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only triggers a redraw; its coordinates are not tested.
                if (index == 1) {
                    postInvalidate();
                }
                break;

            // There is no break here, so a last-finger lift also runs the pointer-up steps below
            // and then stops at the ACTION_MOVE break.
            case MotionEvent.ACTION_UP:
                isVibrate = false;
                postInvalidate();
                isSoundPlayed = false;

            // Any lift stops the loop and restarts the frame count but leaves pila as it is, so a
            // running tool restarts its loop and its buzz on the next draw.
            case MotionEvent.ACTION_POINTER_UP: {
                elapsedTime = 0;
                isSoundPlayed = false;

                sp.stop(soundStop);

                // fl2 false sends the next draw through the load step, which only restarts
                // elapsedTime because isTool is still set for this screen.
                fl2 = false;

                isVibrate = false;
                postInvalidate();
            }


            case MotionEvent.ACTION_MOVE:

                break;
        }
        return true;
    }

    /**
     * Frees the menu background, start, like, link and both sound icons before the play page is
     * shown, and clears fl0 so the next menu draw decodes fresh copies instead of drawing recycled
     * bitmaps.
     */
    private void actionStartRecycle() {
        fl0 = false;
        bitmap_fb.recycle();
        bitmap_fon.recycle();
        bitmap_like.recycle();
        bitmap_start.recycle();
        bitmap_sound_on.recycle();
        bitmap_sound_off.recycle();
    }

    // facebook page open
    private void openFacebookPage(String id) {

        // Opens the group page for id in the Facebook app when its package is installed and
        // enabled, otherwise in the browser at this URL.
        String url = "https://www.facebook.com/groups/" + id;
        try {
            // getApplicationInfo throws when the package is not installed, which lands in the
            // catch and opens the web page.
            ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                int current_version_code = getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
                String appUrl;
                if (current_version_code >= 3002850) {
                    appUrl = "fb://facewebmodal/f?href=" + url;
                } else {
                    appUrl = "fb://page/" + id;
                }
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
            } else {
                // A disabled app is sent to the same web page by throwing into the catch.
                throw new Exception("Facebook is disabled");
            }
        } catch (Exception e) {
            // fall back to the web page
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
