/*
 * Stand-in for MPAndroidChart, which no reachable registry serves (JitPack only): the easing
 * curves the app picks for chart animations, each usable as an animator's interpolator.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuad {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
            }
        }
    }
}
