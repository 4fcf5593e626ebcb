// Stand-in for the gdt ad network SDK's native ad: only what DrawVideoAdImpl calls. The fields hold
// what a caller gives the ad or hands it, so the network's callbacks can be fired from them;
// destroy() and resume() record that they ran.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

/**
 * Holds whatever the caller sets or binds, so the stored listeners can be fired directly, and the
 * getters only return these public fields.
 */
public class NativeUnifiedADData {
    public String title;
    public String iconUrl;
    public boolean appAd;
    public int adPatternType;
    public int appStatus;
    public int progress;
    public NativeUnifiedADAppMiitInfo appMiitInfo;
    public ViewGroup mediaView;
    public VideoOption videoOption;
    public NativeADMediaListener mediaListener;
    public NativeADEventListener eventListener;
    public boolean destroyed;
    public boolean resumed;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    /** As the network does: a click on a click or creative view calls the event listener's onADClicked. */
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        // The container and logo layout parameters are ignored here.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onADClicked();
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click);
        }
    }

    public void bindMediaView(ViewGroup mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        // Only stores these, where the real SDK plays the video inside the given view.
        this.mediaView = mediaView;
        this.videoOption = videoOption;
        this.mediaListener = listener;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    public void resume() {
        resumed = true;
    }
}
