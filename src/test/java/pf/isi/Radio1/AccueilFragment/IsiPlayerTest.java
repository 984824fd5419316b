package pf.isi.Radio1.AccueilFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pf.isi.Radio1.Accueil;
import pf.isi.Radio1.Launcher;
import pf.isi.Radio1.R;
import pf.isi.Radio1.ShadowFirebaseAnalytics;
import pf.isi.Radio1.StationCase;
import pf.isi.Radio1.StationStandIn;

public class IsiPlayerTest extends StationCase {

    /**
     * Resource id the like button's current drawable was made from: btn_star_big_off before a
     * choice, btn_star_big_on after one.
     */
    private int star() {
        return shadowOf(((ImageView) view(R.id.button_like)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Newest analytics event, used to check what a dialog choice just logged.
     */
    private static String lastEvent() {
        return ShadowFirebaseAnalytics.EVENTS.get(ShadowFirebaseAnalytics.EVENTS.size() - 1);
    }

    @Test
    public void playShowsLoadingThenStopOnceReadyAndStopReturnsToPlay() throws Exception {
        openHome();
        View play = view(R.id.button_stream);
        View loading = view(R.id.button_play2);
        View stop = view(R.id.button_stop);

        play.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        // The live URL reaches the service in the url extra; the notification later shows title
        // Radio1 and text Live.
        assertEquals("https://www.station.example/live.mp3", started.getStringExtra("url"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, play.getVisibility());

        runUntil(() -> stop.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.INVISIBLE, loading.getVisibility());
        Notification playing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Radio1", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Live", playing.extras.getString(Notification.EXTRA_TEXT));

        stop.performClick();
        // Waits until the test base holds no service any more before checking that play is back
        // and enabled.
        runUntil(() -> service == null);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(play.isEnabled());
        assertEquals(View.INVISIBLE, stop.getVisibility());
    }

    @Test
    public void playAfterAnOfflineStartEndsWithThePlayButtonBack() throws Exception {
        home = Robolectric.buildActivity(Accueil.class, continueOffline()).setup();

        View play = view(R.id.button_stream);
        play.performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        // No further click: the page restores play by itself after the offline start.
        runUntil(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, ((View) view(R.id.button_play2)).getVisibility());
    }

    @Test
    public void nowPlayingShowsTheOnAirSongAndALikeHoldsUntilTheSongChanges() throws Exception {
        openHome();
        TextView artiste = view(R.id.artiste);
        TextView titre = view(R.id.titre);
        ImageView like = view(R.id.button_like);
        Launcher.idleUntil(() -> artiste.getText().length() > 0);
        assertEquals("Te Ava Piti", artiste.getText().toString());
        assertEquals("Été à Papeete", titre.getText().toString());

        int events = ShadowFirebaseAnalytics.EVENTS.size();
        like.performClick();
        // The dialog message is the artist and title joined by a space.
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Te Ava Piti Été à Papeete", message.getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling logs nothing and leaves the star off and the button usable.
        assertEquals(events, ShadowFirebaseAnalytics.EVENTS.size());
        assertTrue(like.isEnabled());
        assertEquals(android.R.drawable.btn_star_big_off, star());

        like.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(like.isEnabled());
        assertEquals(android.R.drawable.btn_star_big_on, star());
        // The event reads like, then artist - title, then a trailing null.
        assertEquals("like Te Ava Piti - Été à Papeete null", lastEvent());

        // Overriding Onair_json.php changes the song on air; the test relies on pause and resume
        // making the page read it again.
        StationStandIn.put("www.station.example", "Onair_json.php", "{\"artiste\": \"Coco Hotahota\", \"titre\": \"Tamarii\"}");
        home.pause().resume();
        Launcher.idleUntil(() -> artiste.getText().toString().equals("Coco Hotahota"));
        assertEquals("Coco Hotahota", artiste.getText().toString());
        assertEquals("Tamarii", titre.getText().toString());
        // A new song clears the earlier choice: the button is enabled and the star off again.
        assertTrue(like.isEnabled());
        assertEquals(android.R.drawable.btn_star_big_off, star());

        like.performClick();
        // The neutral button is the unlike choice and locks the button the same way.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(like.isEnabled());
        assertEquals(android.R.drawable.btn_star_big_on, star());
        assertEquals("unlike Coco Hotahota - Tamarii null", lastEvent());
    }
}
