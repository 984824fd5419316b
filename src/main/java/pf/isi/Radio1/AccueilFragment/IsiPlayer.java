/*
 * Builds the live-radio player panel: getIsiPlayerView inflates the layout, wires the stream, stop
 * and like buttons, and keeps the Activity context that later UI updates need. Tapping stream
 * starts MediaPlayerService in the foreground with pageId 0 and registers a local receiver. The
 * service's mainStopPlaying broadcasts then either reset the buttons to idle or reveal stop once
 * preparation finishes. onResume starts a timer that polls the on-air page every 15 seconds and
 * posts artist and title changes to the UI thread, and onPause cancels it, so the two calls must
 * be paired in that order. onDestroy unregisters the receiver and stops the service if live
 * playback is on.
 */
package pf.isi.Radio1.AccueilFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pf.isi.Radio1.R;
import pf.isi.Radio1.model.SongInfos;
import pf.isi.Radio1.utils.ImageDownloader;
import pf.isi.Radio1.utils.MediaPlayerService;
import pf.isi.Radio1.utils.Radio1WebParser;

@SuppressWarnings("deprecation")

public class IsiPlayer {
    private TextView titre;
    private TextView artiste;
    private ImageView stopButton;
    private ImageView play2Button;
    private ImageView streamButton;
    private ImageView likeButton;
    private ImageView cover;
    private RelativeLayout bannerAdLayout;
    private Context mContext;

    private View v;
    private Intent playbackServiceIntent;
    /**
     * True from a stream tap until a stop tap, a resetting broadcast or onDestroy; onDestroy reads
     * it to decide whether to stop the service.
     */
    private boolean isPlaying = false;
    /**
     * Tracks whether broadcastReceiver is currently registered with bm, so each unregister call
     * matches an earlier register.
     */
    private boolean isBroacastRegistered = false;

    /**
     * Last artist and title shown; UpdateTimeTask compares each fetch against these so the UI
     * changes only when the song changes.
     */
    private String currentArtiste = "";
    private String currentSong = "";
    /**
     * Latest values read from the on-air JSON; they keep their previous value when a key is
     * missing from a response.
     */
    private String newArtiste = "";
    private String newSong = "";
    private String streamUrl = "";

    private SongInfos mSongInfos;

    /**
     * Created in onResume and cancelled in onPause; a cancelled java.util.Timer cannot schedule
     * again, hence a fresh one on each resume.
     */
    private Timer mTimer;
    private AlertDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ImageDownloader imageDownloader;

    Intent i;
    LocalBroadcastManager bm;

    String TAG = "IsiPlayer";

    /***
     * Main View onCreate
     *
     * @param inflater  Layout inflater of this fragment
     * @param container Container of this View
     */
    public View getIsiPlayerView(LayoutInflater inflater, ViewGroup container, Activity activity, String stream) {
        // The context must be an Activity, because UpdateTimeTask casts it back to post UI updates
        // with runOnUiThread.
        mContext = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        imageDownloader = new ImageDownloader();

        // Get LocalBroadcastManager
        bm = LocalBroadcastManager.getInstance(mContext);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Width in density-independent pixels: 1080 px at 480 dpi gives 1080 * 160 / 480 = 360.
        // The multiplication and division are done in int arithmetic, so the value is already
        // whole before Math.round; it is only logged here.
        int screenWidth = Math.round(displayMetrics.widthPixels * DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi);
        Log.w("screenwidth",Integer.toString(screenWidth));


        streamUrl = stream;
        v = inflater.inflate(R.layout.main, container, false);

        // One Intent is reused for every start and stop; startStreamingAudio refills its extras
        // before each start.
        playbackServiceIntent = new Intent(mContext, MediaPlayerService.class);

        // initControls must run after v is inflated, since it looks up the buttons inside it.
        initControls();

        artiste = v.findViewById(R.id.artiste);
        titre = v.findViewById(R.id.titre);
        cover = v.findViewById(R.id.cover);

        likeButton = v.findViewById(R.id.button_like);
        likeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FrameLayout mview = new FrameLayout(mContext);

                // The dialog text is the artist and title joined by a space, read from the labels
                // at tap time.
                dialog = new AlertDialog.Builder(mContext)
                        .setView(mview)
                        .setMessage(artiste.getText().toString().concat(" ").concat(titre.getText().toString()))
                        .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setNeutralButton("Fiu", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                likeButton.setEnabled(false);
                                likeButton.setImageResource(android.R.drawable.btn_star_big_on);

                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "music");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, artiste.getText().toString().concat(" - ").concat(titre.getText().toString()));
                                mFirebaseAnalytics.logEvent("unlike", bundle);
                                dialogInterface.dismiss();


                            }
                        })
                        .setPositiveButton("J'aime!!!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                likeButton.setEnabled(false);
                                likeButton.setImageResource(android.R.drawable.btn_star_big_on);

                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "music");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, artiste.getText().toString().concat(" - ").concat(titre.getText().toString()));
                                mFirebaseAnalytics.logEvent("like", bundle);


                                dialogInterface.dismiss();


                            }
                        })
                        .create();
                dialog.show();
                // The message TextView exists only after show(), so it is centered and set to 15
                // sp afterwards.
                TextView textView = dialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(15);

            }

        });

        return v;
    }

    private void initControls() {
        play2Button = v.findViewById(R.id.button_play2);

        streamButton = v.findViewById(R.id.button_stream);
        streamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps stream for play2Button, which stays visible until the service reports
                // finishedPreparing; stop is enabled here but kept hidden until then.
                streamButton.setEnabled(false);
                streamButton.setVisibility(View.INVISIBLE);
                play2Button.setVisibility(View.VISIBLE);

                stopButton.setEnabled(true);
                stopButton.setVisibility(View.INVISIBLE);


                isPlaying = true;
                startStreamingAudio();

                // Registered only after the service is started; the flag lets the stop button, the
                // receiver itself and onDestroy unregister it once.
                bm.registerReceiver(broadcastReceiver, new IntentFilter("pf.isi.Radio1.utils.MediaPlayerService.mainStopPlaying"));
                isBroacastRegistered = true;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "radio");
                mFirebaseAnalytics.logEvent("ecoute_live", bundle);
            }
        });

        stopButton = v.findViewById(R.id.button_stop);
        stopButton.setEnabled(false);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the shared service whatever it is playing, then restores the idle button
                // layout.
                mContext.stopService(playbackServiceIntent);
                streamButton.setEnabled(true);
                streamButton.setVisibility(View.VISIBLE);
                play2Button.setVisibility(View.INVISIBLE);

                stopButton.setEnabled(false);
                stopButton.setVisibility(View.INVISIBLE);
                isPlaying = false;
                if (isBroacastRegistered) {
                    bm.unregisterReceiver(broadcastReceiver);
                    isBroacastRegistered = false;
                }

            }
        });
    }

    /** Used to update widgets and user interface elements whenever the player outputs
     *  new information **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing pageId reads as -2, so any broadcast not tagged with the live page id 0
            // (for example pageId 1), or one carrying stopAll, resets the buttons and unregisters.
            if (intent.getBooleanExtra("stopAll", false) || intent.getIntExtra("pageId", -2) != 0) {
                streamButton.setEnabled(true);
                streamButton.setVisibility(View.VISIBLE);
                play2Button.setVisibility(View.INVISIBLE);

                stopButton.setEnabled(false);
                stopButton.setVisibility(View.INVISIBLE);
                isPlaying = false;
                if (isBroacastRegistered) {
                    bm.unregisterReceiver(broadcastReceiver);
                    isBroacastRegistered = false;
                }
            } else {
                // A live-page broadcast that reports preparation finished hides play2Button and
                // shows stop.
                if(intent.getBooleanExtra("finishedPreparing", false)) {
                    play2Button.setVisibility(View.INVISIBLE);
                    stopButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    // Sends an Intent to the MediaPlayerService to stream
    private void startStreamingAudio() {
        // pageId 0 marks the live page for the receivers; newId -1 since no list row is involved.
        // Util.startForegroundService uses startForegroundService on API 26 and later and
        // startService before that.
        playbackServiceIntent.putExtra("newId", -1);
        playbackServiceIntent.putExtra("pageId", 0);
        playbackServiceIntent.putExtra("url", streamUrl);
        playbackServiceIntent.putExtra("title", "Radio1");
        playbackServiceIntent.putExtra("currentContent", "Live");
        Util.startForegroundService(mContext, playbackServiceIntent);
    }

    public void onDestroy() {
        if (isBroacastRegistered) {
            bm.unregisterReceiver(broadcastReceiver);
            isBroacastRegistered = false;
        }

        // isPlaying is cleared by a resetting broadcast, so playback started from another page is
        // not stopped here.
        if (isPlaying) {
            mContext.stopService(playbackServiceIntent);
        }
    }

    public void onResume() {
        mTimer = new Timer();
        // First poll runs immediately, then every 15000 ms on the timer's own background thread.
        mTimer.schedule(new UpdateTimeTask(), 0, 15000);
    }

    public void onPause() {
        // Requires an earlier onResume; otherwise mTimer is still null.
        mTimer.cancel();
    }

    private class UpdateTimeTask extends TimerTask {
        public void run() {
            // The page is fetched on the timer thread, which keeps network work off the UI thread.
            String onairPage = Radio1WebParser.getOnairPage();
            try {
                JSONObject jsonObject = new JSONObject(onairPage);

                if (jsonObject.has("artiste")) {
                    newArtiste = jsonObject.getString("artiste");
                }
                if (jsonObject.has("titre")) {
                    newSong = jsonObject.getString("titre");
                }
                // Both fields are compared case-insensitively; a change in either one counts as a
                // new song.
                if (!(newSong.equalsIgnoreCase(currentSong) && newArtiste.equalsIgnoreCase(currentArtiste))) {

                    currentSong = newSong;
                    currentArtiste = newArtiste;

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            artiste.setText(newArtiste);
                            titre.setText(newSong);

                            likeButton.setEnabled(true);
                            likeButton.setImageResource(android.R.drawable.btn_star_big_off);

                        }
                    });

                    mSongInfos = new SongInfos();
                    mSongInfos.setArtiste(currentArtiste);
                    mSongInfos.setTitle(currentSong);

                }

            } catch (JSONException je) {
                // A malformed response skips this tick; the next one retries 15 seconds later.
                je.printStackTrace();
            }

        }
    }

}
