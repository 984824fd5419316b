/*
 * Builds the podcast page: getPodcastView inflates the layout and starts fillData, which downloads
 * the podcast feed off the main thread, parses it into Posts and installs a podcastAdapter on the
 * list. A swipe refresh repeats the same task. Each row has play and pause buttons and a picture
 * that forwards taps to whichever is enabled. current holds the playing position (-1 for none) and
 * mViewHolder that row's widgets; tapping play resets the previous row, starts MediaPlayerService
 * with pageId 1 and registers a receiver. Pause taps and service broadcasts return to idle through
 * stopPlayerIcon, and onDestroy unregisters and stops the service.
 */
package pf.isi.Radio1.AccueilFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import pf.isi.Radio1.R;
import pf.isi.Radio1.model.Posts;
import pf.isi.Radio1.utils.ImageDownloader;
import pf.isi.Radio1.utils.MediaPlayerService;
import pf.isi.Radio1.utils.MyXMLPostsHandler;

public class PodcastListView implements SwipeRefreshLayout.OnRefreshListener {

    private View v;

    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Intent playbackServiceIntent;
    private ArrayList<Posts> postsList = null;
    private ListView mListView;

    /**
     * Position of the playing row, or -1 when nothing plays; getView reads it so only that
     * position shows pause.
     */
    private int current = -1;
    private boolean isPlaying = false;
    /**
     * Tracks whether broadcastReceiver is registered with bm, so stopPlayerIcon and onDestroy
     * unregister only after a register.
     */
    private boolean isBroacastRegistered = false;
    LocalBroadcastManager bm;
    /**
     * Widgets of the row last started, kept so they can be reset when another row starts or
     * playback stops.
     */
    private ViewHolder mViewHolder;
    private SwipeRefreshLayout podcastSwipeContainer;
    /***
     * Main View onCreate
     *
     * @param inflater  Layout inflater of this fragment
     * @param container Container of this View
     */
    public View getPodcastView(LayoutInflater inflater, ViewGroup container, Context context) {

        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        // Get LocalBroadcastManager
        bm = LocalBroadcastManager.getInstance(mContext);

        v = inflater.inflate(R.layout.podcast, container, false);
        playbackServiceIntent = new Intent(mContext, MediaPlayerService.class);

        // First load; the parsed results are bound in onPostExecute on the UI thread.
        new fillData().execute();

         //POur le SWIPE
        podcastSwipeContainer = v.findViewById(R.id.podcastSwipeContainer);
        podcastSwipeContainer.setOnRefreshListener(this);

        podcastSwipeContainer.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorAccent,
                R.color.colorLight,
                android.R.color.holo_blue_dark);

        return v;
    }

    @Override
    public void onRefresh() {
        // Each refresh runs a new task, since an AsyncTask instance can be executed only once.
        new fillData().execute();
    }


    static private class ViewHolder {
        // Class for holding references to each row's widgets
        TextView nom_valeur;
        TextView description;
        /**
         * i is the play button, ib the pause button and pi the podcast picture, as bound in
         * getView.
         */
        ImageView i,ib;
        ImageView pi;
    }

    /**
     * Downloads the feed in the background, then parses and binds it on the UI thread.
     */
    class fillData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The result goes to onPostExecute, which treats a null or empty string as no data.
            return MyXMLPostsHandler.download("https://podcasts.example/custom-rss/rss-podcasts/", "podcast");
        }

        @Override
        protected void onPostExecute(String xml) {
            // A null or empty download, or a feed with no posts, leaves the list as it was; the
            // refresh spinner is cleared in every case.
            if (xml != null && xml.length() > 0) {
                ArrayList<Posts> posts = MyXMLPostsHandler.convertXML(xml, "podcast");

                if (posts != null && posts.size() > 0) {
                    postsList = posts;

                    mListView = v.findViewById(R.id.podcastListView);
                    // A new adapter replaces the previous one, so the list shows only the fresh
                    // data.
                    mListView.setAdapter(new podcastAdapter(mContext, postsList));
                }
            }
            setSwipeRefreshing(false);
        }
    }


    private void setSwipeRefreshing(Boolean mBool) {
        podcastSwipeContainer.setRefreshing(mBool);
    }



    /**
     * Adapter handling the titles, descriptions, images
     * and buttons of the podcast list rows
     */
    public class podcastAdapter extends BaseAdapter{

        private Context mContext;
        private ArrayList<Posts> postsList;

        int mGalleryItemBackground;

        private final ImageDownloader imageDownloader =  new ImageDownloader();

        private LayoutInflater mInflater;


        public podcastAdapter(Context c, ArrayList<Posts> postsList) {
            mContext = c;
            this.postsList = postsList;
        }

        public int getCount() {
            // postsList is never null here, because fillData creates the adapter only with a
            // non-empty list.
            return postsList.size();
        }

        public Object getItem(int position) {
            return postsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so the list recycles a row only into a position that uses the same
            // layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions use post_podcast_right and odd ones post_podcast_left; for example
            // position 3 gives 3 % 2 = 1, the left layout.
            return position % 2;
        }


        public View getView(final int screenPosition, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                mInflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (getItemViewType(screenPosition) == 0) {
                    convertView = mInflater.inflate(R.layout.post_podcast_right,parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.post_podcast_left,parent, false);
                }
                holder = new ViewHolder();

                holder.nom_valeur =  convertView.findViewById(R.id.postTitle);
                holder.description =  convertView.findViewById(R.id.postDescription);
                holder.i =  convertView.findViewById(R.id.button_stream);
                holder.ib = convertView.findViewById(R.id.button_pause);
                holder.pi = convertView.findViewById(R.id.podcastPicture);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Posts mElement = postsList.get(screenPosition);

            holder.nom_valeur.setText(mElement.getTitle());
            holder.description.setText(mElement.getDescription());


            // Listeners are rebound on every call because a recycled holder now stands for
            // screenPosition.
            initControls(holder, screenPosition);
            // Button state comes from current rather than the holder, so a row scrolled back into
            // view shows pause only at the playing position.
            if (current == screenPosition){
                holder.ib.setEnabled(true);
                holder.ib.setVisibility(View.VISIBLE);

                holder.i.setEnabled(false);
                holder.i.setVisibility(View.GONE);
            } else {
                holder.i.setEnabled(true);
                holder.i.setVisibility(View.VISIBLE);

                holder.ib.setEnabled(false);
                holder.ib.setVisibility(View.GONE);
            }
            // Without a picture the image and its tag are cleared, so a recycled row does not keep
            // the previous row's picture.
            if (mElement.getPicture() != null && mElement.getPicture().length() > 0){
                imageDownloader.download(mElement.getPicture(), holder.pi);
            } else {
                holder.pi.setTag(null);
                holder.pi.setImageDrawable(null);
            }

            return convertView;

        }
    }

    /**
     * Sets up listener for the buttons of the list
     * @param mViewHolder  The ViewHolder set in the Adapter
     * @param currentPage  Current position in the list
     */
    private void initControls(final ViewHolder mViewHolder, final int currentPage) {

        mViewHolder.i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // In case another row was still playing, reset its buttons
                if (current != currentPage) {
                    // When a different row was playing, its saved holder is switched back to play
                    // before this row takes over.
                    if (current != -1) {
                        if (PodcastListView.this.mViewHolder != null) {

                            PodcastListView.this.mViewHolder.i.setEnabled(true);
                            PodcastListView.this.mViewHolder.i.setVisibility(View.VISIBLE);

                            PodcastListView.this.mViewHolder.ib.setEnabled(false);
                            PodcastListView.this.mViewHolder.ib.setVisibility(View.GONE);
                        }
                    }
                }

                mViewHolder.i.setEnabled(false);
                mViewHolder.i.setVisibility(View.GONE);

                mViewHolder.ib.setEnabled(true);
                mViewHolder.ib.setVisibility(View.VISIBLE);

                // current and the saved holder are updated after starting, so the reset above
                // always sees the previously playing row.
                startStreamingAudio(currentPage);
                current =  currentPage;
                PodcastListView.this.mViewHolder =  mViewHolder;
            }
        });

        // New bindings start with pause disabled; getView then sets the real state from current.
        mViewHolder.ib.setEnabled(false);
        mViewHolder.ib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Tell the service to stop playing
              mContext.stopService(playbackServiceIntent);
              // After the service is stopped, stopPlayerIcon resets the saved row, unregisters the
              // receiver and clears current.
              stopPlayerIcon();
            }
        });

        mViewHolder.pi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Forwards the tap to whichever of play or pause is enabled, so tapping the
                // picture toggles playback.
                if (mViewHolder.i.isEnabled()){
                    mViewHolder.i.performClick();
                } else {
                    mViewHolder.ib.performClick();
                }
            }
        });
    }

    /**
     * Sends an Intent to the MediaPlayerService to stream
     * @param currentPage   Current position in the list
     */
    private void startStreamingAudio(int currentPage) {

        Posts mElement = postsList.get(currentPage);

        // pageId 1 marks the podcast page and newId carries the list position, which the receiver
        // compares with the currentId in the service's broadcasts.
        playbackServiceIntent.putExtra("url", mElement.getMedia());
        Log.d("Radio1 Streaming", mElement.getMedia());
        playbackServiceIntent.putExtra("newId", currentPage);
        playbackServiceIntent.putExtra("pageId", 1);
        playbackServiceIntent.putExtra("title", "Radio1 - Podcast");
        playbackServiceIntent.putExtra("currentContent", mElement.getTitle());

        Util.startForegroundService(mContext, playbackServiceIntent);

        // Registered on each start, after the service is asked to play; the flag records it for
        // later unregistering.
        bm.registerReceiver(broadcastReceiver, new IntentFilter("pf.isi.Radio1.utils.MediaPlayerService.mainStopPlaying"));
        isBroacastRegistered = true;
        isPlaying = true;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "podcast");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mElement.getTitle());
        mFirebaseAnalytics.logEvent("ecoute", bundle);
    }

    /**
     * Stops the service only while this page's playback is still marked active; a resetting
     * broadcast clears that mark first.
     */
    public void onDestroy() {
        if (isBroacastRegistered) {
            bm.unregisterReceiver(broadcastReceiver);
            isBroacastRegistered = false;
        }

        if (isPlaying) {
            mContext.stopService(playbackServiceIntent);
        }
    }

    // Used to update widgets and user interface elements whenever the player outputs new information
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets on stopAll, on a broadcast for another page (a missing pageId reads as -1),
            // or on a non-preparation broadcast naming another position. Example: current 2,
            // pageId 1, currentId 5 and finishedPreparing false resets; the same with
            // finishedPreparing true keeps the icons.
            if (intent.getBooleanExtra("stopAll", false) || intent.getIntExtra("pageId", -1) != 1
                    || (!intent.getBooleanExtra("finishedPreparing", false) && current != intent.getIntExtra("currentId", -1))) {
                stopPlayerIcon();
            }
    } };

    public void stopPlayerIcon(){
        // Does nothing when no row is playing, so repeated stop signals leave state unchanged.
        if (current != -1) {
            if (mViewHolder != null) {
                mViewHolder.i.setEnabled(true);
                mViewHolder.i.setVisibility(View.VISIBLE);

                mViewHolder.ib.setEnabled(false);
                mViewHolder.ib.setVisibility(View.INVISIBLE);
            }

            if (isBroacastRegistered) {
                bm.unregisterReceiver(broadcastReceiver);
                isBroacastRegistered = false;
            }
                isPlaying = false;
            current = -1;
        }
    }

    /**
     * Empty: no timer or receiver is tied to resume or pause here; the receiver follows playback
     * instead.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
