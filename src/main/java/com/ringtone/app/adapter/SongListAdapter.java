/*
 * Turns a list of SongEntry into rows and sends row taps to an AdEventListener. A tap on the
 * checked row asks to stop. Any other tap first records the song and its index in AdManager's
 * static fields, then asks to play. The list is held by reference, so edits to checked flags show
 * only after refresh(). PlaylistAdapter overrides rowLayout() and reuses all of this.
 */
package com.ringtone.app.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlerel.sound_mohammed_eygept.cairo_root_seconda.AdEventListener;
import com.evlerel.sound_mohammed_eygept.cairo_root_seconda.AdManager;
import com.evlerel.sound_mohammed_eygept.cairo_root_seconda.SongEntry;
import com.ringtone.app.R;

import java.util.List;

/**
 * Binds one row a song: its name, duration, and the pause icon while it is the checked (playing)
 * one. A tap on the checked row stops it; a tap on any other row makes it the current song in
 * AdManager and plays it. The more control asks for the song's options. It keeps the list it was
 * given, so refresh() after the checked flags change.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

    private List<SongEntry> songs;
    private Context context;
    private AdEventListener listener;

    public SongListAdapter(List<SongEntry> songs, Context context, AdEventListener listener) {
        this.songs = songs;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Redraws every row. It is needed after checked flags change, because the adapter cannot see
     * edits made to the song objects.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Subclasses override this to use another layout. The view holder still looks up the same ids,
     * so any layout must contain song_icon, song_name, song_duration and song_more.
     */
    protected int rowLayout() {
        return R.layout.item_song;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching (false), because RecyclerView attaches the row itself.
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        final SongEntry song = songs.get(position);
        holder.nameText.setText(song.getFileName());
        // Seconds become MM:SS; for example, 4 gives 00:04 and 75 gives 01:15.
        holder.durationText.setText(DateUtils.formatElapsedTime(song.getDurationSeconds()));
        // Set on every bind because holders are recycled; without the other branch, a reused row
        // would keep a stale pause icon.
        holder.icon.setImageResource(song.isChecked() ? R.drawable.pause : song.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (song.isChecked()) {
                    listener.onSongStopped(position);
                } else {
                    // The index and song are stored before the listener runs, so its handler can
                    // read them from AdManager.
                    AdManager.currentIndex = position;
                    AdManager.currentSong = song;
                    listener.onSongClick(position);
                }
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMoreClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {

        ImageView icon, moreButton;
        TextView nameText, durationText;

        public SongViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.song_icon);
            nameText = view.findViewById(R.id.song_name);
            durationText = view.findViewById(R.id.song_duration);
            moreButton = view.findViewById(R.id.song_more);
        }
    }
}
