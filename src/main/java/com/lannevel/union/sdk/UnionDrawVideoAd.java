/*
 * Defines what the host sees of a draw-video ad, whatever network it came from: accessors for its
 * facts and view, lifecycle calls, and three listener types the host sets to hear about display,
 * playback and clicks on custom items. Implementations turn each network's own callbacks into
 * calls on these listeners, so the host only needs this one set.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner.AdInfo;

/**
 * One draw-video ad as the app sees it, whichever network it came from.
 */
public interface UnionDrawVideoAd {

    void setAdInfo(AdInfo adInfo);

    void setInteractionListener(InteractionListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setVideoListener(VideoListener videoListener);

    String getId();

    View getDrawView();

    String getTitle();

    String getSource();

    String source();

    void render();

    void release();

    boolean isValid();

    void destroy();

    void resume();

    String getCacheTime();

    int getProType();

    String getCpm();

    String getWfSort();

    AdInfo getAdInfo();

    double getVideoDuration();

    /**
     * Render results come in through this listener as well: success with the rendered width and
     * height, failure with a message and code.
     */
    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * Receives clicks on the ad's own title area and the choice made in the download confirmation
     * that such a click can open.
     */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }
}
