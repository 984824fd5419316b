/*
 * Checks that each row on the Contacts et plus page and on a standalone InfosView logs one
 * analytics event and starts a dial or view intent. It also checks that the Evènements page loads
 * HTML holding the ad zone.
 */
package pf.isi.Radio1.AccueilFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import pf.isi.Radio1.R;
import pf.isi.Radio1.ShadowFirebaseAnalytics;
import pf.isi.Radio1.StationCase;

public class InfosViewTest extends StationCase {

    /**
     * Clicks the row, then compares the newest recorded event and the next started activity.
     * Events read verb, row name, then the number or URL or just open, as in call antenne 40000002
     * or open twitter open.
     */
    private void assertOpens(View page, int row, String action, String uri, String event) {
        page.findViewById(row).performClick();
        assertEquals(event, ShadowFirebaseAnalytics.EVENTS.get(ShadowFirebaseAnalytics.EVENTS.size() - 1));
        // getNextStartedActivity takes the intent off the queue, so each call here sees the one
        // started by its own click.
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(action, opened.getAction());
        assertEquals(uri, opened.getDataString());
    }

    @Test
    public void contactsRowsDialTheirNumbersAndLinkRowsOpenTheirPages() throws Exception {
        openHome();
        View page = page("Contacts et plus");
        assertOpens(page, R.id.antenne_layout, Intent.ACTION_DIAL, "tel:40000002", "call antenne 40000002");
        assertOpens(page, R.id.standard_layout, Intent.ACTION_DIAL, "tel:40000003", "call standard 40000003");
        assertOpens(page, R.id.redaction_layout, Intent.ACTION_DIAL, "tel:40000004", "call redaction 40000004");
        assertOpens(page, R.id.newsletter_layout, Intent.ACTION_VIEW, "http://eepurl.com/example", "open newsletter open");
        assertOpens(page, R.id.facebook_layout, Intent.ACTION_VIEW, "https://www.facebook.com/example-station",
                "open facebook https://www.facebook.com/example-station");
        assertOpens(page, R.id.instagram_layout, Intent.ACTION_VIEW, "https://www.instagram.com/example-station/?hl=en",
                "open instagram open");
        assertOpens(page, R.id.twitter_layout, Intent.ACTION_VIEW, "https://twitter.com/example-station", "open twitter open");

        // Inflated on its own with a null parent and the home activity as context, which also
        // covers the repondeur row not checked on the page.
        View infos = new InfosView().getInfosView(LayoutInflater.from(home.get()), null, home.get());
        assertOpens(infos, R.id.repondeur_layout, Intent.ACTION_DIAL, "tel:87000001", "call repondeur 87000001");
        assertOpens(infos, R.id.antenne_layout, Intent.ACTION_DIAL, "tel:40000002", "call antenne 40000002");
        assertOpens(infos, R.id.standard_layout, Intent.ACTION_DIAL, "tel:40000003", "call standard 40000003");
        assertOpens(infos, R.id.redaction_layout, Intent.ACTION_DIAL, "tel:40000004", "call redaction 40000004");
    }

    @Test
    public void eventsPageHoldsTheAdZone() throws Exception {
        openHome();
        WebView events = page("Evènements").findViewById(R.id.eventWebView);
        // getLastLoadData holds the HTML passed to loadData, so the ad server URL and zone id are
        // looked for in that string.
        String html = shadowOf(events).getLastLoadData().data;
        assertTrue(html.contains("https://ads.adserver.example/delivery/ajs.php"));
        assertTrue(html.contains("zoneid=61"));
    }
}
