/*
 * Shows the news tab: the view from getArticlesView holds a list fed from a remote feed, inside a
 * swipe-to-refresh container. Each load runs fillData, which downloads the feed off the main
 * thread and parses it into Posts. When at least one post comes back, fillData puts a new
 * articlesAdapter on the list and adds a footer button once. Tapping a post opens its link in a
 * full-screen popup web view and logs a read event; the footer button opens a dialog that can send
 * the user to the site in a browser. The root view, list, post list and popup objects are fields
 * shared across loads and taps.
 */
package pf.isi.Radio1.AccueilFragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import pf.isi.Radio1.R;
import pf.isi.Radio1.model.Posts;
import pf.isi.Radio1.utils.ImageDownloader;
import pf.isi.Radio1.utils.MyXMLPostsHandler;

public class ArticlesListView implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Set by getArticlesView and used by the dialogs, popups and adapter, so that method must run
	 * before anything else here.
	 */
	private Context mContext;
	private View v;
	/**
	 * Null until the first load returns posts; the popup is anchored to it, which works because
	 * rows can only be tapped after a load has set it.
	 */
	private ListView mListView;
	
	/**
	 * Replaced by each successful load and handed to the new adapter, so tap positions index the
	 * same posts the list is showing.
	 */
	private ArrayList<Posts> postsList = null;
    private ProgressDialog dialog = null;
    
    private SwipeRefreshLayout podcastSwipeContainer; 
    
    /**
     * The web view, popup and progress dialog below are created on the first tap and reused for
     * every later post.
     */
    private WebView wv;
    private PopupWindow popupNews; 
    private ProgressDialog progressDialog;

    private FirebaseAnalytics mFirebaseAnalytics;

	public View getArticlesView(LayoutInflater inflater, ViewGroup container, Context context) {
		mContext = context;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		
		v = inflater.inflate(R.layout.podcast, container, false);
		
	    // The task's result is handled on the main thread after this method returns, so the swipe
	    // container set below is ready when onPostExecute stops its spinner.
	    new fillData().execute();
	    
	    podcastSwipeContainer = v.findViewById(R.id.podcastSwipeContainer); 
	    
	    podcastSwipeContainer.setOnRefreshListener(this);
	    
	    
	    
	    podcastSwipeContainer.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorLight,
	    		   android.R.color.holo_blue_dark);
	    
		return v;
	}
	
	@Override
	public void onRefresh() {
		// Each pull starts a new download; the spinner from the swipe gesture stays until that
		// task's onPostExecute clears it.
		new fillData().execute();
	}
	
	private void setSwipeRefreshing(Boolean mNewSwipeRefreshing) {
		podcastSwipeContainer.setRefreshing(mNewSwipeRefreshing);
	}
	
	
	/**
	 * Popup pour l'item a cliquer
	 */
	private void showUrlPopUp(Posts post) {    		    		
		
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Chargement...");
		}
		progressDialog.show();
		
		if (wv == null) {
			wv = new WebView(mContext);

			final WebSettings webSettings = wv.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");

			webSettings.setJavaScriptEnabled(true);
			wv.setHorizontalScrollBarEnabled(false);
			v.setVerticalScrollBarEnabled(true);

			// Links tapped inside the page load in the same web view, so navigation stays in the
			// popup.
			wv.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
		}
		wv.loadUrl(post.getLink());			

		// Set again on each tap; the dialog is hidden at the first progress report above 40, for
		// example 41, and stays up while progress is 40 or below.
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// On ferme le chargement des que la page est assez avancee
				if (progress > 40) {
					if (progressDialog!=null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}	    			
				}
				super.onProgressChanged(view, progress);
			}
		});

		// The first tap wraps the web view in a full-screen popup that closes on outside touches;
		// later taps put the same web view back as its content.
		if (popupNews == null) {
			//Si popup pas encore cree
			popupNews = new PopupWindow(wv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupNews.setOutsideTouchable(true);
			popupNews.setFocusable(true);
			// Utilisation d'une ColorDrawable transparente
			popupNews.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else {
			popupNews.setContentView(wv);
		}
				
		
		popupNews.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
		
		// Logs a read event under the news category, with the post title as item name.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"actus");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, post.getTitle());
	    mFirebaseAnalytics.logEvent("read", params);
	}
	
	/** Popup intermediaire pour rediriger sur le site des actus **/
	private void plusActusPopup() {
		
		// This frame is set as the dialog body, but the text view passed to setView further down
		// replaces it, since the builder keeps only the last view given.
		final FrameLayout float_alert_frame = new FrameLayout(mContext);
		
		AlertDialog.Builder float_alert = new AlertDialog.Builder( mContext)
		.setView( float_alert_frame)
		.setNegativeButton("Fermer",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		//TITRE
		TextView alert_title = new TextView(mContext);
		alert_title.setText("Plus d'actu sur local-station.example");
		alert_title.setPadding(20, 20, 20, 10);
		alert_title.setTextAppearance(mContext, pf.isi.Radio1.R.style.TextAppearance_CustomDialogWindowTitle);
		alert_title.setGravity(Gravity.CENTER);
		float_alert.setCustomTitle(alert_title);
		float_alert.setIcon(pf.isi.Radio1.R.drawable.ic_launcher);
		
		//TEXTE
		TextView alert_contenu = new TextView(mContext);
		alert_contenu.setText("Vous allez être redirigé sur local-station.example pour consulter toute l'info locale");
		alert_contenu.setTextColor(Color.BLACK);
		alert_contenu.setPadding(20, 10, 20, 20);
		alert_contenu.setGravity(Gravity.CENTER);
		alert_contenu.setTextSize(15);
		float_alert.setView(alert_contenu);

		// Open closes the dialog and hands the news category page to whatever app handles
		// ACTION_VIEW for web links.
		float_alert.setPositiveButton("Ouvrir",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();		       
		       Intent i = new Intent(Intent.ACTION_VIEW);
	           i.setData( Uri.parse("http://www.local-station.example/category/actus/"));
	           mContext.startActivity(i);
			}
		});
		
		float_alert.show();
	}
	
	/**
	 * Row views are looked up once per inflated row and stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	private static class ViewHolder
	{
		TextView nom_valeur;
		TextView description;
		ImageView i;
	}

	/**
	 * Binds a list of posts to rows; it keeps the context and list passed to its constructor, not
	 * the outer fields.
	 */
	public class articlesAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;

		private final ImageDownloader imageDownloader = new ImageDownloader();
		
		int mGalleryItemBackground;
    	private Context mContext;
    	private ArrayList<Posts> postsList;

    	public articlesAdapter(Context c, ArrayList<Posts> p) {
	    	mContext = c;
	    	postsList = p;
    	}

    	public int getCount() {
    		return postsList.size();    		

    	}

    	@Override
    	public Object getItem(int position) {

    		return postsList.get(position);
    	}

    	@Override
    	public long getItemId(int position) {

    		return position;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {

    		ViewHolder holder;

    		// A row is inflated only when the list has no recycled view to give; otherwise the
    		// holder cached in its tag is reused.
    		if ( convertView == null ) {

    			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    			convertView = mInflater.inflate(pf.isi.Radio1.R.layout.post, parent, false);

    			holder = new ViewHolder();
    			holder.nom_valeur = convertView.findViewById(pf.isi.Radio1.R.id.postTitle);
				holder.description = convertView.findViewById(pf.isi.Radio1.R.id.postDescription);
				holder.i = convertView.findViewById(pf.isi.Radio1.R.id.postPicture);

    			convertView.setTag(holder);

    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

    		Posts ip = postsList.get(position);

    		holder.nom_valeur.setText(ip.getTitle());
    		// The description is HTML: Html.fromHtml turns it into text and trim drops the
    		// surrounding whitespace, so "<p>Hi</p>" shows as "Hi".
    		holder.description.setText( Html.fromHtml(ip.getDescription()).toString().trim());
			// Posts with a null or empty picture skip the download and show no picture.
			if (ip.getPicture()!=null && ip.getPicture().length()>0) {
				imageDownloader.download(ip.getPicture(), holder.i);    			      
			} else {
				// Recycled rows would otherwise keep the picture of the post they showed before.
				holder.i.setTag(null);
				holder.i.setImageDrawable(null);
			}



    		return convertView;
    	}
    }
    
    
    
    
    /**
     * doInBackground runs off the main thread and only downloads; onPostExecute runs on the main
     * thread, where views may be touched.
     */
    class fillData extends AsyncTask<Void, Void, String>{
    	
    	@Override
    	protected void onPreExecute(){    		
    	}

        @Override
        protected String doInBackground(Void... args) {
        	
        	// Returns the feed as one XML string; onPostExecute treats null or empty as a failed
        	// load.
        	return MyXMLPostsHandler.download("https://www.local-station.example/custom-rss/rss-actus/", "article");
        	
        }

        protected void onPostExecute(String xml) {  
        	// On an empty result, or a feed with no posts, the current list and adapter stay as
        	// they are and only the spinner stops.
        	if (xml!=null && xml.length()>0) {
        		ArrayList<Posts> posts = MyXMLPostsHandler.convertXML(xml,"article");
                            
                //Mise a jour du listview des posts
                if (posts!=null && posts.size()>0) {                    
                	postsList = posts;
                	mListView = v.findViewById(pf.isi.Radio1.R.id.podcastListView);
                	
                	articlesAdapter mArticleAdapter = new articlesAdapter(mContext, postsList);
                    mListView.setAdapter(mArticleAdapter);
                    
                    // Le bouton "lire plus" n'est ajoute qu'une fois, meme apres un rafraichissement
                    if (mListView.getFooterViewsCount() == 0) {
                        LayoutInflater inflater = (LayoutInflater) mContext
                        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // This local v hides the root view field inside this block; it is the
                        // footer row, inflated without a parent.
                        View v = inflater.inflate(pf.isi.Radio1.R.layout.button_more, null, false);
                        
                        Button lireplusBouton = v.findViewById(pf.isi.Radio1.R.id.lireplusBouton);
                        lireplusBouton.setOnClickListener(new View.OnClickListener() {

    						@Override
    						public void onClick(View v) {
    							plusActusPopup();							
    						}
    					});                        
                        
                        mListView.addFooterView(v);
                    }
                    
                    //ecouteur liste de Posts
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Posts post = postsList.get(position);
							showUrlPopUp(post);
						}			

					});                    
                }

        	}                        
            
            // Reached whether or not posts were found, so the refresh spinner stops after every
            // load.
            setSwipeRefreshing(false);
        }
    }

	

	

}
