/*
 * Hosts the main tabbed screen and hands the radio stream over to a Cast receiver. onCreate reads
 * the stream URL from the launch intent and passes it to the fragment adapter behind the ViewPager
 * and its tabs. Between onResume and onPause a session listener is registered with the Cast
 * session manager. When a session starts, local playback is stopped through MediaPlayerService and
 * a broadcast, and loadMedia then sends the stream to the receiver, which plays it automatically.
 * mCastSession is shared by the lifecycle methods, the listener and loadMedia.
 */
package pf.isi.Radio1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import pf.isi.Radio1.AccueilFragment.AccueilFragmentAdapter;
import pf.isi.Radio1.utils.MediaPlayerService;

public class Accueil extends AppCompatActivity {

    /**
     * Fetched in onCreate and used by onResume and onPause to add and remove the session listener.
     */
    private SessionManager mSessionManager;
    private CastContext mCastContext;
    /**
     * A single listener instance is kept, so the object that onResume adds is the same one that
     * onPause removes.
     */
    private final SessionManagerListener mSessionManagerListener = new SessionManagerListenerImpl();
    /**
     * Current Cast session. It is refreshed in onResume and onSessionStarted, cleared in onPause,
     * and read by loadMedia.
     */
    private CastSession mCastSession;

    private MediaRouteButton mMediaRouteButton;

    private AccueilFragmentAdapter mAdapter;
    private ViewPager mPager;
    private String streamUrl;
    private Intent broadcastIntent;
    private String message;
    private String linkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mSessionManager = CastContext.getSharedInstance(this).getSessionManager();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accueil_tabs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mMediaRouteButton = findViewById(R.id.media_route_button);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
        mCastContext = CastContext.getSharedInstance(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // When the intent carries no extras, streamUrl stays null; when the key is absent, the
        // default empty string is used. Either value goes to the adapter unchanged.
        if (extras!=null) {
            this.streamUrl = extras.getString("streamUrl", "");
        }

        mAdapter = new AccueilFragmentAdapter(getSupportFragmentManager(), streamUrl);

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive, so their fragments are not
        // torn down while swiping between tabs.
        mPager.setOffscreenPageLimit(5);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mPager);

    }

    /**
     * Metadata used when no receiver metadata is given: a music track with a fixed title, an
     * artist line and one logo image.
     */
    public MediaMetadata setDefaultMediaMetadata() {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, "OndeFM");
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, "En direct de OndeFM");
        mediaMetadata.addImage(new WebImage(Uri.parse("https://images.example/cms/wp-content/uploads/2012/04/logo.jpg")));
        return mediaMetadata;
    }

    /**
     * Needs mCastSession to hold the connected session, which onSessionStarted sets right before
     * calling this. A null argument falls back to setDefaultMediaMetadata.
     */
    public void loadMedia(MediaMetadata receiverMetadata) {
        MediaMetadata mediaMetadata;
        if(receiverMetadata == null) {
            mediaMetadata = setDefaultMediaMetadata();
        } else {
            mediaMetadata = receiverMetadata;
        }

        // streamUrl comes from the launch intent and may be null or empty if none was passed. A
        // live stream with duration -1 marks the length as unknown, as a live radio stream has
        // no end.
        MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg")
                .setMetadata(mediaMetadata)
                .setStreamDuration(-1L)
                .build();

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        // Autoplay makes the receiver start playing as soon as the stream loads, with no separate
        // play call.
        MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder().setAutoplay(true).build();
        remoteMediaClient.load(mediaInfo, mediaLoadOptions);

        List<String> buttonActions = new ArrayList<>();
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK);
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING);
        // The indices 0 and 1 pick the toggle-playback and stop-casting actions for the compact
        // notification view.
        int[] compatButtonActionsIndices = new int[]{ 0, 1 };

        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();
        CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId(this.getString(R.string.app_id))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The session is read before the listener is added, so a session that is already running
        // when the screen returns is picked up, even though no start event will follow.
        mCastSession = mSessionManager.getCurrentCastSession();
        mSessionManager.addSessionManagerListener(mSessionManagerListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the listener is removed and the session cleared, session events that happen while
        // paused are not handled here.
        mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        mCastSession = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The menu item is wired as a second Cast button, besides the one from the layout that
        // onCreate sets up.
        getMenuInflater().inflate(R.menu.cast_menu, menu);

        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        return true;
    }

    /**
     * Reacts to Cast session events. Only the starting, started and resumed callbacks have
     * behavior; the others do nothing.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {
        @Override
        public void onSessionStarting(Session session) {
            // stop local playback before handing over to the cast device
            stopService(new Intent(getApplicationContext(), MediaPlayerService.class));
            // Besides stopping the service, this sends a stop-playing broadcast carrying pageId -3
            // to any receiver registered for that action.
            broadcastIntent = new Intent("pf.isi.Radio1.utils.MediaPlayerService.mainStopPlaying");
            broadcastIntent.putExtra("pageId", -3);
            sendBroadcast(broadcastIntent);
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        @Override
        public void onSessionStarted(Session session, String s) {
            // The session is fetched again because the one stored in onResume is null if no
            // session existed then. loadMedia reads it, so this line must run first.
            mCastSession = mSessionManager.getCurrentCastSession();
            loadMedia(null);
            // Rebuilding the menu lets the Cast menu button show the new connected state.
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStartFailed(Session session, int i) {
        }

        @Override
        public void onSessionEnded(Session session, int i) {
        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {
        }

        @Override
        public void onSessionSuspended(Session session, int i) {
        }

        @Override
        public void onSessionEnding(Session session) {
        }
    }

}
