/*
 * Plays the audio files bundled under the "stream_all_file" assets folder through one MediaPlayer
 * kept in the static AdManager.player, and can copy a chosen file to external storage and make it
 * the default ringtone, notification or alarm sound. Playback starts only in playSong, which marks
 * the list row, shows an interstitial if one is loaded, opens the asset and starts a background
 * poller (this class's run) that pushes position and duration to the seek bar. Next, previous,
 * track completion, the play button and phone-call changes all move or reuse
 * AdManager.currentIndex and call playSong again. Holding rewind or forward runs a seek task that
 * re-posts itself on seekHandler. Banner and interstitial ads are requested through the Google
 * Mobile Ads SDK.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ringtone.app.R;
import com.ringtone.app.adapter.SongListAdapter;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class aid_mobark_somara_the_rootActivity extends AppCompatActivity implements AdEventListener, Runnable {
    SeekBar seekBar;
    ImageView playPauseButton, rewindButton, forwardButton, nextButton, previousButton, shareButton;
    TextView artistText, titleText, positionText;
    private TextView durationText;
    RecyclerView songRecycler, playlistRecycler, thumbRecycler;
    LinearLayout controlsLayout, progressLayout;
    RippleBackground rippleBackground;

    ArrayList<SongItem> thumbnailItems;
    AdAdapter thumbnailAdapter;

    SongListAdapter songListAdapter;
    PlaylistAdapter playlistAdapter;
    InterstitialAd interstitialAd;

    boolean wasPaused;
    /**
     * Extra distance in milliseconds that each DelayedSeekTask tick adds to or subtracts from the
     * current position. Each press of rewind or forward resets it to 0, so every hold starts from
     * the smallest step.
     */
    public int seekStep;
    String songName;
    private SongOptionsDialog optionsDialog;
    private Button ringtoneButton, notificationButton, alarmButton, cancelButton;

    private AdView adView;

    AdRequest adRequest = null;
    /**
     * Cleared at the start of playSong and set again only after the poller thread has been
     * started.
     */
    boolean started = false;
    /**
     * Last index passed to playSong.
     */
    int selectedIndex = 0;
    /**
     * Keyed by song index and toggled by the song list's click handler; true means selected, and
     * deselecting deletes the key rather than storing false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Set by playSong and cleared by every play/pause tap. The phone listener restarts playback on
     * idle only while it is set.
     */
    boolean playbackActive;
    PhoneStateListener phoneStateListener;
    /**
     * Session id of the player after a successful start; stays 0 until then and keeps its old
     * value if a later start fails.
     */
    int audioSessionId = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every DelayedSeekTask tick runs there.
     */
    private Handler seekHandler = new Handler();
    private Handler handler = new Handler();
    /**
     * Read by DelayedSeekTask on each tick. Touch up or cancel clears these flags, which stops the
     * loop because no new task is posted.
     */
    private boolean fastForwarding = false;
    private boolean rewinding = false;
    PlaybackHelper playbackHelper;


    /**
     * On API 21 and up, lays the window out over the whole screen, makes the status and navigation
     * bars transparent and sets the window background drawable so it shows behind both bars. Below
     * API 21 it does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.app_bg_with_top_brush_2);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Touches views, so it must run on the main thread; uiUpdater takes care of that. The
     * interstitial is requested before the title and pause icon are set.
     */
    private void updateNowPlaying() {
        showAd();
        titleText.setText(songName);
        playPauseButton.setImageResource(R.drawable.pause);
    }

    /**
     * A cached interstitial is shown and AdManager.loaded is cleared. Without one, a load starts
     * so an ad can be ready for a later song change. The field itself is cleared by the dismiss or
     * failure callbacks set in loadInterstitial, not here.
     */
    private void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show(aid_mobark_somara_the_rootActivity.this);
            AdManager.loaded = false;
        } else loadInterstitial();
    }

    /**
     * With isPlaying true, checks every entry whose file name matches the entry at position,
     * ignoring case, so duplicate names are all checked. Every other entry is unchecked. With
     * isPlaying false, every entry ends up unchecked. Any exception, such as a position outside
     * the list, is swallowed and the adapter refresh is skipped.
     */
    private void updateSongFlags(int position, boolean isPlaying) {
        try {
            for (int i = 0; i < AdManager.songs.size(); i++) {
                if (AdManager.songs.get(i).getFileName().equalsIgnoreCase(AdManager.songs.get(position).getFileName())) {
                    if (isPlaying) AdManager.songs.get(i).setChecked(true);
                    else AdManager.songs.get(i).setChecked(false);
                } else AdManager.songs.get(i).setChecked(false);
            }
            songListAdapter.refresh();
        }catch (Exception e) {

        }
    }

    /**
     * Each tick grows seekStep by 50 and seeks that far from the current position, then posts a
     * fresh task 30 ms later. Steps go 50, 100, 150 ms and so on, so after 10 ticks (about 300 ms
     * of holding) the total move is 50 + 100 + ... + 500 = 2750 ms. Forward is checked first if
     * both flags are set. An exception ends the loop because nothing is re-posted.
     */
    class DelayedSeekTask implements Runnable {
        @Override
        public void run() {
            if (fastForwarding) {
                try {
                    seekStep = seekStep + 50;
                    AdManager.player.seekTo(AdManager.player.getCurrentPosition() + seekStep);
                    seekHandler.postDelayed(new DelayedSeekTask(), 30);
                } catch (Exception ex) {
                }
            } else if (rewinding) {
                try {
                    seekStep = seekStep + 50;
                    AdManager.player.seekTo(AdManager.player.getCurrentPosition() - seekStep);
                    seekHandler.postDelayed(new DelayedSeekTask(), 30);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Builds a new bottom-anchored dialog on each call, replacing the optionsDialog field. Each
     * sound button calls applySound with exactly one flag true, so saveSoundFile receives a single
     * sound type per tap.
     */
    private void showOptionsDialog(final int index) {
        optionsDialog = new SongOptionsDialog(this, 0, 0, R.layout.dialog_set_sound, R.style.DialogTheme, Gravity.BOTTOM, R.style.DialogAnimation);
        ringtoneButton = optionsDialog.findViewById(R.id.btn_set_ringtone);
        notificationButton = optionsDialog.findViewById(R.id.btn_set_notification);
        alarmButton = optionsDialog.findViewById(R.id.btn_set_alarm);
        cancelButton = optionsDialog.findViewById(R.id.btn_cancel);
        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySound(index, true, false, false);
            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySound(index, false, true, false);
            }
        });
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySound(index, false, false, true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });
        optionsDialog.show();
    }


    /**
     * Kept separate from requestBannerAd, which does the actual loading.
     */
    private void setupBanner(AdView adView) {
        requestBannerAd(adView);
    }

    /**
     * The new thread only runs uiUpdater, which hands the work back to the main thread. Any error
     * starting the thread is swallowed.
     */
    public void startNowPlayingThread() {
        try {
            Thread thread = new Thread(uiUpdater);
            thread.start();
        } catch (Exception e) {
        }
    }

    /**
     * Called off the main thread, it posts updateNowPlaying through runOnUiThread. Called on the
     * main thread, it runs it directly.
     */
    Runnable uiUpdater = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNowPlaying();
                    }
                });
            } else updateNowPlaying();
        }
    };

    /**
     * Index from the last "more" tap. onRequestPermissionsResult uses it to reopen the sound
     * dialog after a grant.
     */
    int pendingIndex = 0;

    /**
     * On API 23 and up, both storage permission and the write-settings grant are needed. If either
     * is missing, the user is prompted and nothing is saved, so the tap must be repeated once the
     * grant is given. Below API 23 it goes straight to saveSoundFile.
     */
    void applySound(int position, boolean isRingtone, boolean isNotification, boolean isAlarm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkWritePermission()) return;
            if (!android.provider.Settings.System.canWrite(this)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The "package:" data URI points the system write-settings screen at this app.
                intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                startActivity(intent);
                return;
            }
        }

        saveSoundFile(AdManager.songs.get(position).getFileName(), isRingtone, isNotification, isAlarm);
    }

    /**
     * Returns true when the permission is held, or on API levels below 23. Otherwise it shows a
     * dialog and returns false at once, before the user answers. Only the dialog's positive button
     * actually requests the permission, with request code 1, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("", "Permission is granted");
                return true;
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(" السماح للتطبيق").setMessage("يتطلب منح التطبيق تخزين الملف الصوتي في هاتفك لاستخدامها كنغمة ").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(aid_mobark_somara_the_rootActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                dialog.show();

                Log.e("", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.e("", "Permission is granted");
            return true;
        }
    }

    /**
     * Clears and refills the shared AdManager.songs from every file under the "stream_all_file"
     * assets folder, and returns that same list object. Ids run 0, 1, 2 and so on in listing
     * order. Duration is read in milliseconds and kept as whole seconds, so 187450 ms is stored as
     * 187. An IOException ends the scan and keeps the entries added before it.
     */
    public List<SongEntry> loadSongs() {
        AdManager.songs.clear();
        int songId = 0;
        try {
            String[] fileNames;
            // The listing order fixes both the ids and the list order used by every index-based
            // method here.
            int length = (fileNames = getAssets().list("stream_all_file")).length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String f = fileNames[i];
                    // AssetManager.openFd throws for an asset stored compressed. That is an
                    // IOException, so it ends the scan at that file.
                    AssetFileDescriptor fileDescriptor = getAssets().openFd("stream_all_file" + "/" + f);
                    long start = fileDescriptor.getStartOffset();
                    long end = fileDescriptor.getLength();

                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(fileDescriptor.getFileDescriptor(), start, end);
                    // The duration is a millisecond count returned as a string.
                    String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long timeInMilliSecond = Integer.parseInt(time);
                    Log.e("media_dur=", "" + timeInMilliSecond);
                    // The retriever and descriptor are released for each file before the next one
                    // is opened.
                    media.release();
                    fileDescriptor.close();
                    // The cast applies before the division, so the long is narrowed to int and
                    // then divided by 1000.
                    AdManager.songs.add(new SongEntry(songId, R.drawable.ic_song, f, getString(R.string.play_store_link), (int) timeInMilliSecond / 1000));
                    songId++;
                    Log.e("file_name", f);
                }
            }
        } catch (IOException e) {
        }
        return AdManager.songs;
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the interstitialAd field stays as it was until one of the
        // callbacks below runs.
        InterstitialAd.load(this, getString(R.string.interstial_ad_real), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The callback parameter hides the field of the same name, so the field is set
                // through the qualified this.
                aid_mobark_somara_the_rootActivity.this.interstitialAd = interstitialAd;

                // Dropping the reference after dismissal or a failed show makes the next showAd
                // start a fresh load instead of reusing a spent ad.
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                aid_mobark_somara_the_rootActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                aid_mobark_somara_the_rootActivity.this.interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
                Log.e("errror==", String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
    }

    /**
     * The view loads only when AdManager.isValidAdUnit returns true for its ad unit id; otherwise
     * the banner stays empty.
     */
    void requestBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (AdManager.isValidAdUnit(adView.getAdUnitId())) adView.loadAd(adRequest);
    }

    /**
     * The display name drops every digit and then the last extension, so "03 Song2.mp3" becomes "
     * Song". playSong does not change AdManager.currentIndex; callers that move through the list
     * set it first.
     */
    public void playSong(final int i) {
        // Marks playback as user-started, so an idle phone state after a call restarts this track.
        playbackActive = true;
        songName = AdManager.songs.get(i).getFileName().replaceAll("[0-9]", "").replaceFirst("[.][^.]+$", "");
        // Runs before the player is set up, so the title and any interstitial appear before audio
        // begins.
        startNowPlayingThread();
        controlsLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        updateSongFlags(i, true);
        selectedIndex = i;

        // Lowered here and raised once the poller has started at the end of this method.
        started = false;

        AdManager.releasePlayer();
        if (AdManager.player == null) AdManager.player = new MediaPlayer();
        // On completion the index wraps: with 5 songs, index 4 is followed by 0. If the list is
        // shorter than currentIndex, the IndexOutOfBounds branch restarts from song 0.
        AdManager.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    if (AdManager.currentIndex < AdManager.songs.size() - 1) AdManager.currentIndex++;
                    else AdManager.currentIndex = 0;

                    AdManager.currentSong = AdManager.songs.get(AdManager.currentIndex);
                    playSong(AdManager.currentIndex);
                } catch (IndexOutOfBoundsException e) {
                    AdManager.currentIndex = 0;
                    AdManager.currentSong = AdManager.songs.get(AdManager.currentIndex);
                    playSong(0);
                } catch (Exception e1) {
                }
            }
        });
        // Try-with-resources closes the descriptor after setDataSource. MediaPlayer lets the
        // caller close it as soon as that call returns.
        try (AssetFileDescriptor fileDescriptor = getAssets().openFd("stream_all_file" + "/" + AdManager.songs.get(i).getFileName())) {
            long start = fileDescriptor.getStartOffset();
            long end = fileDescriptor.getLength();

            try {
                if (AdManager.player == null) AdManager.player = new MediaPlayer();
                // API 21 and up describe the stream with AudioAttributes (music content, media
                // usage); older versions use the music stream type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AdManager.player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
                } else AdManager.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AdManager.player.setDataSource(fileDescriptor.getFileDescriptor(), start, end);
                // prepare is synchronous, so the main thread waits until the asset is decoded far
                // enough to start. start is invalid before it.
                AdManager.player.prepare();
                AdManager.player.start();
                audioSessionId = AdManager.player.getAudioSessionId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Starts this class's run on a new thread to report progress for this track.
        Thread thread = new Thread(this);
        thread.start();
        started = true;
    }

    /**
     * Copies the asset to myRingtonFolder/Audio on external storage, registers the copy in
     * MediaStore with the chosen flags, then makes it the system default for one sound type. A
     * failed copy stops there: nothing is registered or set.
     */
    void saveSoundFile(String fileName, boolean isRingtone, boolean isNotification, boolean isAlarm) {
        File storageFolder = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
        if (!storageFolder.exists()) {
            storageFolder.mkdirs();
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
        File file = new File(path + "/", fileName);
        ContentResolver resolver = getContentResolver();

        // A read may fill less than the 1 KB buffer, so only count bytes are written each pass.
        // The loop stops when read returns -1.
        byte[] buffer = new byte[1024];
        try (InputStream inputStream = getBaseContext().getAssets().open("stream_all_file" + "/" + fileName);
             OutputStream stream = new FileOutputStream(file)) {
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) break;
                stream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            return;
        }
        // Points MediaStore at the copied file and records its size, the app name as artist, and
        // which sound types it may be used for.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
        contentValues.put(MediaStore.MediaColumns.ARTIST, getString(R.string.app_name));
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // getContentUriForPath picks the external or internal audio table from the path; this path
        // is on external storage.
        Uri uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
        // If more than one flag is true, alarm wins over notification, which wins over ringtone.
        // Any failure here is only logged; the success toast shows only when both calls return
        // normally.
        try {
            String settings = "ringtone";
            int ringtoneType = RingtoneManager.TYPE_RINGTONE;
            if (isNotification) {
                settings = "notification_sound";
                ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
            }
            if (isAlarm) {
                settings = "alarm_alert";
                ringtoneType = RingtoneManager.TYPE_ALARM;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, uri);
            android.provider.Settings.System.putString(resolver, settings, uri.toString());
            Toast.makeText(this, "تم بنجاح", Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Log.e("t==", t.toString());
        }
    }

    @Override
    public void onMoreClick(final int index) {
        // Saved first so that a permission result arriving later can reopen the dialog for the
        // same song.
        pendingIndex = index;
        showOptionsDialog(index);
    }

    @Override
    public void onSongClick(int index) {
        artistText.setText("");
        // Shows the duration stored by loadSongs, in whole seconds, before playback starts; 187
        // becomes "03:07". The poller later overwrites it with the player's own duration.
        durationText.setText(DateUtils.formatElapsedTime(AdManager.songs.get(index).getDurationSeconds()));
        playSong(index);
    }

    @Override
    public void onSongStopped(int index) {
        // With isPlaying false, every row is unchecked, not only the one at index.
        updateSongFlags(index, false);
        AdManager.releasePlayer();
    }

    /**
     * The player is held in AdManager rather than by this activity, so it is released here at once,
     * before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.releasePlayer();
        // finishAffinity closes the other activities of this task with the same affinity; finish
        // covers this one.
        finishAffinity();
        finish();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);

        thumbnailItems = new ArrayList<>();
        adView = findViewById(R.id.adView);
        aid_mobark_somara_the_rootActivity.setTransparentStatus(this);
        // Built from ServiceLocator.get() during creation and stored in the field.
        playbackHelper = new PlaybackHelper(this, ServiceLocator.get());
        // Ringing and off-hook stop playback. Idle restarts the AdManager.currentIndex track from
        // the start, but only when playbackActive is set. playbackActive is false until the first
        // playSong, so an idle callback before then starts nothing.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: {
                        if (playbackActive) {
                            playSong(AdManager.currentIndex);
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_RINGING: {
                        onSongStopped(AdManager.currentIndex);
                        break;
                    }
                    case TelephonyManager.CALL_STATE_OFFHOOK: {
                        onSongStopped(AdManager.currentIndex);
                        break;
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener is removed again in onDestroy with LISTEN_NONE.
        final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        TextView privacyPolicyTv = findViewById(R.id.privacy_policy_tv);
        privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AboutActivity from the privacy policy label.
                Intent myIntent = new Intent(aid_mobark_somara_the_rootActivity.this, AboutActivity.class);
                aid_mobark_somara_the_rootActivity.this.startActivity(myIntent);
            }
        });
        // Requested before the SDK initialization call further down; it does not wait for it.
        setupBanner(adView);

        thumbnailAdapter = new AdAdapter(aid_mobark_somara_the_rootActivity.this, ServiceLocator.get());
        thumbRecycler = findViewById(R.id.song_thumbnail);
        // Keeps up to 20 off-screen item views bound, so scrolling back does not rebind them.
        thumbRecycler.setItemViewCacheSize(20);
        thumbRecycler.setDrawingCacheEnabled(true);
        thumbRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbRecycler.setLayoutManager(linearLayoutManager);
        thumbRecycler.setAdapter(thumbnailAdapter);
        rippleBackground = findViewById(R.id.ripple_background);
        shareButton = findViewById(R.id.share);
        // Set up like the thumbnail strip; its adapter is attached only after loadSongs runs near
        // the end of onCreate.
        playlistRecycler = findViewById(R.id.playlist);
        playlistRecycler.setItemViewCacheSize(20);
        playlistRecycler.setDrawingCacheEnabled(true);
        playlistRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        playlistRecycler.setLayoutManager(playlistLayoutManager);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AdManager.loadClickAnimation(aid_mobark_somara_the_rootActivity.this));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the app name followed by a store URL built from this app's
                // package name.
                String shareBody = aid_mobark_somara_the_rootActivity.this.getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + aid_mobark_somara_the_rootActivity.this.getApplicationContext().getPackageName();
                share.putExtra(Intent.EXTRA_SUBJECT, aid_mobark_somara_the_rootActivity.this.getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                aid_mobark_somara_the_rootActivity.this.startActivity(Intent.createChooser(share, "مشاركه عبر"));
            }
        });

        // Fills a throwaway 200 KB buffer with random bytes; the result is not used
        byte[] raw = new byte[1024 * 200];
        Random r = new Random();
        r.nextBytes(raw);
        playPauseButton = findViewById(R.id.playPause);
        rewindButton = findViewById(R.id.rewind);
        forwardButton = findViewById(R.id.forward);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);

        // Pause keeps the position. The other branch does not resume; it releases and restarts the
        // AdManager.currentIndex track from the start. playbackActive is cleared on every tap and
        // set again only by playSong, so after a pause an ended phone call does not restart playback.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play, next, previous and rewind handlers set AdManager.loaded; showAd clears
                // it after showing an interstitial.
                AdManager.loaded = true;
                playbackActive = false;
                view.startAnimation(AdManager.loadClickAnimation(aid_mobark_somara_the_rootActivity.this));
                if (AdManager.player != null && AdManager.player.isPlaying()) {
                    progressLayout.setVisibility(View.GONE);
                    AdManager.player.pause();
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    wasPaused = true;
                } else {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        playPauseButton.setImageResource(R.drawable.pause);
                        AdManager.releasePlayer();
                        // Unchecks every row first; playSong then checks the row for the current
                        // index.
                        updateSongFlags(0, false);
                        playSong(AdManager.currentIndex);
                    } catch (Exception ex) {
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.loaded = true;
                view.startAnimation(AdManager.loadClickAnimation(aid_mobark_somara_the_rootActivity.this));
                // Steps forward with wrap: with 5 songs, index 2 becomes 3 and index 4 becomes 0.
                AdManager.currentIndex = AdManager.currentIndex + 1 <= AdManager.songs.size() - 1 ? AdManager.currentIndex + 1 : 0;
                // currentSong is kept in step with currentIndex before playback starts.
                AdManager.currentSong = AdManager.songs.get(AdManager.currentIndex);
                playSong(AdManager.currentIndex);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.loaded = true;
                view.startAnimation(AdManager.loadClickAnimation(aid_mobark_somara_the_rootActivity.this));
                // Steps back with wrap: index 0 becomes songs.size() - 1, for example 4 with 5
                // songs.
                AdManager.currentIndex = AdManager.currentIndex - 1 < 0 ? AdManager.songs.size() - 1 : AdManager.currentIndex - 1;
                AdManager.currentSong = AdManager.songs.get(AdManager.currentIndex);
                playSong(AdManager.currentIndex);

            }
        });

        // Holding starts the seek loop on ACTION_DOWN, from the smallest step, and ACTION_UP or
        // ACTION_CANCEL ends it. Returning false leaves the event unconsumed.
        rewindButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                AdManager.loaded = true;
                // startAnimation runs on every touch event delivered, not only on the press.
                v.startAnimation(AdManager.loadClickAnimation(aid_mobark_somara_the_rootActivity.this));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    rewinding = true;
                    seekStep = 0;
                    // The first tick runs as soon as the main looper reaches it; with seekStep at
                    // 0, its first jump is 50 ms.
                    seekHandler.post(new DelayedSeekTask());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    rewinding = false;
                }
                return false;
            }
        });

        // Works like the rewind handler but drives fastForwarding. Both handlers share seekStep
        // and the same DelayedSeekTask loop.
        forwardButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                v.startAnimation(AdManager.loadClickAnimation(aid_mobark_somara_the_rootActivity.this));
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                    fastForwarding = true;
                    seekStep = 0;
                    seekHandler.post(new DelayedSeekTask());
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    fastForwarding = false;
                }
                return false;
            }
        });

        // Initialization is asynchronous and its callback is empty, so the ad requests that follow
        // do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starting a load here gives the first playSong a chance to find an interstitial ready.
        loadInterstitial();
        // These views must be looked up before any playback runs, because playSong and the poller
        // use them.
        controlsLayout = findViewById(R.id.controls);
        progressLayout = findViewById(R.id.progressLayout);
        positionText = findViewById(R.id.positionText);
        seekBar = findViewById(R.id.seekBar);
        durationText = findViewById(R.id.durationText);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (AdManager.player != null && fromUser) {
                    // Bar units are whole seconds, because run sets the max to duration / 1000, so
                    // progress 65 seeks to 65000 ms. The fromUser check stops the poller's own
                    // setProgress calls from seeking.
                    AdManager.player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The first call's entries are copied into a separate list for playlistAdapter. The second
        // call clears and refills AdManager.songs itself, which songListAdapter then holds
        // directly, so only songListAdapter sees later changes to the shared list.
        ArrayList<SongEntry> songs = new ArrayList<>();
        songs.addAll(loadSongs());
        playlistAdapter = new PlaylistAdapter(songs, getBaseContext(), this);
        playlistRecycler.setAdapter(playlistAdapter);
        // Receives the list object that loadSongs returns, the shared AdManager.songs, not a copy.
        songListAdapter = new SongListAdapter(loadSongs(), getBaseContext(), this);
        artistText = findViewById(R.id.artistText);
        titleText = findViewById(R.id.titleText);
        songRecycler = findViewById(R.id.songList);
        songRecycler.setNestedScrollingEnabled(false);
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songRecycler.setAdapter(songListAdapter);
        // Kept hidden until playSong shows it.
        controlsLayout.setVisibility(View.INVISIBLE);
        // Toggles selection for the current AdManager.currentIndex, not for the tapped row.
        songRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (selectedItems.get(AdManager.currentIndex, false)) selectedItems.delete(AdManager.currentIndex);
                else selectedItems.put(AdManager.currentIndex, true);
                view.setSelected(selectedItems.get(AdManager.currentIndex, false));
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player's listener and threads call back into this activity, so a destroy
        // other than by back, such as a rotation, releases it too.
        AdManager.releasePlayer();

        // Only NullPointerException and IllegalStateException are ignored; anything else thrown
        // here propagates.
        try {
            final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (NullPointerException | IllegalStateException ignored) { }
    }

    public void onFabClick(View view) {
    }

    /**
     * Reads only the first entry of grantResults. On a grant on API 23 and up, it reopens the
     * sound dialog for pendingIndex if writing settings is already allowed, and otherwise opens
     * the write-settings screen. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("", "Permission: " + permissions[0] + "was " + grantResults[0]);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (android.provider.Settings.System.canWrite(this)) {
                    showOptionsDialog(pendingIndex);
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getBaseContext().getPackageName()));
                    startActivity(intent);

                }
            }
        }
    }

    /**
     * Reads the duration once, then keeps posting the current position to the UI until the player
     * stops, is gone, or reaches the end. Times are shown in whole seconds: 245300 ms gives a bar
     * max of 245 and the label "04:05". A failed poll restarts playback on the main thread, unless
     * the user has stopped or replaced the polled player meanwhile.
     */
    @Override
    public void run() {
        int totalDuration, currentDuration;
        // Captured once so the error paths can tell whether AdManager.player was replaced after
        // polling began.
        final MediaPlayer polled = AdManager.player;
        try {
            // Ends at once when there is nothing playing, for example after a failed prepare in
            // playSong.
            if (AdManager.player == null || !AdManager.player.isPlaying()) {
                return;
            }
            currentDuration = AdManager.player.getCurrentPosition();
            totalDuration = AdManager.player.getDuration();
            // totalDuration is assigned only once, so the posted Runnable may capture it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seekBar.setMax(totalDuration / 1000);
                    durationText.setText(DateUtils.formatElapsedTime(totalDuration / 1000));
                }
            });
            while (AdManager.player != null && AdManager.player.isPlaying() && currentDuration < totalDuration) {
                try {
                    // Polls ten times a second rather than flooding the main thread with posts.
                    Thread.sleep(100);
                    currentDuration = AdManager.player.getCurrentPosition();
                    // currentDuration changes on every pass and cannot be captured by the posted
                    // Runnable, so a final copy is passed instead.
                    final int position = currentDuration;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                seekBar.setProgress(position / 1000);
                                positionText.setText(DateUtils.formatElapsedTime(position / 1000));
                                if (position < -10) {
                                    playSong(AdManager.currentIndex);
                                }
                            }catch (Exception e) {
                                AdManager.releasePlayer();
                            }
                        }
                    });
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    if (AdManager.player == polled) AdManager.releasePlayer();
                } catch (Exception e) {
                    // Asks for song 0, and polling continues. restartAfterFailedPoll drops the
                    // request if the player has changed.
                    restartAfterFailedPoll(polled, 0);
                    Log.e("eeeerrror==", e.getMessage());
                }
            }
        }catch (NullPointerException ne) {
            restartAfterFailedPoll(polled, 0);
        }catch (IllegalStateException ise) {
            // Unlike the other error paths, this restarts the current track: with currentIndex 3,
            // an IllegalStateException from getDuration replays song 3, while a
            // NullPointerException replays song 0.
            restartAfterFailedPoll(polled, AdManager.currentIndex);
            Log.e("illegal_errror==", ise.toString());
        }catch (Exception e2) {
            restartAfterFailedPoll(polled, 0);
            Log.e("eeeerrrorlast==", e2.toString());
        }
    }

    /**
     * Runs on the main thread because playSong touches views. The comparison is made there, at run
     * time, so any change of AdManager.player since polling began cancels the restart.
     */
    private void restartAfterFailedPoll(final MediaPlayer polled, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdManager.player == polled) playSong(index);
            }
        });
    }
}
