/*
 * Stand-in for the Adwo ad SDK (not available here). Like the SDK it answers later on the main
 * looper, after a network's delay (LATENCY ms): prepareAd() loads (onReceiveAd, then
 * onLoadAdComplete), or fails when the key is empty; displayAd() shows a plain placeholder in the
 * activity, which a tap closes (onAdDismiss); dismiss() removes it, or drops the pending ad.
 */
package com.sixth.adwoad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialAd {
    private static final long LATENCY = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String key;
    private InterstitialAdListener listener;
    private TextView placeholder;

    public InterstitialAd(Activity activity, String key, boolean test, InterstitialAdListener listener) {
        this.activity = activity;
        this.key = key;
        this.listener = listener;
    }

    public void setDesireAdForm(byte form) {
    }

    public void setDesireAdType(byte type) {
    }

    public void prepareAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (key == null || key.length() == 0) {
                    listener.onFailedToReceiveAd(new ErrorCode("empty Adwo key"));
                    return;
                }
                listener.onReceiveAd();
                listener.onLoadAdComplete();
            }
        }, LATENCY);
    }

    public void displayAd() {
        placeholder = new TextView(activity);
        placeholder.setText("Adwo ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAdDismiss();
            }
        });
        activity.addContentView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        placeholder = null;
    }
}
