package pf.isi.Radio1.AccueilFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Five fixed pages. The page position is also the content code given to AccueilFragment, so the
 * order of titles must match its cases 0 to 4.
 */
public class AccueilFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<String> titles = new ArrayList<String>( Arrays.asList("Radio","Ré-écoute","Actu","Evènements","Contacts et plus"));

	private String streamUrl;

	public AccueilFragmentAdapter(FragmentManager fm, String streamUrl) {
		super(fm);
		this.streamUrl = streamUrl;
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps the content code in range. With 5 titles, position 7 would give code 2.
		return AccueilFragment.newInstance( position % titles.size(), titles.get(position), streamUrl);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position % titles.size());
	}

	//returns number of pages
	@Override
	public int getCount() {
		return this.titles.size();
	}
	
	/**
	 * Replacing the list only affects titles and getItemPosition after notifyDataSetChanged.
	 * Content codes of fragments already built do not change.
	 */
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	//this is called for each fragment when notifyDataSetChanged() is called
	@Override
	public int getItemPosition(Object object) {
		// Get title from created object
		String title = ((AccueilFragment)object).getTitle();
		// Get the position of title in titles array
		int index = titles.indexOf(title);
		// Return real position if present in titles or POSITION_NONE
		return index >= 0 ? index : POSITION_NONE;
	}

}
