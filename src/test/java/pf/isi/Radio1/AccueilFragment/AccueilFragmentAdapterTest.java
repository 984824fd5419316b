/*
 * Checks how AccueilFragmentAdapter places a page. With no titles set, a fragment made with number
 * 2 sits at position 2. After setTitles with Actu and Radio, the Actu fragment moves to index 0
 * and page titles come from that list. A fragment whose title is absent gets POSITION_NONE.
 */
package pf.isi.Radio1.AccueilFragment;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccueilFragmentAdapterTest {

    @Test
    public void itemPositionFollowsTheTitlesAndIsNoneForATitleNoLongerThere() {
        AccueilFragmentAdapter adapter = new AccueilFragmentAdapter(null, null);
        AccueilFragment actu = AccueilFragment.newInstance(2, "Actu", null);
        assertEquals(2, adapter.getItemPosition(actu));

        adapter.setTitles(new ArrayList<>(Arrays.asList("Actu", "Radio")));
        assertEquals(0, adapter.getItemPosition(actu));
        assertEquals("Radio", adapter.getPageTitle(1));
        assertEquals(PagerAdapter.POSITION_NONE,
                adapter.getItemPosition(AccueilFragment.newInstance(3, "Evènements", null)));
    }
}
