/*
 * Shows the connection state as a picture that spins while connecting. Each state method sets its
 * image and its spoken description. Of the state methods, only connectingAni starts the spin, and
 * the other two stop it first.
 */
package com.dravevia.vpnhotspot.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.dravevia.vpnhotspot.R;

/**
 * The connection picture: one image per state, turning while connecting. The content description
 * names the state for screen readers.
 */
public class AnimationView extends AppCompatImageView {

    private final ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One full turn takes 1200 ms, repeated forever at constant speed.
        rotation.setDuration(1200);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        disconnectedAni();
    }

    public void startAnimation() {
        // A call while the picture is already spinning keeps it going instead of restarting it
        // from 0 degrees.
        if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    public void endAnimation() {
        rotation.cancel();
        // cancel leaves the view at its current angle, so it is turned back upright here.
        setRotation(0f);
    }

    public void connectingAni() {
        show(R.drawable.connect_connecting, "Connecting");
        startAnimation();
    }

    public void connected() {
        endAnimation();
        show(R.drawable.connect_connected, "Connected");
    }

    public void disconnectedAni() {
        endAnimation();
        show(R.drawable.connect_disconnected, "Disconnected");
    }

    private void show(int imageId, String state) {
        setImageResource(imageId);
        setContentDescription(state);
    }
}
