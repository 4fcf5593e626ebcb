// Stand-in for the tt ad network SDK's draw feed ad: only what DrawVideoAdImpl calls.
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd extends TTFeedAd {
    public boolean canInterruptVideoPlay;

    /**
     * Only records the flag; in the tt SDK it sets whether a tap can pause the video.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }
}
