package com.quavavo.lightbulb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Receives DrawView's banner requests and owns the only AdView.
 */
public class MainActivity extends Activity implements MyAdListener {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(new DrawView(this));

        // The banner sits over the bottom of the game and stays hidden until DrawView asks for it.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setVisibility(View.GONE);
        // The AdView is added after DrawView, so it is child 1 over DrawView at child 0; the tests
        // find both by these positions.
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
    }

    @Override
    public void showBannerAd() {
        // DrawView calls this on every frame: the banner is loaded the first time only.
        if (adView.getVisibility() != View.VISIBLE) {
            // It is made visible before loading, so repeat calls skip it. If something hides it,
            // the next call shows it and requests a new ad.
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
