// Stand-in for the tt ad network SDK's image type: only what DrawVideoAdImpl calls.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
