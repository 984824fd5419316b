package pf.isi.Radio1.AccueilFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pf.isi.Radio1.R;
import pf.isi.Radio1.StationCase;
import pf.isi.Radio1.StationStandIn;
import pf.isi.Radio1.model.Posts;

public class PodcastListViewTest extends StationCase {

    private ListView list;

    /**
     * Two children means both audio items of the shipped feed are laid out.
     */
    private ListView openList() throws Exception {
        openHome();
        list = page("Ré-écoute").findViewById(R.id.podcastListView);
        runUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * A row counts as playing only when pause shows and play does not; any other mix counts as not
     * playing.
     */
    private boolean playing(int position) {
        return row(position, R.id.button_pause).getVisibility() == View.VISIBLE
                && row(position, R.id.button_stream).getVisibility() != View.VISIBLE;
    }

    /**
     * Every podcast start must carry pageId 1, the Ré-écoute page, which the service then stamps
     * on its broadcasts.
     */
    private String startedUrl() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(1, started.getIntExtra("pageId", -1));
        return started.getStringExtra("url");
    }

    @Test
    public void listShowsTheAudioItemsInAlternateRowsAndRefreshesAndKeepsPlayingRowsAfterAnEmptyRefresh() throws Exception {
        openList();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Le journal du matin", ((TextView) row(0, R.id.postTitle)).getText().toString());
        assertEquals("L'édition de 7 heures.", ((TextView) row(0, R.id.postDescription)).getText().toString());
        assertEquals("L'invité de la rédaction", ((TextView) row(1, R.id.postTitle)).getText().toString());
        ViewGroup right = (ViewGroup) list.getChildAt(0);
        ViewGroup left = (ViewGroup) list.getChildAt(1);
        // Row 0 has its picture as the last child and row 1 as the first, so even and odd rows
        // mirror each other.
        assertEquals(R.id.podcastPicture, right.getChildAt(right.getChildCount() - 1).getId());
        assertEquals(R.id.podcastPicture, left.getChildAt(0).getId());
        runUntil(() -> ((ImageView) row(0, R.id.podcastPicture)).getDrawable() != null
                && ((ImageView) row(1, R.id.podcastPicture)).getDrawable() != null);
        assertNotNull(((ImageView) row(1, R.id.podcastPicture)).getDrawable());

        StationStandIn.put("podcasts.example", "custom-rss/rss-podcasts/index.xml", "<rss><channel><item>"
                + "<title>Nouveau</title><description>d</description>"
                + "<enclosure length=\"1\" type=\"audio/mpeg\" url=\"https://podcasts.example/audio/episode1.mp3\"/>"
                + "</item></channel></rss>");
        refresh("Ré-écoute");
        // A one-item feed replaces both rows with Nouveau.
        assertEquals(1, list.getAdapter().getCount());

        StationStandIn.put("podcasts.example", "custom-rss/rss-podcasts/index.xml", "");
        refresh("Ré-écoute");
        // An empty body does not clear the list; the previous single item stays.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Nouveau", ((Posts) list.getAdapter().getItem(0)).getTitle());

        StationStandIn.put("podcasts.example", "custom-rss/rss-podcasts/index.xml", "<rss><channel></channel></rss>");
        refresh("Ré-écoute");
        row(0, R.id.button_stream).performClick();
        // After the empty channel, the row still plays the enclosure URL of Nouveau.
        assertEquals("https://podcasts.example/audio/episode1.mp3", startedUrl());
    }

    @Test
    public void rowsPlayPauseAndToggleOneAtATimeAndReturnToPlayWhenThePodcastEnds() throws Exception {
        openList();
        row(0, R.id.button_stream).performClick();
        assertEquals("https://podcasts.example/audio/episode1.mp3", startedUrl());
        assertTrue(playing(0));
        runUntil(() -> service != null);

        // Starting row 1 while row 0 plays must move the playing state to row 1 and give row 0 its
        // enabled play button back.
        row(1, R.id.button_stream).performClick();
        assertEquals("https://podcasts.example/audio/episode2.mp3", startedUrl());
        runUntil(() -> true);
        assertTrue(playing(1));
        assertTrue(!playing(0) && row(0, R.id.button_stream).isEnabled());

        // Pausing ends the service, and row 1 returns to an enabled play button.
        row(1, R.id.button_pause).performClick();
        runUntil(() -> service == null);
        assertTrue(!playing(1) && row(1, R.id.button_stream).isEnabled());

        // Tapping the picture toggles the row's playing display on and then off.
        row(0, R.id.podcastPicture).performClick();
        assertTrue(playing(0));
        row(0, R.id.podcastPicture).performClick();
        assertTrue(!playing(0));

        row(0, R.id.button_stream).performClick();
        // No further click: the row goes back to play by itself, as when the podcast ends.
        runUntil(() -> !playing(0));
        assertTrue(!playing(0) && row(0, R.id.button_stream).isEnabled());
    }
}
