/*
 * Adapts one draw-style video ad from the adx, tt, ks or gdt source to the UnionDrawVideoAd
 * interface. Each constructor stores one SDK ad object and fixes sourceName.
 * setInteractionListener, which only acts while no listener is held, then builds or renders the
 * view for that source and wires the SDK callbacks. Those callbacks forward to the caller's
 * interaction and video listeners and report show, impression, click, pause, completion, error and
 * download events through AdEventTracker. In scene 1, playback callbacks also drive a one-second
 * countdown label through remainingMillis and a static CountDownTimer. render() starts adx
 * playback or the tt detail animation, release() and destroy() tear the instance down, and most
 * getters read from adInfo.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.AdInstallRecorder;
import com.lannevel.union.sdk.bidding.AdCache;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import app.logging.TaggedLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Expected call order is constructor, then setInteractionListener (which builds the view), then
 * render(); getDrawView returns null for tt feed and gdt ads until setInteractionListener has run.
 * The video listener and the custom item listener may be set before or after, because every
 * callback reads the fields at the moment it fires.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Set when playback starts or continues and reset to 0 on pause. Pause reports use the time
     * since this value.
     */
    long playStartTime = 0;
    /**
     * Holder for the default tt feed layout, used when scene is not 1, 2 or 3; render() and the
     * close button read it, and release() sets it to null, which the delayed runnables in render()
     * check for.
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * Holder for the tt feed layout of scenes 1 to 3; its ad_video_time label is what the scene 1
     * countdown writes to.
     */
    TTDrawVideoAdViewHolder ttDrawViewHolder;
    /**
     * Set by createGdtView and read by the gdt media and event callbacks; release() sets it to
     * null, and exposure checks for that before starting the scene 3 animation.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Read only by the ks countdown ticks, whose label updates sit inside a try block that
     * swallows any exception.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * One of "tt", "ks", "gdt" or "adx", fixed by the constructor; every method compares it
     * case-insensitively to choose its branch, and getSource() returns it.
     */
    private String sourceName;
    /**
     * Exactly one of these five ad fields is set by the constructor that was called; the rest stay
     * null, and the branches test both sourceName and the matching field.
     */
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * The built view for tt feed and gdt ads, filled in by setInteractionListener and returned by
     * getDrawView; the other sources hand out the SDK's own view instead.
     */
    private View drawView;
    /**
     * The detail animator from render(); kept so a second render() can cancel the running one and
     * release() can stop it.
     */
    private Animator animator;
    /**
     * Static, so one timer is shared by every instance: starting a countdown anywhere cancels
     * whichever timer was running, and release() on any instance cancels it too.
     */
    static CountDownTimer countDownTimer;

    /**
     * These listeners are read when each SDK callback fires, not captured at wiring time, so
     * release() setting them to null silences later callbacks that check for null.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;

    AdInfo adInfo;
    /**
     * Wall-clock time of construction, the base for isValid() and getCacheTime().
     */
    private long createTime = 0;

    /**
     * Countdown budget in milliseconds for scene 1; set to adInfo.duration on playback start and
     * lowered by 1000 on every tick, so a resume can build a new timer for what is left.
     */
    long remainingMillis;

    /**
     * A tt express ad leaves scene at its default 0, so none of the scene-dependent layout or
     * countdown code applies to it.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.sourceName = "tt";
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ks ads get their scene from the caller rather than from the slot.
     */
    public DrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.sourceName = "ks";
        this.ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Unlike the other constructors this one reads scene from adSlot, so adSlot must be non-null
     * here.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.sourceName = "tt";
        this.ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * adx ads leave scene at 0; that source does its own rendering and never reads scene.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.sourceName = "adx";
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt ads get their scene from the caller; createGdtView chooses its layout from it.
     */
    public DrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.sourceName = "gdt";
        this.gdtAdData = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // Only the first non-null listener is kept and only that call builds the view and wires
        // callbacks; later calls return here while a listener is held.
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // The adx ad renders here. Its show, click and render callbacks are passed on.
        if ("adx".equalsIgnoreCase(sourceName)) {
            if (adxDrawAd != null) {
                adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow(final View view, int adType) {
                        listener.onAdShow(view, adType);
                    }

                    @Override
                    public void onAdClicked(final View view, int adType) {
                        listener.onAdClick(view, adType);
                    }

                    @Override
                    public void onRenderSuccess(final View view, float width, float height) {
                        listener.onRenderSuccess(view, width, height);
                    }

                    @Override
                    public void onRenderFail(final View view, String msg, int code) {
                        listener.onRenderFail(view, msg, code);
                    }

                });
                // Called after the listener is installed, so render callbacks cannot fire before
                // there is someone to receive them.
                adxDrawAd.render();
            }

        } else if ("tt".equalsIgnoreCase(sourceName) && ttDrawFeedAd != null) {
            View adView = null;
            // Scenes 1 to 3 use the compact layout with a title and action row; any other scene,
            // including 0, uses the full layout in the else branch.
            if (scene == 1 || scene == 2 || scene == 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    // for draw feed
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Inflated with no parent; the caller attaches it through getDrawView or the
                    // onRenderSuccess view.
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttDrawViewHolder = new TTDrawVideoAdViewHolder(adView);
                    // Scene 3 starts with the info container hidden; onAdShow slides it in 3.5 s
                    // after exposure.
                    if (scene == 3) {
                        ttDrawViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttDrawViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttDrawViewHolder.video_layout.setVisibility(View.VISIBLE);

                    // Fetched before the layout is filled but added to video_layout only at the
                    // end, after removeAllViews clears anything already there.
                    View videoView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttDrawViewHolder.img_thumb);
                    }

                    ttDrawViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Interaction type 4 gets the download label and, further down, the download
                    // confirm dialog and download listener; every other type gets the landing
                    // label.
                    ttDrawViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Only scene 1 shows the countdown label, and only when adInfo carries a
                    // positive duration; the description becomes the reward text instead of the ad
                    // title.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.duration > 0) {
                            ttDrawViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttDrawViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttDrawViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttDrawViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttDrawViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }
                    // layout_container_ad and layoutAction are always click views; layoutTitle
                    // joins them only when the interaction type is not 4, and the creative list
                    // stays empty.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(ttDrawViewHolder.layout_container_ad);
                    List<View> creativeViewList = new ArrayList<>();
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        clickViewList.add(ttDrawViewHolder.layoutTitle);
                    } else {
                        // For type 4 the title is not registered with the SDK; tapping it opens a
                        // confirm dialog instead of starting a download directly.
                        ttDrawViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TaggedLog.debug("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                // The dialog is built on every tap, but shown only if the current
                                // activity is alive.
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        // Clicking layoutAction, a registered click view, lets the
                                        // SDK handle the download and report it through
                                        // onAdClicked.
                                        ttDrawViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }
                                }, adInfo);

                                // The title tap is reported to the custom listener whether or not
                                // the dialog is then shown.
                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                                }

                                final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                                // A destroyed or finishing activity cannot host a dialog, so in
                                // that case the tap only reaches the custom listener.
                                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
                    }
                    clickViewList.add(ttDrawViewHolder.layoutAction);

                    // Clicks on the registered views come back through this listener; the
                    // container also serves as the SDK's impression view.
                    ttDrawFeedAd.registerViewForInteraction(ttDrawViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            // Plain clicks are routed to the creative handler so both kinds report
                            // a click once and reach the caller with ad type 0.
                            onAdCreativeClick(view, ad);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdEventTracker.reportClick(adInfo);

                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(final TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventTracker.reportShow(adInfo);
                            AdEventTracker.reportImpression(adInfo);

                            AdCache.getInstance().preloadDrawAdWf(adSlot);

                            // The holder check guards against release() having run before exposure
                            // arrives.
                            if (ttDrawViewHolder != null && ttDrawViewHolder.adInfoContainer != null) {
                                final RelativeLayout exposedLayout = ttDrawViewHolder.adInfoContainer;
                                try {
                                    // Scene 3 timeline: exposure, 3000 ms wait, a further 500 ms
                                    // post, then the container becomes visible and slides in over
                                    // 400 ms, so it settles about 3.9 s after exposure.
                                    if (scene == 3) {
                                        ttDrawViewHolder.adInfoContainer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (exposedLayout != null) {
                                                    // Both X deltas are 0 and Y runs from +1.0 of the
                                                    // view's own height to 0, so the container rises
                                                    // from one height below into place.
                                                    final TranslateAnimation showAction = new TranslateAnimation(
                                                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                                            Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                                    showAction.setDuration(400);
                                                    exposedLayout.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            exposedLayout.setVisibility(View.VISIBLE);
                                                            exposedLayout.startAnimation(showAction);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        }, 3000);
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    // Same forwarding as the other tt branches, plus the scene 1 countdown
                    // handling on start, pause and continue.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }

                            // Errors are reported with code 60009 and a detail of
                            // errorCode:extraCode, so codes 3 and -1 become "3:-1".
                            AdEventTracker.reportVideoError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            // Marks the start of a play stretch; the next pause reports the time
                            // since this value.
                            playStartTime = System.currentTimeMillis();

                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }

                            if (scene == 1) {
                                if (adInfo != null && adInfo.duration > 0) {
                                    // Cancels any timer still running, possibly one started by
                                    // another instance, since the field is static.
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    // A restart from the top resets the budget; for duration 15000
                                    // the label counts down from about 15s.
                                    remainingMillis = adInfo.duration;
                                    countDownTimer = new CountDownTimer(remainingMillis, 1000) {          //调用start会执行onTick

                                        @Override
                                        public void onTick(long downTime) {
                                            try {
                                                // Counts ticks rather than elapsed time: with a
                                                // 15000 budget, four ticks leave 11000, and a
                                                // continue builds an 11000 ms timer.
                                                remainingMillis = remainingMillis - 1000;
                                                if (downTime < 0) {
                                                    ttDrawViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttDrawViewHolder.ad_video_time.setText((downTime / 1000) + "s");
                                                }

                                            } catch (Exception e) {
                                            }
                                            TaggedLog.debug("UAD_LOG", "downTime=" + downTime);
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports the length of the play stretch that just ended, then zeroes
                            // the start so a continue sets a fresh one.
                            AdEventTracker.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            // The timer is stopped but remainingMillis keeps its value for
                            // onVideoAdContinuePlay.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }

                            // Continue builds a new timer for the time left in remainingMillis.
                            // Nothing restarts when that is already zero or below.
                            if (scene == 1) {
                                if (adInfo != null && remainingMillis > 0) {
                                    if (countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                    }
                                    countDownTimer = new CountDownTimer(remainingMillis, 1000) {          //调用start会执行onTick

                                        @Override
                                        public void onTick(long downTime) {
                                            try {
                                                remainingMillis = remainingMillis - 1000;
                                                if (downTime < 0) {
                                                    ttDrawViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttDrawViewHolder.ad_video_time.setText((downTime / 1000) + "s");
                                                }

                                            } catch (Exception e) {
                                            }
                                            TaggedLog.debug("UAD_LOG", "downTime=" + downTime);
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdEventTracker.reportVideoComplete(adInfo);

                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });

                    // Only download-type ads (interaction type 4) get a download listener, which
                    // feeds download start and finish reports.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            // Per-listener flags, so each of start and finish is reported at most
                            // once however often the SDK repeats the callback.
                            private boolean activeReported = false;
                            private boolean finishReported = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                // onDownloadActive repeats as bytes arrive; only the first call
                                // reports the download start.
                                if (!activeReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventTracker.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // The finish report goes out even without adInfo, but recording
                                // the apk URL for install tracking needs a non-null adInfo.
                                if (!finishReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventTracker.reportDownloadFinish(adInfo);

                                    if (adInfo != null) {
                                        String url = adInfo.apkUrl;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + url);
                                        AdInstallRecorder.record(url, adInfo);
                                    }

                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }

                    // Clears video_layout before adding the SDK's video view, so the view is never
                    // added twice to the same layout.
                    ttDrawViewHolder.video_layout.removeAllViews();
                    ttDrawViewHolder.video_layout.addView(videoView);
                }
            } else {
                // Default layout: icons, names, a detail card and a progress bar, driven later by
                // render().
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    // for draw feed
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawViewHolder = new DrawVideoAdViewHolder(adView);
                    drawViewHolder.video_layout.setVisibility(View.VISIBLE);

                    View videoView = ttDrawFeedAd.getAdView();

                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Without an icon URL, the SDK's ad logo bitmap fills both icon slots.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);

                    } else {
                        drawViewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        drawViewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }

                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                    }

                    // Title and description each fill two views, the overlay text and the detail
                    // card.
                    drawViewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    drawViewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    drawViewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    drawViewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());

                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    // Bounds come from dpToPx: at density 2.75 the logo is 77 by 44 pixels.
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan span = new ImageSpan(drawable);
                    SpannableString spanStr = new SpannableString(" ad");
                    // the logo image takes the place of the "ad" text
                    spanStr.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Appended after setText above, so the logo follows the description text.
                    drawViewHolder.tv_desc.append(spanStr);

                    drawViewHolder.video_layout.removeAllViews();
                    drawViewHolder.video_layout.addView(videoView);

                    // getVideoDuration here is in seconds as a double; 15.5 becomes 15500, the
                    // progress bar's maximum.
                    int countTime = (int) (ttDrawFeedAd.getVideoDuration() * 1000d);
                    drawViewHolder.pb_ad.setMax(countTime);
                    // Close slides the detail card 1000 px to the left over 300 ms, then slides
                    // the detail panel back in.
                    drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Only a card that actually reached -1000 brings the detail
                                    // panel back; a slide stopped part way leaves it alone.
                                    if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                        drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).start();
                        }
                    });

                    drawViewHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, both action labels get "
                    // >" appended; otherwise the text is used unchanged.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");

                        drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());

                        drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }

                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(drawViewHolder.layout_container_ad);
                    // The creative list stays empty, so every registered view is a plain click
                    // view, and onAdClicked reports it as a creative click.
                    List<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(drawViewHolder.btn_video_ad_action);
                    clickViewList.add(drawViewHolder.tv_video_ad_action);

                    // Same click and exposure reporting as the compact layout, but with no scene 3
                    // animation.
                    ttDrawFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            onAdCreativeClick(view, ad);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {

                            AdEventTracker.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(final TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdEventTracker.reportShow(adInfo);
                            AdEventTracker.reportImpression(adInfo);

                            AdCache.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });


                    // This layout has no countdown, so play callbacks only track playStartTime and
                    // forward.
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }

                            AdEventTracker.reportVideoError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();

                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdEventTracker.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdEventTracker.reportVideoComplete(adInfo);

                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });

                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean activeReported = false;
                            private boolean finishReported = false;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdEventTracker.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishReported) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdEventTracker.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        String url = adInfo.apkUrl;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + url);
                                        AdInstallRecorder.record(url, adInfo);
                                    }
                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            }

            // For either tt feed layout, render success is reported right away with sizes 0 and 0,
            // because the view is built locally rather than by the SDK.
            drawView = adView;
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(sourceName)) {
            // gdt also builds its view locally and reports success at once; if gdtAdData is null
            // nothing is reported.
            if (gdtAdData != null) {
                drawView = createGdtView(gdtAdData);
                interactionListener.onRenderSuccess(drawView, 0, 0);
            }
        } else if ("tt".equalsIgnoreCase(sourceName)) {
            // Express ads are laid out by the SDK; the result arrives through the express listener
            // after ttExpressAd.render() at the end of this branch.
            if (ttExpressAd != null) {
                ttExpressAd.setCanInterruptVideoPlay(true);
                // Here the SDK supplies the clicked or shown view and its type, and both are
                // passed on, unlike the feed branches, which pass type 0.
                ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(final View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, type);
                        }

                        AdEventTracker.reportClick(adInfo);
                    }

                    @Override
                    public void onAdShow(final View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(view, type);
                        }

                        AdEventTracker.reportShow(adInfo);
                        AdEventTracker.reportImpression(adInfo);

                        AdCache.getInstance().preloadDrawAdWf(adSlot);
                    }

                    @Override
                    public void onRenderFail(final View view, String msg, int code) {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(view, msg, code);
                        }

                    }

                    @Override
                    public void onRenderSuccess(final View view, float width, float height) {
                        if (interactionListener != null) {
                            interactionListener.onRenderSuccess(view, width, height);
                        }
                    }
                });
                // Express playback forwards events and tracks pause time but runs no countdown,
                // since scene stays 0 for express ads.
                ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay() {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused() {
                        AdEventTracker.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdComplete() {
                        AdEventTracker.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }

                        AdEventTracker.reportVideoError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onClickRetry() {

                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoLoad() {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }
                });
                // Same once-only download reporting and install recording as the feed branches.
                if (ttExpressAd.getInteractionType() == 4) {
                    ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean activeReported = false;
                        private boolean finishReported = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, final long currBytes, final String fileName, final String appName) {
                            if (!activeReported) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                                AdEventTracker.reportDownloadStart(adInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishReported) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                                AdEventTracker.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String url = adInfo.apkUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + url);
                                    AdInstallRecorder.record(url, adInfo);
                                }
                                finishReported = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }

                // Called last, after all three listeners are set, so no render, show or download
                // callback is missed.
                ttExpressAd.render();
            }
        } else if ("ks".equalsIgnoreCase(sourceName)) {
            // ks reports render success immediately, using the SDK's draw view for the current
            // activity, before its own callbacks are wired.
            if (ksDrawAd != null) {
                if (listener != null) {
                    // Both sizes come from the current activity: screen width in dp and the height
                    // UIUtils returns.
                    float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                    float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                    listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
                }

                // ks callbacks carry no view or type, so the caller receives null and 0.
                ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClick(null, 0);
                        }

                        AdEventTracker.reportClick(adInfo);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }

                        TaggedLog.debug("UAD_LOG", "onVideoPlayStart");

                        // Same scene 1 countdown as the tt compact layout, writing to the ks
                        // holder's label.
                        if (scene == 1) {
                            if (adInfo != null && adInfo.duration > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                remainingMillis = adInfo.duration;
                                countDownTimer = new CountDownTimer(remainingMillis, 1000) {          //调用start会执行onTick

                                    @Override
                                    public void onTick(long downTime) {
                                        try {
                                            remainingMillis = remainingMillis - 1000;
                                            if (downTime < 0) {
                                                ksViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ksViewHolder.ad_video_time.setText((downTime / 1000) + "s");
                                            }

                                        } catch (Exception e) {
                                        }
                                        TaggedLog.debug("UAD_LOG", "downTime=" + downTime);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                    }

                    @Override
                    public void onVideoPlayEnd() {
                        AdEventTracker.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayError() {

                        if (videoListener != null) {
                            // The ks error callback carries no codes, so the fixed pair 403/403 is
                            // passed on and reported as "403:403".
                            videoListener.onVideoError(403, 403);
                        }

                        AdEventTracker.reportVideoError(adInfo.adId, "ks", 60009, "403:403");
                    }

                    @Override
                    public void onVideoPlayPause() {
                        TaggedLog.debug("UAD_LOG", "onVideoPlayPause");
                        // Pause reports the play stretch, zeroes the start mark and stops the
                        // countdown while keeping remainingMillis.
                        AdEventTracker.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoPlayResume() {
                        TaggedLog.debug("UAD_LOG", "onVideoPlayResume");
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }

                        // Resume restarts the countdown only in scene 1 and only while budget is
                        // left.
                        if (scene == 1) {
                            if (adInfo != null && remainingMillis > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                countDownTimer = new CountDownTimer(remainingMillis, 1000) {          //调用start会执行onTick

                                    @Override
                                    public void onTick(long downTime) {
                                        try {
                                            remainingMillis = remainingMillis - 1000;
                                            if (downTime < 0) {
                                                ksViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ksViewHolder.ad_video_time.setText((downTime / 1000) + "s");
                                            }

                                        } catch (Exception e) {
                                        }
                                        TaggedLog.debug("UAD_LOG", "downTime=" + downTime);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countDownTimer.start();
                            }
                        }
                    }

                    // Exposure reports show and impression and triggers the slot preload, as in
                    // the other sources.
                    @Override
                    public void onAdShow() {


                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdEventTracker.reportShow(adInfo);
                        AdEventTracker.reportImpression(adInfo);

                        AdCache.getInstance().preloadDrawAdWf(adSlot);
                    }
                });

            }
        }
    }


    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        customItemClickListener = listener;
    }

    @Override
    public void setVideoListener(final VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public String getId() {
        String id = "";
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            id = adxDrawAd.getId();
        } else if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            id = adInfo.id;
        } else if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            id = adInfo.id;
        } else if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            id = adInfo.id;
        }

        return id;
    }

    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(sourceName) && ttDrawFeedAd != null) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(sourceName) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(sourceName) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getTitle() {
        String title = "";
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            title = adxDrawAd.getTitle();
        } else if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            title = adInfo.title;
        } else if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            title = adInfo.title;
        } else if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            title = adInfo.title;
        }

        return title;
    }

    @Override
    public String getSource() {
        return sourceName;
    }

    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            // startVideo is posted to the main looper, so render() may be called from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(sourceName) && ttDrawFeedAd != null
                && (scene == 1 || scene == 2 || scene == 3)) {
            // the custom layout scenes have no intro animation
        } else if ("tt".equalsIgnoreCase(sourceName) && ttDrawFeedAd != null) {
            // Re-rendering cancels the previous animation first, so two animators never drive the
            // same panel.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            // Needs drawViewHolder from setInteractionListener; resets to the start state: action
            // button hidden and unselected, card hidden at -1000, detail panel at 0.
            drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
            drawViewHolder.rl_ad_detail_card.clearAnimation();
            drawViewHolder.ll_ad_detail.setTranslationX(0);
            drawViewHolder.ll_ad_detail.clearAnimation();
            drawViewHolder.btn_video_ad_action.setSelected(false);
            // The animation targets the detail panel; its start and end listeners chain the button
            // reveal and the card slide-in.
            animator = AnimatorInflater.loadAnimator(AdUnionTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            animator.setTarget(drawViewHolder.ll_ad_detail);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Runs on the thread that started the animator. The action button appears 3 s
                    // after the animation starts and becomes selected at 5 s, unless release() has
                    // dropped the views by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (drawViewHolder == null) {
                                return;
                            }
                            drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (drawViewHolder == null) {
                                return;
                            }
                            drawViewHolder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the detail animation ends, the card becomes visible and slides from
                    // -1000 to 0 over 300 ms. release() cancels the animation after it has dropped
                    // the views, and then there is no card to show.
                    if (drawViewHolder == null) {
                        return;
                    }
                    drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Starting runs onAnimationStart, which schedules the button reveal.
            animator.start();
        }

    }

    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        // The feed ad reference is only cleared here, so destroy() reaches it only if it runs
        // before release().
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }

        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;

        // Cancel comes after the views are dropped, so its end callback finds drawViewHolder null
        // and returns.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Cancels the shared static timer whichever instance started it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public boolean isValid() {
        long validDuration = 20 * 60 * 1000;
        if (adInfo != null && adInfo.validDuration > 0) {
            validDuration = adInfo.validDuration;
        }

        return (System.currentTimeMillis() - createTime) < validDuration;
    }

    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public double getVideoDuration() {
        double videoDuration = 0;
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            videoDuration = adxDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            videoDuration = adInfo.duration / 1000d;
        } else if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            videoDuration = adInfo.duration / 1000d;
        } else if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            videoDuration = adInfo.duration / 1000d;
        }

        return videoDuration;
    }

    /**
     * Passed to AdCache.preloadDrawAdWf on every exposure; the tt feed constructor also reads its
     * scene.
     */
    UnionAdSlot adSlot;

    /**
     * Rounds dp to whole pixels: 16 dp at density 2.75 gives 44 + 0.5 = 44.5, truncated to 44.
     */
    private static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Layout and countdown selector: 1 shows the countdown and reward text, 3 delays the info
     * container, and 0 or any unlisted value picks a source-specific default layout.
     */
    int scene;

    /**
     * Builds the gdt view, binds click and creative views, binds the media view for video patterns
     * and installs the event listener; returns null only for a null ad.
     */
    private View createGdtView(final NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        // Inflated without a parent; the result becomes drawView and is passed to onRenderSuccess.
        View adView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(adView);
        // Any exception in this block is logged and skips the rest of it, bindAdToView included,
        // but media binding and the event listener below still run.
        try {
            // Scene 3 hides the info container until exposure; scene 1 shows it with the countdown
            // label when adInfo has a positive duration.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.duration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }
            List<View> clickViewList = new ArrayList<>();
            List<View> creativeViewList = new ArrayList<>();
            // Scene 0 hides the info container and shows the detail card instead; the icon is the
            // creative view and the action text the click view.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                // The app name comes from the ad's app info when present; an empty name falls back
                // to adInfo.defaultAppName.
                if (ad.getAppMiitInfo() != null) {
                    appName = ad.getAppMiitInfo().getAppName();
                }

                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.defaultAppName;
                }

                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViewList.add(gdtViewHolder.iv_app_icon);
                clickViewList.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);

                // Closing only hides the card; nothing brings it back in this code.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                // Other scenes use the title row and action button; layoutAction is always a click
                // view.
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon URL is copied into adInfo, the object later handed to the download
                // dialog.
                adInfo.iconUrl = ad.getIconUrl();
                // For non-app ads the title is a creative view; for app ads it opens the confirm
                // dialog instead.
                if (!ad.isAppAd()) {
                    creativeViewList.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // Clicking the bound layoutAction hands the download to the
                                    // SDK, which reports it through onADClicked.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);

                            if (customItemClickListener != null) {
                                // Reports the ad's pattern type, not an interaction type as the tt
                                // branch does.
                                customItemClickListener.onTitleClick(ad.getAdPatternType());
                            }

                            final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickViewList.add(gdtViewHolder.layoutAction);
            }

            // No custom action views are passed, only the container and the two lists.
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViewList, creativeViewList);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // pattern type 2 is a video ad
        if (ad.getAdPatternType() == 2) {
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(false)                               // 开始播放时是否静音
                    .setDetailPageMuted(true)                              // 进入详情页的时候是否静音
                    .setNeedProgressBar(false)
                    .build();
            // Media callbacks exist only for video patterns; other patterns get no play events and
            // no countdown.
            ad.bindMediaView(gdtViewHolder.video_layout, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // Scene 1 starts the countdown from adInfo.duration, cancelling the shared
                    // timer first.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.duration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingMillis = adInfo.duration;
                            TaggedLog.debug("UAD_LOG", "onVideoStart");
                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {          //调用start会执行onTick

                                @Override
                                public void onTick(long downTime) {
                                    try {
                                        remainingMillis = remainingMillis - 1000;
                                        if (downTime < 0) {
                                            gdtViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            gdtViewHolder.ad_video_time.setText((downTime / 1000) + "s");
                                        }

                                    } catch (Exception e) {
                                    }
                                    TaggedLog.debug("UAD_LOG", "downTime=" + downTime);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }
                }

                @Override
                public void onVideoPause() {
                    // Same pause reporting as the other sources; the countdown stops with its
                    // budget kept.
                    AdEventTracker.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                    TaggedLog.debug("UAD_LOG", "onVideoPause");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    TaggedLog.debug("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    if (remainingMillis > 0) {
                        countDownTimer = new CountDownTimer(remainingMillis, 1000) {          //调用start会执行onTick

                            @Override
                            public void onTick(long downTime) {
                                try {
                                    remainingMillis = remainingMillis - 1000;
                                    if (downTime < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((downTime / 1000) + "s");
                                    }

                                } catch (Exception e) {
                                }
                                TaggedLog.debug("UAD_LOG", "downTime=" + downTime);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }

                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }

                }

                @Override
                public void onVideoError(AdError error) {
                    if (videoListener != null) {
                        // The gdt error carries one code, passed as both arguments; the report
                        // pairs it with the message, as in "5:msg".
                        videoListener.onVideoError(error.getErrorCode(), error.getErrorCode());
                    }

                    AdEventTracker.reportVideoError(adInfo.adId, "gdt", 60009,
                            error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        // Set even if binding failed above; exposure, click, error and status changes arrive here.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventTracker.reportShow(adInfo);
                AdEventTracker.reportImpression(adInfo);

                AdCache.getInstance().preloadDrawAdWf(adSlot);


                // After release() the holder is null, so the scene 3 slide-in is skipped.
                final RelativeLayout exposedLayout = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                try {
                    if (scene == 3 && exposedLayout != null) {
                        exposedLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (exposedLayout != null) {
                                    final TranslateAnimation showAction = new TranslateAnimation(
                                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                    showAction.setDuration(400);
                                    exposedLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            exposedLayout.setVisibility(View.VISIBLE);
                                            exposedLayout.startAnimation(showAction);
                                        }
                                    }, 500);
                                }
                            }
                        }, 3000);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }

                AdEventTracker.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads only update ad_action; tv_video_ad_action keeps its text.
                    if (!ad.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        // Statuses 0 and 32 show the download label, 1 the open label, and 4
                        // appends the progress (42 gives a label ending "42%"); 8 and 16 use fixed
                        // texts and any other value falls back to the landing label.
                        final int status = ad.getAppStatus();
                        if (status == 0) {
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                        } else {
                            if (status == 1) {
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            } else if (status == 4) {
                                gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                            } else if (status == 8) {
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                            } else if (status == 16) {
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            } else if (status == 32) {
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            } else {
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return adView;
    }
}
