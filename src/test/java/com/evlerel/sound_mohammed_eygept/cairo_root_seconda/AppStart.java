/*
 * Launches the main activity through Host with the stubbed decoder, prints the laid-out song rows,
 * the more-apps rows and the link text, then presses back. It asserts nothing and serves as a
 * printed look at the start screen.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtone.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: Robolectric launches the main activity, with the device's media decoder
 * answering for the bundled sounds, and this prints what the screen shows.
 * Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        aid_mobark_somara_the_rootActivity activity = Host.launch();
        System.out.println("Songs:");
        print(activity.findViewById(R.id.songList), R.id.song_name, R.id.song_duration);
        System.out.println("More apps:");
        print(activity.findViewById(R.id.song_thumbnail), R.id.title, R.id.description);
        System.out.println("Links: " + ((TextView) activity.findViewById(R.id.privacy_policy_tv)).getText() + ", share");
        // Back comes last so that the player is released as the activity finishes.
        activity.onBackPressed();
    }

    /**
     * Prints only the rows the RecyclerView has laid out as children, not every adapter item; each
     * child must contain both text ids.
     */
    private static void print(RecyclerView list, int first, int second) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView a = list.getChildAt(i).findViewById(first), b = list.getChildAt(i).findViewById(second);
            System.out.println("  " + a.getText() + "  " + b.getText());
        }
    }
}
