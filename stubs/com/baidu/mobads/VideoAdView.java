/*
 * Stand-in for the Baidu ad SDK (not available here). Like the SDK it answers later on the main
 * looper: requestAd prepares after a network's delay of LATENCY ms (onVideoPrepared), or errs when
 * the app sid or place id is empty; startVideo() starts, then finishes after the requested
 * duration; a tap is a click. The view is a plain coloured placeholder.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class VideoAdView extends View {
    private static final long LATENCY = 300;
    private static String appSid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placeId;
    private VideoAdViewListener listener;
    private VideoAdRequest request;

    public enum VideoDuration {
        DURATION_15_SECONDS(15), DURATION_30_SECONDS(30), DURATION_45_SECONDS(45);

        final int seconds;

        VideoDuration(int seconds) {
            this.seconds = seconds;
        }
    }

    public enum VideoSize {
        SIZE_16x9
    }

    public VideoAdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
        setBackgroundColor(Color.rgb(160, 40, 40));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClickAd();
            }
        });
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void setListener(VideoAdViewListener listener) {
        this.listener = listener;
    }

    public void requestAd(VideoAdRequest request) {
        this.request = request;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appSid == null || appSid.length() == 0 || placeId == null || placeId.length() == 0) {
                    listener.onVideoError();
                } else {
                    listener.onVideoPrepared();
                }
            }
        }, LATENCY);
    }

    public void startVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoStart();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoFinish();
            }
        }, request.duration.seconds * 1000L);
    }
}
