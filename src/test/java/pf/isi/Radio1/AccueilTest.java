/*
 * Checks the home screen as a whole: its toolbar and two cast entry points, the five tabs and the
 * pages behind them, and the hand-over of the live stream to a cast device. The second test shows
 * that starting a cast session stops the local player service and loads the live stream, with its
 * metadata, on the device.
 */
package pf.isi.Radio1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import pf.isi.Radio1.AccueilFragment.AccueilFragment;
import pf.isi.Radio1.utils.MediaPlayerService;

public class AccueilTest extends StationCase {

    @Test
    public void homeShowsToolbarCastButtonsAndFiveTabsEachWithItsPage() throws Exception {
        Accueil accueil = openHome();

        Toolbar toolbar = view(R.id.toolbar);
        assertNotNull(accueil.getSupportActionBar());
        // Both the standalone route button and the toolbar menu's action provider must carry a
        // non-empty route selector, since an empty one matches no route.
        assertFalse(((MediaRouteButton) view(R.id.media_route_button)).getRouteSelector().isEmpty());
        MediaRouteActionProvider provider = (MediaRouteActionProvider)
                MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.media_route_menu_item));
        assertFalse(provider.getRouteSelector().isEmpty());

        TabLayout tabs = view(R.id.tabs);
        List<String> titles = Arrays.asList("Radio", "Ré-écoute", "Actu", "Evènements", "Contacts et plus");
        // Each entry is a view that the page with the title at the same index must contain, such
        // as podcastListView for both Ré-écoute and Actu.
        int[] pageViews = {R.id.button_stream, R.id.podcastListView, R.id.podcastListView, R.id.eventWebView,
                R.id.newsletter_layout};
        ViewPager pager = view(R.id.pager);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles.get(i), tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            assertEquals(i, pager.getCurrentItem());
        }
        List<Fragment> pages = accueil.getSupportFragmentManager().getFragments();
        assertEquals(5, pages.size());
        for (Fragment page : pages) {
            // Pages are matched by title, not by their place in the fragment manager's list, whose
            // order is not taken to follow the tabs.
            int i = titles.indexOf(((AccueilFragment) page).getTitle());
            assertNotNull(titles.get(i), page.getView().findViewById(pageViews[i]));
        }
    }

    @Test
    public void castingStopsLocalPlaybackAndLoadsTheStreamOnTheDevice() throws Exception {
        openHome();
        View play = view(R.id.button_stream);
        play.performClick();
        View stop = view(R.id.button_stop);
        runUntil(() -> stop.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stop.getVisibility());

        CastDevice device = new CastDevice("Salon");
        CastContext.getSharedInstance(home.get()).getSessionManager().startSession(device);
        // startSession must lead the app to stop MediaPlayerService. The test then destroys the
        // service itself, and idling the looper delivers the stopAll broadcast that brings play
        // back.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MediaPlayerService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        service = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(play.isEnabled());

        // The device received the live URL as an audio/mpeg live stream, with the station title,
        // artist line and logo image, and with autoplay set.
        MediaInfo media = device.getLoadedMedia();
        assertEquals("https://www.station.example/live.mp3", media.getContentId());
        assertEquals("audio/mpeg", media.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.getStreamType());
        assertEquals("OndeFM", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("En direct de OndeFM", media.getMetadata().getString(MediaMetadata.KEY_ARTIST));
        assertEquals("https://images.example/cms/wp-content/uploads/2012/04/logo.jpg",
                media.getMetadata().getImages().get(0).getUrl().toString());
        assertTrue(device.isAutoplay());
    }
}
