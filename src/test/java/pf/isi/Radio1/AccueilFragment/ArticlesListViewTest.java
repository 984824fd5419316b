package pf.isi.Radio1.AccueilFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pf.isi.Radio1.R;
import pf.isi.Radio1.StationCase;
import pf.isi.Radio1.StationStandIn;

public class ArticlesListViewTest extends StationCase {

    /**
     * Set by each test once the Actu list is found; text reads from the visible child at a
     * position, so the rows must already be laid out.
     */
    private ListView list;

    private TextView text(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void newsShowsItemsWithPicturesAndPlainDescriptionsAndOneFooterAcrossRefreshes() throws Exception {
        openHome();
        list = page("Actu").findViewById(R.id.podcastListView);
        // Three children are the two news items plus the single footer.
        runUntil(() -> list.getChildCount() == 3);
        assertEquals("Le port de Papeete s\u2019agrandit", text(0, R.id.postTitle).getText().toString());
        assertEquals("Les travaux commencent lundi.", text(0, R.id.postDescription).getText().toString());
        assertEquals("Le programme de la semaine.", text(1, R.id.postDescription).getText().toString());
        runUntil(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.postPicture)).getDrawable() != null);
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.postPicture)).getDrawable());

        // Two refreshes in a row must still leave one footer and three entries, so a refresh does
        // not add a footer each time.
        refresh("Actu");
        refresh("Actu");
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(3, list.getCount());
    }

    @Test
    public void anItemOpensItsLinkInThePopupEvenAfterARefreshWithNoPostsAndLirePlusOffersTheSite() throws Exception {
        openHome();
        list = page("Actu").findViewById(R.id.podcastListView);
        runUntil(() -> list.getChildCount() == 3);
        StationStandIn.put("www.local-station.example", "custom-rss/rss-actus/index.xml", "<rss><channel></channel></rss>");
        // After the empty-channel refresh, a click on position 1 still opens that item's link in
        // the WebView popup.
        refresh("Actu");

        list.performItemClick(list.getChildAt(1), 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("https://www.local-station.example/actus/heiva/",
                shadowOf((WebView) popup.getContentView()).getLastLoadedUrl());

        // Child 2 is the footer; its dialog closes on the negative button with nothing started,
        // and when reopened, its positive button starts an ACTION_VIEW for the category page.
        list.getChildAt(2).findViewById(R.id.lireplusBouton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        list.getChildAt(2).findViewById(R.id.lireplusBouton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.local-station.example/category/actus/", site.getDataString());
    }
}
