package com.quavavo.lightbulb;

/**
 * Implemented by the activity that hosts DrawView, which calls it on every frame.
 */
public interface MyAdListener {
    /**
     * Must be harmless to repeat, since it runs every frame.
     */
    void showBannerAd();
}
