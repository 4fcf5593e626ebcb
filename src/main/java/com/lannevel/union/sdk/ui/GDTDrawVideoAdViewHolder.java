/*
 * Reuses the parent's lookups for the compact views and adds the app-card views on top, so one
 * holder covers the whole layout.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of listitem_gdt_ad_draw_video: the compact layout plus the app card.
 */
public class GDTDrawVideoAdViewHolder extends TTDrawVideoAdViewHolder {
    /**
     * These fields share names with DrawVideoAdViewHolder's but live in an unrelated class, so
     * code filling both layouts cannot treat them as one type.
     */
    public RelativeLayout rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public TextView iv_close;

    public GDTDrawVideoAdViewHolder(View view) {
        super(view);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        iv_close = view.findViewById(R.id.iv_close);
    }
}
