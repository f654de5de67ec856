/*
 * Sets up the test device's media decoding. Each bundled sound's duration is registered under a
 * key built from its asset's start offset, and a matching transform makes any file descriptor the
 * app opens resolve to that same key. launch() runs install() first, then builds, sets up and
 * idles the activity.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's part under Robolectric: what its media decoder answers for the bundled sounds.
 * Call before the activity starts, since it reads the durations in onCreate.
 */
final class Host {

    /** Each file under assets/stream_all_file and its length in ms, as the decoder reads it. */
    static final Map<String, Integer> DURATIONS = new TreeMap<>(Map.of(
            "01 Rain1.mp3", 2063, "02 Bells3.mp3", 3056, "03 Song2.mp3", 4075));

    /** Installs the decoder's answers and launches the main activity, as the device would. */
    static aid_mobark_somara_the_rootActivity launch() throws IOException {
        install();
        // setup() takes the activity through create, start and resume and makes it visible.
        aid_mobark_somara_the_rootActivity activity = Robolectric.buildActivity(aid_mobark_somara_the_rootActivity.class).setup().get();
        // Runs pending main-thread work so that rows and callbacks are in place before a test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void install() throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Keys a descriptor by its offset alone, so the app's openFd of the same asset yields the
        // key built below; for example, offset 1024 gives asset@1024.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (Map.Entry<String, Integer> sound : DURATIONS.entrySet()) {
            String key;
            try (AssetFileDescriptor fd = assets.openFd("stream_all_file/" + sound.getKey())) {
                key = "asset@" + fd.getStartOffset();
            }
            // The retriever answers with the duration as a string of milliseconds, and the player
            // with a MediaInfo of that length and no preparation delay.
            ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + sound.getValue());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo(sound.getValue(), 0));
        }
    }
}
