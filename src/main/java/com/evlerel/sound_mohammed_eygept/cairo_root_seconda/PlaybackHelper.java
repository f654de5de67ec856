/*
 * Holds a context and a list of more-apps entries, both passed in at construction and kept by
 * reference.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps what the main activity hands it at start: the activity and the more-apps list.
 */
public class PlaybackHelper {

    private Context context;
    private ArrayList<SongItem> items;

    public PlaybackHelper(Context context, ArrayList<SongItem> items) {
        this.context = context;
        this.items = items;
    }
}
