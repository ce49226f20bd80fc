/*
 * Builds the screen from three stacked views: the GL game surface at the top, a splash view
 * showing load errors, and an ad banner at the bottom. It creates the Game and its surface view.
 * It then polls the game every 100 ms on the UI thread, removing the splash once loading finishes
 * and showing or hiding the banner from game.adEnabled. Lifecycle calls pause and resume the GL
 * surface, and touches go straight to Game.input.
 */
package com.nornevik.user.roohopper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    public AdView adView;
    private LinearLayout splash;
    public TextView errorLog;

    private Game game;
    private MyGLSurfaceView glSurfaceView;

    private RelativeLayout layout;
    private Handler h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner starts hidden and onAdLoaded shows it. A failed load removes the banner from
        // the layout and clears adEnabled, so the polling task keeps it gone.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                layout.removeView(adView);
                game.adEnabled = false;
            }
        });
        adView.setVisibility(View.GONE);
        adView.setBackgroundColor(Color.BLACK);
        adView.loadAd(adRequest);

        splash = new LinearLayout(this);
        errorLog = new TextView(this);
        errorLog.setText("output");
        splash.addView(errorLog);

        // The activity is passed twice: once as the context for resources and files, and once for
        // its window manager.
        game = new Game(this, this);
        glSurfaceView = new MyGLSurfaceView(this, game);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setFocusableInTouchMode(true);

        game.glSurfaceView = glSurfaceView;

        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        glParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Views added later draw on top. The splash therefore covers the game surface until it is
        // removed, and bringToFront keeps the banner above both.
        layout.addView(glSurfaceView, glParams);

        layout.addView(splash);
        layout.addView(adView, adParams);
        adView.bringToFront();

        setContentView(layout);

        h = new Handler();
        // Runs first after one second, then reposts itself every 100 ms. onDestroy removes the
        // pending post, which ends the chain.
        h.postDelayed(new Runnable() {

            private long time = 0;
            @Override
            public void run() {
                // Until the shader links, the splash shows the game's error log text.
                if (!game.finishedLoading) errorLog.setText(game.errorLog);
                if (game.finishedLoading) layout.removeView(splash);
                if (game.adEnabled) adView.setVisibility(View.VISIBLE);
                else adView.setVisibility(View.GONE);
                h.postDelayed(this, 100);
            }

        }, 1000);

        // Runs on the UI thread during creation and loads the saved high score.
        game.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs these calls to pause and resume its render thread.
        glSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // The event goes to the game first, then to the default handling, whose result is
        // returned.
        game.input(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        Log.i("myTag", "User pressed letter" + (char)e.getUnicodeChar() + " on keyboard!");
        return super.onKeyUp(keyCode, e);
    }
}
