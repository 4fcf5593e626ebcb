// Stand-in for the adx network SDK's draw video ad: only what DrawVideoAdImpl calls. The fields
// hold what a caller gives the ad or hands it; render(), startVideo() and destroy() record that they ran.
package com.lannevel.adx.sdk;

import android.view.View;

public class LiquidDrawVideoAd {
    public String id;
    public String title;
    /** As the ad reports it. */
    public double duration;
    public View view;
    public InteractionListener interactionListener;
    public boolean rendered;
    public boolean videoStarted;
    public boolean destroyed;

    public interface InteractionListener {
        void onAdShow(View view, int adType);

        void onAdClicked(View view, int adType);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    public void render() {
        rendered = true;
    }

    public void startVideo() {
        videoStarted = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
