package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ringtone.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared by the whole process and kept across activities.
 */
public class AdManager {

    public static SongEntry currentSong = new SongEntry();
    public static MediaPlayer player = new MediaPlayer();
    public static List<SongEntry> songs = new ArrayList<>();
    public static int currentIndex = 0;

    private static String adUnitId = "3940256099942544";
    public static boolean loaded = false;

    public static ArrayList<SongItem> adItems = new ArrayList<>();

    public static ClickInterpolator animInterpolator = new ClickInterpolator(0.2, 10);
    // Click animation loading, with the click interpolator already set: each call is a new copy.
    @SuppressLint("ResourceType")
    public static Animation loadClickAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.click);
        animation.setInterpolator(animInterpolator);
        return animation;
    }

    /**
     * Leaves player null, so later playback needs a new instance. If a step throws, as pausing a
     * player that never started does, the player is still released.
     */
    public static void releasePlayer() {
        try {
            player.pause();
            player.stop();
            player.reset();
            player.release();
            player = null;
        } catch (Exception e) {
            if (player != null) player.release();
            player = null;
        }
    }

    public static boolean isValidAdUnit(String adUnit) {

        return true;
    }

}
