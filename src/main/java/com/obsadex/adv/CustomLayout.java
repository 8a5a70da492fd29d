/*
 * Content view for the exit-style dialog: it inflates adv_show_exit into itself and offers setters
 * that fill the title, message and three buttons and place an AdView in the ad area. Each setter
 * finds its view by ID and makes it visible, so any part never set keeps the visibility the layout
 * gives it.
 */
package com.obsadex.adv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public  class CustomLayout extends LinearLayout {

    public CustomLayout(Context context) {
        super(context);
        // Passing this as root attaches the inflated views directly under this LinearLayout, so
        // the findViewById calls below can reach them.
        inflate(context,R.layout.adv_show_exit, this);
    }

    public    LinearLayout getAdvParent(){
       return  ( LinearLayout) findViewById(R.id.adbanner_exit);
    }

    public void setPositiveButton(int strId,final OnClickListener onClickListener){
        Button positiveButton=(Button)findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(onClickListener);
        positiveButton.setText(strId);
        positiveButton.setVisibility(VISIBLE);
    }

    public void setExtraButton(int strId,final OnClickListener onClickListener){
        Button extraButton=(Button)findViewById(R.id.extraButton);
        extraButton.setOnClickListener(onClickListener);
        extraButton.setText(strId);
        extraButton.setVisibility(VISIBLE);
    }

    public void setNegativeButton(int strId,final OnClickListener onClickListener){
        Button negativeButton=(Button)findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(onClickListener);
        negativeButton.setText(strId);
        negativeButton.setVisibility(VISIBLE);
    }
    public void setTitle(int strId){
        TextView mTitleView=(TextView)findViewById(R.id.title);
        mTitleView.setVisibility(VISIBLE);
        mTitleView.setText(strId);
    }
    public void setMessage(int strId){
        TextView  messageView=(TextView)findViewById(R.id.dialogmessage);
        messageView.setText(strId);
        messageView.setVisibility(VISIBLE);
    }
    /**
     * A null view is ignored, leaving the ad area as the layout set it.
     */
    public void setAdView(AdView mAdView){
        if(mAdView==null){
            return;
        }
        // detach the ad view from any previous parent before re-adding it
        if(mAdView.getParent()!=null) {
            ViewGroup oldParent = (ViewGroup)mAdView.getParent();
            oldParent.removeView(mAdView);
        }
        LinearLayout exitBanner = getAdvParent();
        exitBanner.setVisibility(VISIBLE);
        LinearLayout advParent = (LinearLayout) exitBanner.findViewById(R.id.adv_container_layout_1);
        // The ad goes into adv_container_layout_1 inside the adbanner_exit area, whose visibility
        // was switched on just before.
        advParent.addView(mAdView);
    }
}
