/*
 * Maps animation time t to 1 − e^(−t/amplitude)·cos(frequency·t), which is 0 at t = 0 and then
 * swings about 1 ever less as the exponential shrinks.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.view.animation.Interpolator;

/**
 * A damped bounce: overshoots 1 and settles on it, swinging with the given frequency while the
 * amplitude decays over the given time constant.
 */
public class ClickInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public ClickInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // For example, with amplitude 0.5 at t = 1 the factor is e^−2 ≈ 0.135, so the result lies
        // within 0.135 of 1.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
