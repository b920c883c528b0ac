/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view with only
 * what MainActivity calls. It shows a grey placeholder with the word "Ad", loads nothing and
 * never calls its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);

        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads nothing and calls no listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Nothing is ever loaded, so the listener would never be called and is not kept.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
