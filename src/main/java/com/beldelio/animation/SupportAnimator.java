/*
 * Wraps one platform Animator built by Android's circular reveal and keeps the view, centre and
 * radii it was made from, so that reverse can build the opposite reveal. The listener,
 * interpolator, duration, start and cancel calls all pass straight to that animator.
 */
package com.beldelio.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * A circular reveal of a view (Android's own), which can give its reverse.
 */
public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    /**
     * The animator is built once in the constructor, and the other fields serve only reverse.
     */
    private final Animator animator;
    private final View view;
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;

    /**
     * The constructor is package-private, so callers outside the package build it through this
     * package's ViewAnimationUtils.createCircularReveal.
     */
    SupportAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        // The full name picks Android's class, since this package has its own ViewAnimationUtils.
        animator = android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * A new animator from the end radius back to the start one, without this one's listeners,
     * interpolator or duration.
     */
    public SupportAnimator reverse() {
        // A reveal from 0 to 300 reverses into one from 300 to 0 around the same centre.
        return new SupportAnimator(view, centerX, centerY, endRadius, startRadius);
    }

    public void addListener(final AnimatorListener listener) {
        // Each call adds a new wrapper, so a listener added twice hears every event twice. The
        // Animator argument is dropped before the event is passed on.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
