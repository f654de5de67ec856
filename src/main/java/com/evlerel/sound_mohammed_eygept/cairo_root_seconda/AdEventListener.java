package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

/**
 * Each callback receives the position of the song row involved.
 */
public interface AdEventListener {
    void onSongClick(int position);
    void onMoreClick(int position);
    void onSongStopped(int position);
}
