/*
 * Drives DrawVideoAdImpl through the constructor for each source: tt draw feed ads by scene, tt
 * express, ks, gdt and adx. It checks the views the ad builds and the calls it forwards. Every ad
 * is wired to one Recorder, which appends a short token for each listener call to calls, while the
 * tracker, cache and install-recorder lines are read back from ShadowLog by tag. Time moves only
 * through idle and frames on the main looper, so countdowns, delays and validity windows are
 * checked at exact millisecond points. setUp must run first: it starts the SDK, resumes an
 * activity and fills the shared adInfo.
 */
package com.lannevel.union.sdk.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each job as a host app does: AdUnionTool's init, a stand-in network ad wrapped in
 * DrawVideoAdImpl, the listeners set, and the network's callbacks fired. The banner package is
 * instrumented so that its System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lannevel.union.sdk.banner")
public class DrawVideoAdImplTest {
    /**
     * Ordered tokens appended by every Recorder, one per listener call; tests clear it before the
     * part they check, so earlier render or show calls do not count.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * One recorder wired to every ad in a test, so the calls of all those ads interleave in one
     * list in the order they arrive.
     */
    private final Recorder recorder = new Recorder();
    /**
     * Drives the activity's lifecycle; the first test uses it to destroy the activity and so clear
     * the tracked one.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Shared facts given to most ads; several tests change a field before they build the ad that
     * reads it.
     */
    private AdInfo adInfo;

    @Before
    public void setUp() {
        // Runs before any ad is built, so AdUnionTool already holds a context when ads ask for
        // one.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication());
        // setup() creates, starts and resumes the activity, so UnionActivityUtils reports it as
        // current when an ad looks for one, as the dialog test needs.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        adInfo = new AdInfo();
        adInfo.id = "id1";
        adInfo.adId = "adId1";
        adInfo.title = "星际远征";
        adInfo.source = "tt";
        adInfo.cpm = "3.5";
        adInfo.wfSort = "2";
        adInfo.apkUrl = "file:///sdcard/game.apk";
        adInfo.defaultAppName = "默认应用";
        // 5000 ms: getVideoDuration reads it back as 5.0, and the scene-one countdown in the gdt
        // test starts from it at 5s.
        adInfo.duration = 5000;
        adInfo.proType = 1;
    }

    @Test
    public void sdkStartKeepsTheApplicationContextAndTracksTheCurrentActivity() {
        // Passing the activity still stores the application context, because init keeps
        // getApplicationContext's result.
        AdUnionTool.getAdTool().init(activity);
        assertSame(RuntimeEnvironment.getApplication(), AdUnionTool.getAdTool().getContext());
        assertSame(activity, UnionActivityUtils.getInstance().getCurrentActivity());
        // Destroy fires onActivityDestroyed for the same activity that resume recorded, so the
        // tracker falls back to null.
        controller.pause().stop().destroy();
        assertNull(UnionActivityUtils.getInstance().getCurrentActivity());
    }

    @Test
    public void ttCompactSceneOneBuildsItsViewOnceWithCoverRewardTextAndTime() throws Exception {
        // These tests treat interaction type 4 as an app download: it gets the download label here
        // and a download listener in the download test.
        TTDrawFeedAd tt = ttAd(4);
        tt.videoCoverImage = new TTImage(pngFile());
        // Scene 1 takes the compact layout held in ttDrawViewHolder; scene 0, in other tests,
        // takes the full layout in drawViewHolder.
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(tt, adInfo, new UnionAdSlot(1)));

        View view = ad.getDrawView();
        activity.setContentView(view);
        // The single render token was already recorded, with a 0 by 0 size, by the time the view
        // was fetched.
        assertEquals(Arrays.asList("render 0.0x0.0"), calls);
        assertEquals("星际远征", text(view, R.id.ad_title));
        assertEquals(string(R.string.feed_ad_action_download), text(view, R.id.ad_action));
        // Scene one with a download ad shows the reward text in the description instead of the
        // ad's own text.
        assertEquals(string(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_video_time).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.adInfoContainer).getVisibility());
        // The network's ad view is added as the only child of video_layout, with no second copy.
        assertEquals(1, ad.ttDrawViewHolder.video_layout.getChildCount());
        assertSame(tt.adView, ad.ttDrawViewHolder.video_layout.getChildAt(0));
        // The cover is decoded off the main thread, so the test waits for it to arrive.
        awaitImage(ad.ttDrawViewHolder.img_thumb);

        // A new Recorder still appends to the same calls list, yet the count stays at 1 and
        // getDrawView returns the same view: the view and its render report are made once per ad,
        // not once per listener.
        ad.setInteractionListener(new Recorder());
        assertEquals(1, calls.size());
        assertSame(view, ad.getDrawView());
    }

    @Test
    public void ttCompactLayoutFollowsSceneAndInteractionType() {
        // With no duration the scene-one time label is hidden, where the first test saw it shown
        // for 5000.
        adInfo.duration = 0;
        View sceneOne = wire(new DrawVideoAdImpl(ttAd(4), adInfo, new UnionAdSlot(1))).getDrawView();
        assertEquals(View.GONE, sceneOne.findViewById(R.id.ad_video_time).getVisibility());

        // These tests treat type 3 as a landing page: scene two shows the landing label and puts
        // the title where scene one put the reward text.
        TTDrawFeedAd landing = ttAd(3);
        View sceneTwo = wire(new DrawVideoAdImpl(landing, adInfo, new UnionAdSlot(2))).getDrawView();
        assertEquals(string(R.string.feed_ad_action_landing), text(sceneTwo, R.id.ad_action));
        assertEquals("星际远征", text(sceneTwo, R.id.tv_ad_desc));
        assertEquals(View.GONE, sceneTwo.findViewById(R.id.ad_video_time).getVisibility());
        // A title click on a landing ad is reported as a click at once, with no dialog, and this
        // ad never gets a download listener.
        sceneTwo.findViewById(R.id.layoutTitle).performClick();
        assertEquals(Arrays.asList("click"), events());
        assertNull(landing.downloadListener);

        TTDrawFeedAd hidden = ttAd(3);
        // Scene three hides the info block until 3500 ms after the network's show callback: it is
        // still gone at 3400 ms and shown once another 100 ms pass.
        View sceneThree = wire(new DrawVideoAdImpl(hidden, adInfo, new UnionAdSlot(3))).getDrawView();
        activity.setContentView(sceneThree);
        View info = sceneThree.findViewById(R.id.adInfoContainer);
        assertEquals(View.GONE, info.getVisibility());
        hidden.interactionListener.onAdShow(hidden);
        idle(3400);
        assertEquals(View.GONE, info.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void ttFullLayoutShowsIconsNamesAndDetailCard() throws Exception {
        // An icon image, a 15.5 s video and the view-detail text drive the full layout. The title
        // goes to both the header and the card, and the progress bar's maximum becomes 15.5 × 1000
        // = 15500.
        TTDrawFeedAd withIcon = ttAd(3);
        withIcon.icon = new TTImage(pngFile());
        withIcon.videoDuration = 15.5;
        withIcon.buttonText = string(R.string.view_detail);
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(withIcon, adInfo, new UnionAdSlot(0)));
        View view = ad.getDrawView();
        activity.setContentView(view);
        assertEquals("星际远征", text(view, R.id.user_nick_name));
        assertEquals("星际远征", text(view, R.id.tv_app_name));
        assertEquals("描述", text(view, R.id.tv_app_desc));
        // The header description has " ad" appended and carries exactly one ImageSpan.
        Spanned desc = (Spanned) ((TextView) view.findViewById(R.id.tv_desc)).getText();
        assertEquals("描述 ad", desc.toString());
        assertEquals(1, desc.getSpans(0, desc.length(), ImageSpan.class).length);
        assertEquals(15500, ad.drawViewHolder.pb_ad.getMax());
        // The view-detail text gets " >" on both action views, and the card's action view is
        // marked selected.
        assertEquals(string(R.string.view_detail) + " >", text(view, R.id.btn_video_ad_action));
        assertEquals(string(R.string.view_detail) + " >", text(view, R.id.tv_video_ad_action));
        assertTrue(view.findViewById(R.id.tv_video_ad_action).isSelected());
        assertSame(withIcon.adView, ad.drawViewHolder.video_layout.getChildAt(0));
        awaitImage(ad.drawViewHolder.iv_head_icon);
        awaitImage(ad.drawViewHolder.iv_app_icon);

        // Moves both blocks out of their resting places, then closes the card: within 1000 ms the
        // card is back at -1000 and the detail block at 0.
        ad.drawViewHolder.rl_ad_detail_card.setTranslationX(0);
        ad.drawViewHolder.ll_ad_detail.setTranslationX(-1000);
        view.findViewById(R.id.iv_close).performClick();
        idle(1000);
        assertEquals(-1000f, ad.drawViewHolder.rl_ad_detail_card.getTranslationX(), 0);
        assertEquals(0f, ad.drawViewHolder.ll_ad_detail.getTranslationX(), 0);

        // Without an icon, the ad's logo bitmap fills both icon views, and ttAd's default button
        // text is shown without the " >" that the view-detail text got.
        TTDrawFeedAd withLogo = ttAd(3);
        withLogo.adLogo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        View logoView = wire(new DrawVideoAdImpl(withLogo, adInfo, new UnionAdSlot(0))).getDrawView();
        assertNotNull(((ImageView) logoView.findViewById(R.id.iv_head_icon)).getDrawable());
        assertNotNull(((ImageView) logoView.findViewById(R.id.iv_app_icon)).getDrawable());
        assertEquals("立即下载", text(logoView, R.id.btn_video_ad_action));
    }

    @Test
    public void ttFullRenderReplaysTheDetailAnimation() {
        // Frames wait for the clock here, so that the animation does not run it past the delays.
        ShadowChoreographer.setPaused(true);
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(ttAd(3), adInfo, new UnionAdSlot(0)));
        View button = ad.drawViewHolder.btn_video_ad_action;
        View card = ad.drawViewHolder.rl_ad_detail_card;
        activity.setContentView(ad.getDrawView());
        // Lets the layout and the first frames settle before the timeline is measured from render.
        frames(100);
        // Each round calls render and expects the same timeline from zero. Button and card start
        // hidden; the button appears at 3000 ms and is selected at 5000; the card appears at 7000
        // at translation 0, with the detail block at -1000.
        for (int round = 0; round < 2; round++) {
            ad.render();
            assertEquals(View.GONE, button.getVisibility());
            assertEquals(View.GONE, card.getVisibility());
            // 2990 ms and then 10 more pins the button's appearance to exactly 3000 ms after
            // render.
            frames(2990);
            assertEquals(View.GONE, button.getVisibility());
            frames(10);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertFalse(button.isSelected());
            frames(2000);
            assertTrue(button.isSelected());
            assertEquals(View.GONE, card.getVisibility());
            frames(2000);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(0f, card.getTranslationX(), 0);
            assertEquals(-1000f, ad.drawViewHolder.ll_ad_detail.getTranslationX(), 0);
        }
    }

    @Test
    public void ttDrawClickOnAnyRegisteredViewIsReportedOnce() {
        // Clicks on two views of each layout must each give exactly one forwarded click and one
        // reported click, four of each in all.
        DrawVideoAdImpl compact = wire(new DrawVideoAdImpl(ttAd(4), adInfo, new UnionAdSlot(1)));
        DrawVideoAdImpl full = wire(new DrawVideoAdImpl(ttAd(4), adInfo, new UnionAdSlot(0)));
        calls.clear();
        compact.ttDrawViewHolder.layoutAction.performClick();
        compact.ttDrawViewHolder.layout_container_ad.performClick();
        full.drawViewHolder.btn_video_ad_action.performClick();
        full.drawViewHolder.tv_video_ad_action.performClick();
        assertEquals(Arrays.asList("click", "click", "click", "click"), calls);
        assertEquals(Arrays.asList("click", "click", "click", "click"), events());
    }

    @Test
    public void showIsPassedOnReportedAndPreloadsTheSlot() {
        TTDrawFeedAd tt = ttAd(4);
        wire(new DrawVideoAdImpl(tt, adInfo, new UnionAdSlot(2)));
        TTDrawFeedAd full = ttAd(4);
        wire(new DrawVideoAdImpl(full, adInfo, new UnionAdSlot(0)));
        KsDrawAd ks = new KsDrawAd();
        wire(new DrawVideoAdImpl(ks, adInfo, 2, new UnionAdSlot(5)));
        NativeUnifiedADData gdt = gdtAd(true);
        // For ks and gdt, the int picks the layout scene and the slot only feeds the preload: the
        // ks ad preloads scene 5, and the gdt ad with no slot logs "none".
        wire(new DrawVideoAdImpl(gdt, adInfo, 0, null));
        calls.clear();
        // Each show is forwarded and reported as show then impression, and each triggers one
        // preload of its slot's scene, in show order. The ks click is forwarded and reported
        // without a preload.
        tt.interactionListener.onAdShow(tt);
        full.interactionListener.onAdShow(full);
        ks.adInteractionListener.onAdShow();
        ks.adInteractionListener.onAdClicked();
        gdt.eventListener.onADExposed();

        assertEquals(Arrays.asList("show", "show", "show", "click", "show"), calls);
        assertEquals(Arrays.asList("show", "impression", "show", "impression", "show", "impression", "click", "show",
                "impression"), events());
        // Sample line: the event, then the shared adInfo's source, id, adId and cpm.
        assertEquals("show source=tt id=id1 adId=adId1 cpm=3.5", lines("AdEventTracker").get(0));
        assertEquals(Arrays.asList("preloadDrawAdWf scene=2", "preloadDrawAdWf scene=0", "preloadDrawAdWf scene=5",
                "preloadDrawAdWf scene=none"),
                lines("AdCache"));
    }

    @Test
    public void ttExpressAdPassesItsEventsOnAndRenders() {
        TTNativeExpressAd express = new TTNativeExpressAd();
        express.expressAdView = new View(activity);
        // The express ad is rendered as soon as it is wired, and its own callbacks are forwarded
        // as they come.
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(express, adInfo, new UnionAdSlot(4)));
        assertTrue(express.rendered);
        express.expressInteractionListener.onRenderSuccess(express.expressAdView, 320, 480);
        express.expressInteractionListener.onRenderFail(null, "no fill", 20001);
        express.expressInteractionListener.onAdShow(express.expressAdView, 2);
        express.expressInteractionListener.onAdClicked(express.expressAdView, 2);
        // Render failure passes its code and message through. Show is reported with an impression
        // and click once, while render results are not reported.
        assertEquals(Arrays.asList("render 320.0x480.0", "fail 20001 no fill", "show", "click"), calls);
        assertEquals(Arrays.asList("show", "impression", "click"), events());
        assertSame(express.expressAdView, ad.getDrawView());
    }

    @Test
    public void ksAdRendersAtOnceAtTheActivitySizeAndPassesItsVideoEventsOn() {
        KsDrawAd ks = new KsDrawAd();
        ks.drawView = new View(activity);
        // Scene 1 for the ks layout, with the slot's scene also 1; the render report comes at
        // once, sized by UIUtils.
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(ks, adInfo, 1, new UnionAdSlot(1)));
        float density = activity.getResources().getDisplayMetrics().density;
        float width = activity.getResources().getDisplayMetrics().widthPixels / density;
        float height = activity.getResources().getDisplayMetrics().heightPixels;
        // Width is in dp and height in pixels, as UIUtils returns them; a display 320 px wide at
        // density 2.0 would give a width of 160.0.
        assertEquals(Arrays.asList("render " + width + "x" + height), calls);
        // getDrawView returns the network's own view unchanged.
        assertSame(ks.drawView, ad.getDrawView());

        ks.adInteractionListener.onVideoPlayStart();
        idle(1000);
        // remainingMillis holds at 3000 through three seconds of pause and keeps falling after
        // resume, reaching 1000 one second later.
        assertEquals(3000, ad.remainingMillis);
        ks.adInteractionListener.onVideoPlayPause();
        idle(3000);
        assertEquals(3000, ad.remainingMillis);
        ks.adInteractionListener.onVideoPlayResume();
        idle(1000);
        assertEquals(1000, ad.remainingMillis);
        ks.adInteractionListener.onVideoPlayEnd();
        ks.adInteractionListener.onVideoPlayError();
        // End and error are forwarded as complete and as error 403:403. The error report carries
        // code 60009 and the ks source, whatever adInfo.source says.
        assertEquals(Arrays.asList("start", "pause", "continue", "complete", "error 403:403"), calls.subList(1, 6));
        assertEquals("video_error source=ks adId=adId1 code=60009 msg=403:403", last(lines("AdEventTracker")));
    }

    @Test
    public void gdtSceneZeroFillsTheDetailCard() {
        NativeUnifiedADData gdt = gdtAd(true);
        View view = wire(new DrawVideoAdImpl(gdt, adInfo, 0, null)).getDrawView();
        // Scene 0 on an app ad fills the card and hides the info block: the name falls back to
        // defaultAppName and the description to the title, and the label is the download one.
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals("默认应用", text(view, R.id.tv_app_name));
        assertEquals("星际远征", text(view, R.id.tv_app_desc));
        assertEquals(string(R.string.feed_ad_action_download), text(view, R.id.tv_video_ad_action));
        // The app icon counts as a click target and the close view hides the card; no media view
        // is bound in this scene.
        view.findViewById(R.id.iv_app_icon).performClick();
        assertEquals("click", last(calls));
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertNull(gdt.mediaView);

        // A non-app ad with appMiitInfo takes its app name from there, shows the landing label and
        // keeps the card visible.
        NativeUnifiedADData named = gdtAd(false);
        named.appMiitInfo = new NativeUnifiedADAppMiitInfo();
        named.appMiitInfo.appName = "应用名";
        View namedView = wire(new DrawVideoAdImpl(named, adInfo, 0, null)).getDrawView();
        assertEquals("应用名", text(namedView, R.id.tv_app_name));
        assertEquals(string(R.string.feed_ad_action_landing), text(namedView, R.id.tv_video_ad_action));
        assertEquals(View.VISIBLE, namedView.findViewById(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void gdtOtherScenesBindTheMediaViewAndPassEventsOn() {
        NativeUnifiedADData gdt = gdtAd(false);
        gdt.adPatternType = 2;
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(gdt, adInfo, 2, null));
        View view = ad.getDrawView();
        assertEquals("星际远征", text(view, R.id.ad_title));
        assertEquals(string(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
        // The ad's icon url has been copied into the shared adInfo.
        assertEquals("/data/icon.png", adInfo.iconUrl);
        // video_layout itself is handed to the ad as its media view.
        assertSame(view.findViewById(R.id.video_layout), gdt.mediaView);
        view.findViewById(R.id.layoutTitle).performClick();
        // onADError reaches the host as a render failure with the error's code and message. A
        // media error is forwarded with its code twice and reported with code 60009 and
        // code:message.
        gdt.eventListener.onADError(new AdError(5004, "no ad"));
        gdt.mediaListener.onVideoError(new AdError(6000, "decode"));
        assertEquals(Arrays.asList("render 0.0x0.0", "click", "fail 5004 no ad", "error 6000:6000"), calls);
        assertEquals("video_error source=gdt adId=adId1 code=60009 msg=6000:decode", last(lines("AdEventTracker")));
    }

    @Test
    public void gdtStatusChangesSetTheActionLabels() {
        NativeUnifiedADData gdt = gdtAd(true);
        View view = wire(new DrawVideoAdImpl(gdt, adInfo, 2, null)).getDrawView();
        // With progress 40, each status maps to one label shown on both action views. Statuses 0,
        // 1, 2 and 32 use string resources; 4, 8 and 16 use fixed texts, and the text for 4
        // carries the progress.
        gdt.progress = 40;
        int[] statuses = {0, 1, 4, 8, 16, 32, 2};
        String[] labels = {string(R.string.feed_ad_action_download), string(R.string.draw_ad_action_open), "下载40%",
                "安装", "下载失败，重新下载", string(R.string.feed_ad_action_download), string(R.string.feed_ad_action_landing)};
        for (int i = 0; i < statuses.length; i++) {
            gdt.appStatus = statuses[i];
            gdt.eventListener.onADStatusChanged();
            assertEquals(labels[i], text(view, R.id.ad_action));
            assertEquals(labels[i], text(view, R.id.tv_video_ad_action));
        }
        // A non-app ad shows the landing label whatever its status.
        gdt.appAd = false;
        gdt.appStatus = 1;
        gdt.eventListener.onADStatusChanged();
        assertEquals(string(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
    }

    @Test
    public void adxAdPassesItsEventsOnAndStartsTheVideoOnTheMainLooper() {
        // No adInfo and no slot: the adx ad supplies its own id, title and duration, and the
        // getters read them from it.
        LiquidDrawVideoAd adx = new LiquidDrawVideoAd();
        adx.id = "adx-9";
        adx.title = "adx 标题";
        adx.duration = 12.5;
        adx.view = new View(activity);
        DrawVideoAdImpl ad = wire(new DrawVideoAdImpl(adx, null, null));
        // Wiring renders the adx ad, and its callbacks are then forwarded one to one.
        assertTrue(adx.rendered);
        adx.interactionListener.onRenderSuccess(adx.view, 320, 480);
        adx.interactionListener.onAdShow(adx.view, 1);
        adx.interactionListener.onAdClicked(adx.view, 1);
        adx.interactionListener.onRenderFail(adx.view, "timeout", 7);
        assertEquals(Arrays.asList("render 320.0x480.0", "show", "click", "fail 7 timeout"), calls);

        // render posts the video start to the main looper instead of starting it at once, so it
        // happens only when the looper runs.
        ad.render();
        assertFalse(adx.videoStarted);
        idle(0);
        assertTrue(adx.videoStarted);
        assertEquals("adx-9", ad.getId());
        assertEquals("adx 标题", ad.getTitle());
        assertEquals(12.5, ad.getVideoDuration(), 0);
        assertSame(adx.view, ad.getDrawView());
    }

    @Test
    public void videoEventsArePassedOnAndPausesReportTheTimePlayedSinceStartOrContinue() {
        TTDrawFeedAd compact = ttAd(3);
        TTDrawFeedAd full = ttAd(3);
        TTNativeExpressAd express = new TTNativeExpressAd();
        KsDrawAd ks = new KsDrawAd();
        NativeUnifiedADData gdt = gdtAd(false);
        gdt.adPatternType = 2;
        wire(new DrawVideoAdImpl(compact, adInfo, new UnionAdSlot(2)));
        wire(new DrawVideoAdImpl(full, adInfo, new UnionAdSlot(0)));
        wire(new DrawVideoAdImpl(express, adInfo, new UnionAdSlot(0)));
        wire(new DrawVideoAdImpl(ks, adInfo, 2, null));
        wire(new DrawVideoAdImpl(gdt, adInfo, 2, null));
        // Start, pause and continue callbacks for each of the five sources, in order: tt compact,
        // tt full, express, ks and gdt.
        Runnable[][] players = {
                {() -> compact.videoAdListener.onVideoAdStartPlay(compact), () -> compact.videoAdListener.onVideoAdPaused(compact),
                        () -> compact.videoAdListener.onVideoAdContinuePlay(compact)},
                {() -> full.videoAdListener.onVideoAdStartPlay(full), () -> full.videoAdListener.onVideoAdPaused(full),
                        () -> full.videoAdListener.onVideoAdContinuePlay(full)},
                {() -> express.videoAdListener.onVideoAdStartPlay(), () -> express.videoAdListener.onVideoAdPaused(),
                        () -> express.videoAdListener.onVideoAdContinuePlay()},
                {() -> ks.adInteractionListener.onVideoPlayStart(), () -> ks.adInteractionListener.onVideoPlayPause(),
                        () -> ks.adInteractionListener.onVideoPlayResume()},
                {() -> gdt.mediaListener.onVideoStart(), () -> gdt.mediaListener.onVideoPause(),
                        () -> gdt.mediaListener.onVideoResume()}};
        // Each player starts, plays 2000 ms, pauses for 5000 ms, continues, plays 3000 ms and
        // pauses again. The reports give 2000 and then 3000, so the paused span is not counted and
        // each pause measures from the last start or continue.
        for (Runnable[] player : players) {
            calls.clear();
            ShadowLog.clear();
            player[0].run();
            idle(2000);
            player[1].run();
            idle(5000);
            player[2].run();
            idle(3000);
            player[1].run();
            assertEquals(Arrays.asList("start", "pause", "continue", "pause"), calls);
            // All pause lines carry the tt facts of the shared adInfo, whichever source played.
            assertEquals(Arrays.asList("video_pause source=tt id=id1 adId=adId1 cpm=3.5 played=2000",
                    "video_pause source=tt id=id1 adId=adId1 cpm=3.5 played=3000"), lines("AdEventTracker"));
        }

        calls.clear();
        // The remaining tt video callbacks pass straight through; the error is reported with code
        // 60009 and its two codes as the message, and completion as video_complete.
        compact.videoAdListener.onVideoLoad(compact);
        compact.videoAdListener.onProgressUpdate(1500, 15000);
        compact.videoAdListener.onVideoError(5, 7);
        compact.videoAdListener.onVideoAdComplete(compact);
        assertEquals(Arrays.asList("load", "progress 1500/15000", "error 5:7", "complete"), calls);
        // The first two lines are the gdt player's pauses, kept because the log was not cleared
        // after the loop.
        assertEquals(Arrays.asList("video_error source=tt adId=adId1 code=60009 msg=5:7",
                "video_complete source=tt id=id1 adId=adId1 cpm=3.5"), lines("AdEventTracker").subList(2, 4));
    }

    @Test
    public void sceneOneCountdownPausesResumesAndYieldsToANewOne() {
        NativeUnifiedADData gdt = gdtAd(false);
        gdt.adPatternType = 2;
        // Scene 1 gdt ad: its time label counts whole seconds down from adInfo.duration.
        DrawVideoAdImpl gdtAd = wire(new DrawVideoAdImpl(gdt, adInfo, 1, null));
        TextView gdtTime = (TextView) gdtAd.getDrawView().findViewById(R.id.ad_video_time);
        // The label reads 5s at start and 4s a second later, holds 4s through a pause, shows 3s as
        // soon as play resumes, and 0s on completion.
        gdt.mediaListener.onVideoStart();
        idle(0);
        assertEquals("5s", gdtTime.getText().toString());
        idle(1000);
        assertEquals("4s", gdtTime.getText().toString());
        gdt.mediaListener.onVideoPause();
        idle(3000);
        assertEquals("4s", gdtTime.getText().toString());
        gdt.mediaListener.onVideoResume();
        idle(0);
        assertEquals("3s", gdtTime.getText().toString());
        gdt.mediaListener.onVideoCompleted();
        assertEquals("0s", gdtTime.getText().toString());

        // A new scene-one countdown on a tt ad shows 3s after two seconds of play, holds while
        // paused and shows 2s right after continue; the finished gdt label stays at 0s.
        TTDrawFeedAd tt = ttAd(3);
        DrawVideoAdImpl ttAd = wire(new DrawVideoAdImpl(tt, adInfo, new UnionAdSlot(1)));
        TextView ttTime = (TextView) ttAd.getDrawView().findViewById(R.id.ad_video_time);
        tt.videoAdListener.onVideoAdStartPlay(tt);
        idle(2000);
        assertEquals("3s", ttTime.getText().toString());
        assertEquals("0s", gdtTime.getText().toString());
        tt.videoAdListener.onVideoAdPaused(tt);
        idle(2000);
        assertEquals("3s", ttTime.getText().toString());
        tt.videoAdListener.onVideoAdContinuePlay(tt);
        idle(0);
        assertEquals("2s", ttTime.getText().toString());
    }

    @Test
    public void appDownloadsReportStartAndFinishOnceAndRecordTheInstall() {
        // Three tt sources that take download listeners: compact and full draw ads of type 4, and
        // an express ad of type 4.
        TTDrawFeedAd compact = ttAd(4);
        TTDrawFeedAd full = ttAd(4);
        TTNativeExpressAd express = new TTNativeExpressAd();
        express.interactionType = 4;
        wire(new DrawVideoAdImpl(compact, adInfo, new UnionAdSlot(1)));
        wire(new DrawVideoAdImpl(full, adInfo, new UnionAdSlot(0)));
        wire(new DrawVideoAdImpl(express, adInfo, null));
        for (TTAppDownloadListener listener
                : Arrays.asList(compact.downloadListener, full.downloadListener, express.downloadListener)) {
            ShadowLog.clear();
            // Two progress callbacks report one download_start, and two finished callbacks report
            // one download_finish. The install record uses adInfo.apkUrl, not the file name the
            // network passed, and is written once.
            listener.onDownloadActive(100, 10, "game.apk", "游戏");
            listener.onDownloadActive(100, 50, "game.apk", "游戏");
            listener.onDownloadFinished(100, "game.apk", "游戏");
            listener.onDownloadFinished(100, "game.apk", "游戏");
            assertEquals(Arrays.asList("download_start", "download_finish"), events());
            assertEquals(Arrays.asList("record url=file:///sdcard/game.apk source=tt id=id1"), lines("AdInstallRecorder"));
        }

        ShadowLog.clear();
        TTNativeExpressAd unknown = new TTNativeExpressAd();
        unknown.interactionType = 4;
        // With no adInfo the finish is still reported, as adInfo=null, but no install is recorded.
        wire(new DrawVideoAdImpl(unknown, null, null));
        unknown.downloadListener.onDownloadFinished(100, "game.apk", "游戏");
        assertEquals(Arrays.asList("download_finish adInfo=null"), lines("AdEventTracker"));
        assertTrue(lines("AdInstallRecorder").isEmpty());
    }

    @Test
    public void downloadConfirmationAsksWhileTheActivityIsAlive() {
        DrawVideoAdImpl tt = wire(new DrawVideoAdImpl(ttAd(4), adInfo, new UnionAdSlot(2)));
        NativeUnifiedADData gdt = gdtAd(true);
        gdt.adPatternType = 2;
        DrawVideoAdImpl gdtAd = wire(new DrawVideoAdImpl(gdt, adInfo, 2, null));
        calls.clear();

        // A title click on a download ad forwards an interaction type to onTitleClick (4 for tt, 2
        // for the gdt ad) and opens the confirmation. Download forwards and reports a click before
        // onDownload, while Cancel only calls onCancel, so two clicks reach the tracker.
        tt.ttDrawViewHolder.layoutTitle.performClick();
        chooseInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        tt.ttDrawViewHolder.layoutTitle.performClick();
        chooseInLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        gdtAd.getDrawView().findViewById(R.id.layoutTitle).performClick();
        chooseInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("title 4", "click", "download", "title 4", "cancel", "title 2", "click", "download"), calls);
        assertEquals(Arrays.asList("click", "click"), events());

        // Once the activity is finishing, the title click is still forwarded, but no further
        // dialog is shown.
        activity.finish();
        int shown = ShadowDialog.getShownDialogs().size();
        tt.ttDrawViewHolder.layoutTitle.performClick();
        assertEquals("title 4", last(calls));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adFactsFallBackWithoutAdInfo() {
        // With adInfo the getters read its fields: source and getSource agree, and the 5000 ms
        // duration reads back as 5.0 seconds.
        DrawVideoAdImpl known = new DrawVideoAdImpl(new TTNativeExpressAd(), adInfo, null);
        assertEquals("id1", known.getId());
        assertEquals("星际远征", known.getTitle());
        assertEquals("tt", known.getSource());
        assertEquals("tt", known.source());
        assertEquals(5.0, known.getVideoDuration(), 0);
        assertEquals(1, known.getProType());
        assertEquals("3.5", known.getCpm());
        assertEquals("2", known.getWfSort());

        // Without adInfo, a ks ad falls back to empty strings for id, title and wfSort, a null
        // source, a 0.0 duration, proType -1 and cpm "0".
        DrawVideoAdImpl unknown = new DrawVideoAdImpl(new KsDrawAd(), null, 0, null);
        assertEquals("", unknown.getId());
        assertEquals("", unknown.getTitle());
        assertNull(unknown.source());
        assertEquals(0.0, unknown.getVideoDuration(), 0);
        assertEquals(-1, unknown.getProType());
        assertEquals("0", unknown.getCpm());
        assertEquals("", unknown.getWfSort());
        // setAdInfo replaces the facts after construction.
        unknown.setAdInfo(adInfo);
        assertSame(adInfo, unknown.getAdInfo());
    }

    @Test
    public void adsStayValidForTwentyMinutesOrTheirOwnDuration() {
        // Both are built at the same clock time; only the second has a validDuration, 90 s.
        DrawVideoAdImpl byDefault = new DrawVideoAdImpl(new NativeUnifiedADData(), null, 0, null);
        adInfo.validDuration = 90_000;
        DrawVideoAdImpl byAdInfo = new DrawVideoAdImpl(new NativeUnifiedADData(), adInfo, 0, null);
        // At 89500 ms the ad is valid and getCacheTime gives the whole seconds elapsed, 89; at
        // exactly 90000 it is no longer valid.
        idle(89_500);
        assertTrue(byAdInfo.isValid());
        assertEquals("89", byAdInfo.getCacheTime());
        idle(500);
        assertFalse(byAdInfo.isValid());
        // The default is 20 minutes: 89500 + 500 + 1200000 - 90001 = 1199999 ms still leaves it
        // valid, and one more ms ends it.
        idle(20 * 60 * 1000 - 90_001);
        assertTrue(byDefault.isValid());
        idle(1);
        assertFalse(byDefault.isValid());
    }

    @Test
    public void releaseDestroyResumeFollowEachSource() {
        LiquidDrawVideoAd adx = new LiquidDrawVideoAd();
        // release destroys adx and express ads at once.
        wire(new DrawVideoAdImpl(adx, adInfo, null)).release();
        assertTrue(adx.destroyed);
        TTNativeExpressAd express = new TTNativeExpressAd();
        wire(new DrawVideoAdImpl(express, adInfo, null)).release();
        assertTrue(express.destroyed);

        TTDrawFeedAd tt = ttAd(3);
        DrawVideoAdImpl full = wire(new DrawVideoAdImpl(tt, adInfo, new UnionAdSlot(0)));
        // For the full tt layout, release stops the timeline started by render: after 7000 ms the
        // shared countDownTimer is null and getDrawView gives null, and a later destroy leaves the
        // tt ad itself untouched.
        full.render();
        full.release();
        idle(7000);
        assertNull(DrawVideoAdImpl.countDownTimer);
        assertNull(full.getDrawView());
        full.destroy();
        assertFalse(tt.destroyed);

        NativeUnifiedADData gdt = gdtAd(false);
        gdt.adPatternType = 2;
        DrawVideoAdImpl gdtAd = wire(new DrawVideoAdImpl(gdt, adInfo, 1, null));
        // Release also clears the countdown that a gdt video start began. Setting a listener
        // afterwards renders once more, and resume and destroy reach the gdt ad.
        gdt.mediaListener.onVideoStart();
        gdtAd.release();
        assertNull(DrawVideoAdImpl.countDownTimer);
        calls.clear();
        gdtAd.setInteractionListener(recorder);
        assertEquals(Arrays.asList("render 0.0x0.0"), calls);
        gdtAd.resume();
        gdtAd.destroy();
        assertTrue(gdt.resumed);
        assertTrue(gdt.destroyed);

        TTDrawFeedAd kept = ttAd(3);
        // Without a release first, destroy does destroy the tt ad.
        new DrawVideoAdImpl(kept, adInfo, new UnionAdSlot(1)).destroy();
        assertTrue(kept.destroyed);
    }

    /**
     * Sets the interaction listener last; the render, show and click tokens the tests expect
     * arrive through that listener.
     */
    private DrawVideoAdImpl wire(DrawVideoAdImpl ad) {
        ad.setVideoListener(recorder);
        ad.setCustomItemClickListener(recorder);
        ad.setInteractionListener(recorder);
        return ad;
    }

    /**
     * A tt draw ad with title, description, button text and a plain view as its video view; these
     * tests use interactionType 4 for download and 3 for landing.
     */
    private TTDrawFeedAd ttAd(int interactionType) {
        TTDrawFeedAd ad = new TTDrawFeedAd();
        ad.title = "星际远征";
        ad.description = "描述";
        ad.buttonText = "立即下载";
        ad.interactionType = interactionType;
        ad.adView = new View(activity);
        return ad;
    }

    /**
     * A gdt ad whose icon url ends up copied into adInfo; appAd chooses between the app and
     * landing behaviour.
     */
    private NativeUnifiedADData gdtAd(boolean appAd) {
        NativeUnifiedADData ad = new NativeUnifiedADData();
        ad.title = "星际远征";
        ad.iconUrl = "/data/icon.png";
        ad.appAd = appAd;
        return ad;
    }

    /**
     * The dialog must already be showing; idle(0) then runs whatever the button click posted.
     */
    private void chooseInLatestDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        idle(0);
    }

    /**
     * Writes a real 8 by 8 PNG to the cache dir, so image loading has a file to decode.
     */
    private String pngFile() throws Exception {
        File file = new File(activity.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Glide decodes on its own threads and posts the result to the main looper. */
    private static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 200 times with 20 ms sleeps, about four seconds, running the main looper
        // each time.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(view.getDrawable());
    }

    private static void frames(long millis) {
        // Ten-millisecond steps let each paused choreographer frame run, so 2990 ms takes 299
        // steps.
        for (long time = 0; time < millis; time += 10) {
            idle(10);
        }
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs whatever falls due; the instrumented banner
        // package reads this clock as the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private static String text(View view, int id) {
        // Fails with a cast error unless the view found is a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String last(List<String> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    private static List<String> lines(String tag) {
        List<String> lines = new ArrayList<>();
        // TaggedLog prefixes tags with "_V_", so the plain tag would find nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("_V_" + tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The events the tracker reported, without the ad's facts. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String line : lines("AdEventTracker")) {
            // The event is the first word of each tracker line.
            events.add(line.split(" ")[0]);
        }
        return events;
    }

    /**
     * An inner class, so every instance appends to this test's calls list; each listener method
     * adds one short token built from its arguments.
     */
    private class Recorder implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        @Override public void onAdShow(View view, int type) { calls.add("show"); }
        @Override public void onAdClick(View view, int type) { calls.add("click"); }
        @Override public void onRenderSuccess(View view, float width, float height) { calls.add("render " + width + "x" + height); }
        @Override public void onRenderFail(View view, String msg, int code) { calls.add("fail " + code + " " + msg); }
        @Override public void onVideoLoad() { calls.add("load"); }
        @Override public void onVideoError(int errorCode, int extraCode) { calls.add("error " + errorCode + ":" + extraCode); }
        @Override public void onVideoAdStartPlay() { calls.add("start"); }
        @Override public void onVideoAdPaused() { calls.add("pause"); }
        @Override public void onVideoAdContinuePlay() { calls.add("continue"); }
        @Override public void onProgressUpdate(long current, long duration) { calls.add("progress " + current + "/" + duration); }
        @Override public void onVideoAdComplete() { calls.add("complete"); }
        @Override public void onTitleClick(int type) { calls.add("title " + type); }
        @Override public void onDownload() { calls.add("download"); }
        @Override public void onCancel() { calls.add("cancel"); }
    }
}
