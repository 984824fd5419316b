/*
 * Runs one ExoPlayer at a time inside a foreground service and reports its state to the pages by
 * local broadcast. Each start posts the notification, drops any previous player and announces a
 * new stream. It then either stops at once when there is no URL, or builds, prepares and plays a
 * fresh player. Player callbacks turn the ready state into a finished-preparing broadcast, and the
 * end or an error into stopPlaying, which ends the service. pageId and currentId come from the
 * latest start and are stamped on every broadcast.
 */
package pf.isi.Radio1.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import pf.isi.Radio1.R;

/**
 * Plays the live stream or a podcast in the foreground. Started with the extras url, title,
 * currentContent, newId and pageId; a new start replaces the stream. It tells the pages what
 * happens with the local broadcast ACTION_STOP_PLAYING: a new stream (finishedPreparing false),
 * the stream ready (finishedPreparing true), and the end of playback (stopAll).
 */
public class MediaPlayerService extends Service implements Player.Listener {

    /**
     * Despite the name, every state goes out under this one action; receivers tell states apart by
     * the finishedPreparing and stopAll extras.
     */
    private static final String ACTION_STOP_PLAYING = "pf.isi.Radio1.utils.MediaPlayerService.mainStopPlaying";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private ExoPlayer player;
    /**
     * -1 when the start intent lacks the extra; overwritten on each start, so even the broadcast
     * from onDestroy carries the newest ids.
     */
    private int pageId;
    private int currentId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        pageId = intent.getIntExtra("pageId", -1);
        currentId = intent.getIntExtra("newId", -1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Lecture", NotificationManager.IMPORTANCE_LOW));
        }
        // Posted before the URL is checked, so even a start with nothing to play enters the
        // foreground before it stops.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("currentContent"))
                .build());

        // Releasing first stops the old stream and removes its listener, so no state from it
        // reaches the pages under the new ids.
        releasePlayer();
        sendState(false, false);
        if (url == null || url.isEmpty()) {
            // Nothing to play, as after an offline start: the pages go back to their play buttons.
            stopPlaying();
            return START_NOT_STICKY;
        }
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
        return START_NOT_STICKY;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Each entry into READY, not only the first, sends finishedPreparing true again.
        if (playbackState == Player.STATE_READY) {
            sendState(true, false);
        } else if (playbackState == Player.STATE_ENDED) {
            stopPlaying();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        error.printStackTrace();
        stopPlaying();
    }

    @Override
    public void onDestroy() {
        // After stopPlaying this sends a second stopAll broadcast with the same ids.
        releasePlayer();
        sendState(false, true);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopPlaying() {
        releasePlayer();
        sendState(false, true);
        stopSelf();
    }

    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    private void sendState(boolean finishedPreparing, boolean stopAll) {
        Intent state = new Intent(ACTION_STOP_PLAYING);
        state.putExtra("pageId", pageId);
        state.putExtra("currentId", currentId);
        state.putExtra("finishedPreparing", finishedPreparing);
        state.putExtra("stopAll", stopAll);
        LocalBroadcastManager.getInstance(this).sendBroadcast(state);
    }
}
