/*
 * Tests the song options dialog's three set-as buttons and the grants they need. Each button must
 * copy the asset to external storage, insert a media row flagged for its use, store that row's URI
 * as the matching system default and show a toast. Without the storage grant, an explanation asks
 * for it with request code 1. Without write-settings, the system screen opens, and a failed copy
 * stops before any insert.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtone.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetSoundTest {

    aid_mobark_somara_the_rootActivity activity;

    @Before
    public void start() throws Exception {
        // The device's media store takes this app's insert by file path (_data), as stores before
        // Android 10 do: Robolectric's own, which refuses it, is left out.
        ShadowContentResolver.registerProviderInternal("media", null);
        activity = Host.launch();
    }

    /**
     * Opens the options for row 1, 02 Bells3.mp3, and returns the dialog the tap created.
     */
    private SongOptionsDialog openOptions() {
        ((RecyclerView) activity.findViewById(R.id.songList)).getChildAt(1).findViewById(R.id.song_more).performClick();
        // Idles so that anything the tap posted runs before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SongOptionsDialog) ShadowDialog.getLatestDialog();
    }

    private void press(SongOptionsDialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer on the system's write-settings screen. */
    private void allowWriteSettings(boolean allowed) {
        // Sets the app-op that the write-settings check reads: MODE_ERRORED makes the check fail
        // as a refusal would, and MODE_ALLOWED makes it pass.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private ShadowContentResolver resolver() {
        return shadowOf(activity.getContentResolver());
    }

    @Test
    public void withBothGrantsEachButtonCopiesRegistersAndSetsTheDefault() throws Exception {
        // Both grants are given up front, so every button reaches the copy.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowWriteSettings(true);
        byte[] sound;
        try (InputStream in = activity.getAssets().open("stream_all_file/02 Bells3.mp3")) {
            sound = in.readAllBytes();
        }
        int[] buttons = {R.id.btn_set_ringtone, R.id.btn_set_notification, R.id.btn_set_alarm};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
        // The same file is pressed three times, so the copy is overwritten each time and the i-th
        // insert belongs to the i-th button.
        for (int i = 0; i < 3; i++) {
            press(openOptions(), buttons[i]);

            // The copy lands under myRingtonFolder/Audio with the asset's own name.
            File copy = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/02 Bells3.mp3");
            assertArrayEquals(sound, Files.readAllBytes(copy.toPath()));
            ShadowContentResolver.InsertStatement insert = resolver().getInsertStatements().get(i);
            ContentValues row = insert.getContentValues();
            assertEquals("02 Bells3.mp3", row.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals(activity.getString(R.string.app_name), row.getAsString(MediaStore.MediaColumns.ARTIST));
            assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            for (int f = 0; f < 3; f++) {
                // Exactly one use flag is true per insert: ringtone for the first button,
                // notification for the second, alarm for the third.
                assertEquals(flags[f], f == i, row.getAsBoolean(flags[f]));
            }
            // The default must be the insert URI with id i + 1; for example, the first press
            // expects id 1.
            assertEquals(insert.getUri() + "/" + (i + 1), Settings.System.getString(activity.getContentResolver(), settings[i]));
            // The toast text is the literal success string the app shows.
            assertEquals("تم بنجاح", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedCopyRegistersNothingAndClaimsNoSuccess() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowWriteSettings(true);
        // The folder can't be made: a file stands in its place.
        Environment.getExternalStorageDirectory().mkdirs();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "myRingtonFolder").createNewFile());
        press(openOptions(), R.id.btn_set_ringtone);
        assertTrue(resolver().getInsertStatements().isEmpty());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        // No toast at all: a failure must not show the success message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheStorageGrantItExplainsAndAsksAndSavesNothing() {
        press(openOptions(), R.id.btn_set_ringtone);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        // The explanation shows before any request and before anything is written.
        assertTrue(explanation.isShowing());
        assertTrue(resolver().getInsertStatements().isEmpty());
        // Only the positive button leads to the request, which is checked by its permission and by
        // code 1.
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutTheWriteSettingsGrantItOpensThatScreenAndSavesNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allowWriteSettings(false);
        press(openOptions(), R.id.btn_set_alarm);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The screen is opened for this package only, by a package: URI.
        assertEquals("package:com.ringtone.app", intent.getDataString());
        assertTrue(resolver().getInsertStatements().isEmpty());
    }

    @Test
    public void theDialogSitsAtTheBottomAndCancelClosesIt() {
        SongOptionsDialog dialog = openOptions();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Bottom gravity and DialogAnimation reach the window through SongOptionsDialog's
        // constructor arguments.
        assertEquals(R.style.DialogAnimation, params.windowAnimations);
        press(dialog, R.id.btn_cancel);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aGrantReopensTheDialogOrOpensWriteSettingsAndADenialDoesNothing() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        openOptions().dismiss();
        allowWriteSettings(true);
        // Code 1 matches the storage request; a grant with write settings allowed reopens the
        // options dialog.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A denial starts nothing and leaves the dismissed dialog closed.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        allowWriteSettings(false);
        // A grant without write settings goes on to that settings screen instead of the dialog.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
