package com.beldelio.animation;

import android.view.View;

public class ViewAnimationUtils {

    /**
     * A reveal of view growing (or shrinking) from startRadius to endRadius around the given
     * centre, in the view's own coordinates.
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY,
                                                       float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
