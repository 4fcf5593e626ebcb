// Stand-in for the tt ad network SDK's feed ad: only what DrawVideoAdImpl calls.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    /** In seconds. */
    public double videoDuration;
    public TTImage videoCoverImage;
    public VideoAdListener videoAdListener;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    /**
     * Only stores it; the tt SDK calls it as the video plays, this stub never does.
     */
    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }
}
