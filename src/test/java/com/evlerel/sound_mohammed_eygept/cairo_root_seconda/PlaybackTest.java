/*
 * Drives playback through taps, touches and timed main-looper idling, with durations from Host:
 * Rain 2063 ms, Bells 3056 ms and Song 4075 ms. The tests cover row play and stop, wrapping next
 * and previous, auto-advance, pause and restart, the progress loop and seek bar, held seeking, a
 * poll racing a release, and calls. AdManager's player is static, so @After releases it.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtone.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    aid_mobark_somara_the_rootActivity activity;

    @Before
    public void start() throws Exception {
        activity = Host.launch();
    }

    @After
    public void stop() {
        AdManager.releasePlayer();
    }

    private void tapRow(int list, int row) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(row).performClick();
        // idle(0) runs only the tasks already due, not delayed ones.
        idle(0);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private void touch(View view, int action) {
        // The coordinates do not matter; only the action reaches the view's touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingARowPlaysItAndTappingItAgainStops() {
        tapRow(R.id.songList, 1);
        assertTrue(AdManager.player.isPlaying());
        // "02 Bells3.mp3" is shown as " Bells", leading space included, and 3056 ms as 00:03.
        assertEquals(" Bells", text(R.id.titleText));
        assertEquals("00:03", text(R.id.durationText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());
        assertTrue(AdManager.songs.get(1).isChecked());
        assertFalse(AdManager.songs.get(0).isChecked());
        assertNull("the interstitial was shown and dismissed", activity.interstitialAd);

        // A second tap on the now-checked row goes to onSongStopped, which releases the player.
        tapRow(R.id.songList, 1);
        assertNull(AdManager.player);
        assertFalse(AdManager.songs.get(1).isChecked());
    }

    @Test
    public void nextAndPreviousGoOnFromTheTappedSongAndWrapAtBothEnds() {
        // Starting from the playlist row checks that it sets the same current index as the song
        // list.
        tapRow(R.id.playlist, 1);
        tap(R.id.next);
        assertEquals(2, AdManager.currentIndex);
        assertEquals(" Song", text(R.id.titleText));
        assertTrue(AdManager.songs.get(2).isChecked());
        // Next from index 2 wraps to 0, and previous from 0 then wraps back to 2.
        tap(R.id.next);
        assertEquals(0, AdManager.currentIndex);
        assertEquals(" Rain", text(R.id.titleText));
        tap(R.id.previous);
        assertEquals(2, AdManager.currentIndex);
        assertTrue(AdManager.player.isPlaying());
    }

    @Test
    public void theEndOfTheLastTrackPlaysTheFirst() {
        tapRow(R.id.songList, 2);
        // Song lasts 4075 ms, so 4100 ms of idling passes its end and completion starts index 0.
        idle(4100);
        assertEquals(0, AdManager.currentIndex);
        assertEquals(" Rain", text(R.id.titleText));
        assertTrue(AdManager.player.isPlaying());
    }

    @Test
    public void pauseKeepsThePositionAndPlayRestartsTheTrack() {
        tapRow(R.id.songList, 2);
        // After 1500 ms the paused position is at least 1500, and 500 more ms must not move it.
        idle(1500);
        tap(R.id.playPause);
        assertFalse(AdManager.player.isPlaying());
        int position = AdManager.player.getCurrentPosition();
        assertTrue(position >= 1500);
        idle(500);
        assertEquals(position, AdManager.player.getCurrentPosition());

        tap(R.id.playPause);
        assertTrue(AdManager.player.isPlaying());
        // Play after pause starts the track again instead of resuming, so the position falls below
        // the paused one.
        assertTrue(AdManager.player.getCurrentPosition() < position);
        assertEquals(2, AdManager.currentIndex);
    }

    @Test
    public void progressLoopShowsPositionAndDurationAndDraggingTheBarSeeks() throws Exception {
        tapRow(R.id.songList, 2);
        idle(1200);
        // The progress loop runs off the main thread: the real sleep gives it time to post its
        // update, and idle(0) applies it.
        Thread.sleep(300);
        idle(0);
        SeekBar bar = activity.findViewById(R.id.seekBar);
        // 4075 ms is 4 whole seconds, so the bar's max is 4, and 1200 ms shows as 00:01.
        assertEquals(4, bar.getMax());
        assertEquals("00:04", text(R.id.durationText));
        assertEquals("00:01", text(R.id.positionText));

        // Progress 3 with fromUser true seeks to 3 × 1000 = 3000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        idle(0);
        assertEquals(3000, AdManager.player.getCurrentPosition());
    }

    @Test
    public void holdingForwardOrRewindSeeksInGrowingStepsUntilReleased() {
        // Holds back Choreographer frame callbacks for this test while the idles below advance the
        // clock.
        ShadowChoreographer.setPaused(true);
        tapRow(R.id.songList, 2);
        View forward = activity.findViewById(R.id.forward);
        touch(forward, MotionEvent.ACTION_DOWN);
        for (int tick = 0; tick < 3; tick++) {
            int step = activity.seekStep;
            idle(30);
            // Each 30 ms tick grows the step by 50, for example 50, 100, 150.
            assertEquals(step + 50, activity.seekStep);
        }
        int position = AdManager.player.getCurrentPosition();
        // Only 90 ms of play have passed, so a position of 300 ms or more shows that the seeks
        // moved it.
        assertTrue("seeks went beyond the 90 ms played", position >= 300);
        touch(forward, MotionEvent.ACTION_UP);
        int step = activity.seekStep;
        idle(90);
        // After release no tick runs, so the step stays where it was.
        assertEquals(step, activity.seekStep);

        View rewind = activity.findViewById(R.id.rewind);
        touch(rewind, MotionEvent.ACTION_DOWN);
        idle(0);
        assertEquals("a new hold starts with the smallest step", 50, activity.seekStep);
        idle(30);
        touch(rewind, MotionEvent.ACTION_CANCEL);
        assertTrue(AdManager.player.getCurrentPosition() < position);
        step = activity.seekStep;
        idle(90);
        assertEquals("a cancelled touch ends the hold", step, activity.seekStep);
    }

    @Test
    public void aPollOfAPlayerTheUserHasJustStoppedRestartsNothing() throws Exception {
        // The device's answer when the main thread releases the player between the progress
        // loop's check and its poll.
        AdManager.player = new MediaPlayer() {
            @Override
            public boolean isPlaying() {
                return true;
            }

            @Override
            public int getCurrentPosition() {
                AdManager.player = null;
                throw new IllegalStateException();
            }
        };
        Throwable[] failure = new Throwable[1];
        Thread poll = new Thread(() -> {
            try {
                // run() is called on its own thread, as the progress loop would be, so any
                // throwable that escapes lands in failure[0].
                activity.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        poll.start();
        poll.join();
        idle(0);
        assertNull(failure[0]);
        // The handled failure must neither create nor restart a player.
        assertNull(AdManager.player);
    }

    @Test
    public void aCallStopsPlaybackAndItsEndRestartsItOnlyIfItWasPlaying() {
        tapRow(R.id.songList, 1);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        assertNull(AdManager.player);
        assertFalse(AdManager.songs.get(1).isChecked());
        // Going back to idle restarts the song that was playing when the call came.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
        assertTrue(AdManager.player.isPlaying());
        assertEquals(" Bells", text(R.id.titleText));

        tap(R.id.playPause);
        // The call releases the paused player too, and since nothing was playing, the call's end
        // restarts nothing.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
        assertNull(AdManager.player);
    }
}
