// Stand-in for the ks ad network SDK's draw ad: only what DrawVideoAdImpl calls. The fields hold
// what a caller gives the ad or hands it, so the network's callbacks can be fired from them.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
    public View drawView;
    public AdInteractionListener adInteractionListener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    /**
     * Ignores context and returns drawView; the ks SDK builds the view itself.
     */
    public View getDrawView(Context context) {
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        adInteractionListener = listener;
    }
}
