/*
 * Builds one home tab whose content is chosen by an integer code: 0 the stream player, 1 the
 * podcast list, 2 the articles list, 3 the events web view and 4 the contacts view. newInstance
 * sets the code, title and stream URL, but only the code is written to and read back from the
 * saved state. onCreateView creates the matching helper and keeps it in a field. onPause, onResume
 * and onDestroyView then forward to that helper when it is the player or the podcast list.
 */
package pf.isi.Radio1.AccueilFragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public final class AccueilFragment extends Fragment{

	private static final String KEY_CONTENT = "AccueilRestoFragment:Content";
	
	/**
	 * Tab code, -1 until set; any value outside 0 to 4 matches no case, so onCreateView returns a
	 * plain empty View.
	 */
	private int mContent = -1;

	private IsiPlayer mIsiPlayer;
	private PodcastListView mPodcastListView;
	private ArticlesListView mArticlesListView;
	private EventWebView mEventWebView;
	private InfosView2 mInfosView;


	private String streamUrl = "";
	private String title;
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
	public static AccueilFragment newInstance(int content, String title, String streamUrl) {
		AccueilFragment fragment = new AccueilFragment();

		fragment.mContent = content;
		fragment.title = title;
		fragment.streamUrl = streamUrl;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = new View(getActivity());

		switch(mContent) {
			case 0:
				mIsiPlayer = new IsiPlayer();
				result = mIsiPlayer.getIsiPlayerView(inflater, container, getActivity(), streamUrl);
				//retain this fragment on rotation -> no restart of the player 
				this.setRetainInstance(true);
				break;
			case 1:
				
				mPodcastListView = new PodcastListView();
				result = mPodcastListView.getPodcastView(inflater, container, getActivity());
				break;
			case 2:
				mArticlesListView = new ArticlesListView();
				result = mArticlesListView.getArticlesView(inflater, container, getActivity());
				break;
			case 3:
				mEventWebView = new EventWebView();
				result = mEventWebView.getEventView(inflater, container, getActivity());
				break;
			case 4:
				mInfosView = new InfosView2();
				result = mInfosView.getInfosView(inflater, container, getActivity());
				break;
		}

		// Hides the soft keyboard once the tab is built; when no view has focus, getCurrentFocus
		// returns null, the call throws and the empty catch skips this step.
		Activity activity = getActivity();
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		try {
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(KEY_CONTENT, mContent);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Only codes 0 and 1 have helpers with pause and destroy hooks, and each case uses the
		// field that onCreateView filled for that same code.
		switch(mContent) {
			case 0:
				mIsiPlayer.onPause();
				break;
			case 1:
				mPodcastListView.onPause();
				break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		switch(mContent) {
			case 0:
				mIsiPlayer.onDestroy();
				break;
			case 1:
				mPodcastListView.onDestroy();
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		switch(mContent) {
			case 0:
				mIsiPlayer.onResume();
				break;
		}
	}
}
