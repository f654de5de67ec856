/*
 * Checks the start screen after Host.launch(). The song rows follow Host.DURATIONS in name order
 * with MM:SS durations, and the playlist and more-apps adapters hold the expected counts. Back and
 * a recreate both release AdManager.player, share builds a chooser around a plain-text send, and
 * the privacy link opens AboutActivity.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtone.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    aid_mobark_somara_the_rootActivity activity;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh activity, with the decoder answers installed before onCreate
        // reads them.
        activity = Host.launch();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryBundledSoundWithItsDurationAndFillsTheRows() {
        RecyclerView songs = activity.findViewById(R.id.songList);
        // This counts laid-out children, so all three rows must fit on screen.
        assertEquals(Host.DURATIONS.size(), songs.getChildCount());
        int row = 0;
        // TreeMap iterates in name order, which is the order the rows are expected in.
        for (Map.Entry<String, Integer> sound : Host.DURATIONS.entrySet()) {
            assertEquals(sound.getKey(), text(songs.getChildAt(row), R.id.song_name));
            // Integer division truncates: 2063 ms gives 2 and "00:02". The "00:0" prefix holds
            // only for sounds under 10 s.
            assertEquals("00:0" + sound.getValue() / 1000, text(songs.getChildAt(row), R.id.song_duration));
            row++;
        }
        assertEquals(Host.DURATIONS.size(), ((RecyclerView) activity.findViewById(R.id.playlist)).getAdapter().getItemCount());
        // ServiceLocator.get() returns the same shared list the activity used, filling it only if
        // it is empty.
        assertEquals(ServiceLocator.get().size(), ((RecyclerView) activity.findViewById(R.id.song_thumbnail)).getAdapter().getItemCount());
    }

    @Test
    public void backReleasesThePlayerAndFinishes() {
        ((RecyclerView) activity.findViewById(R.id.songList)).getChildAt(0).performClick();
        // Lets the tap's play and ad callbacks run, so a player exists before back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertNull(AdManager.player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDestroyOtherThanBackReleasesThePlayer() {
        ((RecyclerView) activity.findViewById(R.id.songList)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity without a back press, so this checks the release on the
        // destroy path alone.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdManager.player);
    }

    @Test
    public void shareSendsTheAppNameAndStoreLinkThroughAChooser() {
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title is a literal string in the app, not a resource.
        assertEquals("مشاركه عبر", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String name = activity.getString(R.string.app_name);
        assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Two spaces separate the app name from the store link.
        assertEquals(name + "  https://play.google.com/store/apps/details?id=com.ringtone.app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePrivacyLinkOpensThePolicy() {
        activity.findViewById(R.id.privacy_policy_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is started by hand, because Robolectric records started activities
        // without launching them.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.privacy_policy),
                ((TextView) about.findViewById(R.id.privacy_policy_text)).getText().toString());
    }
}
