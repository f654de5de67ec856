/*
 * Reuses all of SongListAdapter's binding and click routing and changes only the inflated row
 * layout, so the same songs and listener drive the playlist row.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.content.Context;

import com.ringtone.app.R;
import com.ringtone.app.adapter.SongListAdapter;

import java.util.List;

/**
 * The horizontal playlist row: the song list's behaviour on its own row layout.
 */
public class PlaylistAdapter extends SongListAdapter {

    public PlaylistAdapter(List<SongEntry> songs, Context context, AdEventListener listener) {
        super(songs, context, listener);
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_playlist;
    }
}
