package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

/**
 * Each callback receives the position of the ad row involved.
 */
public interface AdEventListener {
    void onAdShown(int position);
    void onAdClicked(int position);
    void onAdClosed(int position);
}
