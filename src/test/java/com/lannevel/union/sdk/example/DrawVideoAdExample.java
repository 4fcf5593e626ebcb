/*
 * Runs DrawVideoAdImpl under Robolectric against stubbed tt classes rather than a live network.
 * The wrapper's view becomes an activity's content. The listeners the wrapper left on the stub are
 * then called directly to mimic the network, the main looper is advanced, and the view's text and
 * two log tags are printed. Nothing is asserted, so the test fails only if a step throws.
 */
package com.lannevel.union.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.banner.AdInfo;
import com.lannevel.union.sdk.banner.DrawVideoAdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Plays the host app: inits the SDK, wraps a stand-in tt draw ad, shows its view in an activity,
 * fires the network's show and video-start callbacks, and prints what the app and the log see.
 * Run it with: mvn -B test -Dtest=DrawVideoAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.getAdTool().init(app);

        // A real 90x160 PNG is written so the cover image points at a file that exists.
        // Try-with-resources closes the stream before the path is used, and PNG ignores the
        // quality value 100.
        File cover = new File(app.getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TTDrawFeedAd ttAd = new TTDrawFeedAd();
        ttAd.title = "星际远征";
        ttAd.interactionType = 4;
        // TTImage keeps only a string, so the cover's absolute file path goes where the network
        // would give an image URL.
        ttAd.videoCoverImage = new TTImage(cover.getAbsolutePath());
        // videoDuration is never set and stays 0.0, so the only duration given anywhere is
        // adInfo.duration.
        ttAd.adView = new View(app);

        AdInfo adInfo = new AdInfo();
        adInfo.id = "ad-1";
        adInfo.adId = "slot-7";
        adInfo.title = ttAd.title;
        adInfo.source = "tt";
        adInfo.cpm = "12.5";
        adInfo.duration = 15000;

        DrawVideoAdImpl drawAd = new DrawVideoAdImpl(ttAd, adInfo, new UnionAdSlot(1));
        drawAd.setVideoListener(new UnionDrawVideoAd.VideoListener() {
            @Override public void onVideoLoad() { System.out.println("app: onVideoLoad"); }
            @Override public void onVideoError(int errorCode, int extraCode) { System.out.println("app: onVideoError " + errorCode + ":" + extraCode); }
            @Override public void onVideoAdStartPlay() { System.out.println("app: onVideoAdStartPlay"); }
            @Override public void onVideoAdPaused() { System.out.println("app: onVideoAdPaused"); }
            @Override public void onVideoAdContinuePlay() { System.out.println("app: onVideoAdContinuePlay"); }
            @Override public void onProgressUpdate(long current, long duration) { System.out.println("app: onProgressUpdate " + current + "/" + duration); }
            @Override public void onVideoAdComplete() { System.out.println("app: onVideoAdComplete"); }
        });
        drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override public void onAdShow(View view, int type) { System.out.println("app: onAdShow"); }
            @Override public void onAdClick(View view, int type) { System.out.println("app: onAdClick"); }
            @Override public void onRenderSuccess(View view, float width, float height) { System.out.println("app: onRenderSuccess"); }
            @Override public void onRenderFail(View view, String msg, int code) { System.out.println("app: onRenderFail " + code + " " + msg); }
        });

        // setup() takes the activity through create, start and resume, so the wrapper's view joins
        // a live window once it is set as content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(drawAd.getDrawView());

        // These listener fields are filled only when the wrapper calls registerViewForInteraction
        // and setVideoAdListener on the stub. Calling them by hand plays the network's part, and
        // before the wrapper registers them they would be null.
        ttAd.interactionListener.onAdShow(ttAd);
        ttAd.videoAdListener.onVideoAdStartPlay(ttAd);
        // Robolectric's main looper is paused, so tasks the wrapper posts, including ones delayed
        // by up to two seconds, run only here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View view = drawAd.getDrawView();
        System.out.println("title:  " + ((TextView) view.findViewById(R.id.ad_title)).getText());
        System.out.println("action: " + ((TextView) view.findViewById(R.id.ad_action)).getText());
        System.out.println("time:   " + ((TextView) view.findViewById(R.id.ad_video_time)).getText());
        // ShadowLog keeps the android.util.Log calls made during the test, and only entries with
        // these two tags are echoed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("_V_AdEventTracker") || item.tag.equals("_V_AdCache")) {
                System.out.println("report: " + item.msg);
            }
        }
    }
}
