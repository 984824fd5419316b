package pf.isi.Radio1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StartupTest extends StationCase {

    /**
     * Every put in this class stores the document under this pair.
     */
    private static final String VERSIONS = "versions.example";
    private static final String DOCUMENT = "app-versions/app.android";

    /**
     * Robolectric gives null when no dialog has been shown, and the leaving test relies on that.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        // Throws if no dialog has been shown, since dialog() is then null.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aVersionThatIsLetInOpensHomeWithTheStreamUrl() throws Exception {
        // No document is put here, so the check reads what StationStandIn.start() left in place,
        // and that answer must let this version in.
        Intent next = shadowOf(Launcher.startup()).getNextStartedActivity();

        assertEquals(Accueil.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.station.example/live.mp3", next.getStringExtra("streamUrl"));
    }

    @Test
    public void maintenanceShowsTheDocumentsMessageOrTheDefaultAndQuitterFinishes() throws Exception {
        // The document's own message is shown. While the dialog waits, no activity is started.
        StationStandIn.put(VERSIONS, DOCUMENT, "{\"deactivate\": true, \"message\": \"Travaux en cours\", \"minimumVersion\": 1}");
        Startup startup = Launcher.startup();
        assertEquals("Travaux en cours", message());
        assertNull(shadowOf(startup).getNextStartedActivity());
        // The negative button, Quitter, finishes Startup.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(startup.isFinishing());

        // Without a message key, the default text is shown. Only its ending is checked.
        StationStandIn.put(VERSIONS, DOCUMENT, "{\"deactivate\": true}");
        Launcher.startup();
        assertTrue(message().endsWith("en maintenance. Veuillez réessayer ultérieurement"));
    }

    @Test
    public void aTooOldOrUnknownVersionForcesTheUpdate() throws Exception {
        // A minimumVersion of 23 counts as too old for the app under test, so the update dialog
        // comes up.
        StationStandIn.put(VERSIONS, DOCUMENT, "{\"minimumVersion\": 23, \"streamUrlHttps\": \"https://x\", \"showFullScreenAd\": 0}");
        Startup startup = Launcher.startup();
        assertTrue(message().startsWith("La version actuelle de l'application n'est plus supportée"));
        // The positive button finishes Startup and opens the app's store page through a market:
        // VIEW intent.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(startup.isFinishing());
        Intent store = shadowOf(startup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=pf.isi.Radio1", store.getDataString());

        // With no minimumVersion key the version counts as unknown, and the same dialog appears.
        StationStandIn.put(VERSIONS, DOCUMENT, "{\"streamUrlHttps\": \"https://x\", \"showFullScreenAd\": 0}");
        startup = Launcher.startup();
        assertTrue(message().startsWith("La version actuelle"));
        // Here the negative button finishes Startup without starting anything.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(startup.isFinishing());
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void noAnswerOrADocumentThatIsNotJsonShowsTheErrorDialog() throws Exception {
        // An empty body and an HTML page both fail to parse as JSON, and both lead to the same
        // error dialog.
        StationStandIn.put(VERSIONS, DOCUMENT, "");
        Startup startup = Launcher.startup();
        assertTrue(message().startsWith("Erreur lors du lancement"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(startup.isFinishing());

        StationStandIn.put(VERSIONS, DOCUMENT, "<html>maintenance</html>");
        startup = Launcher.startup();
        assertTrue(message().startsWith("Erreur lors du lancement"));
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashScreenWhileTheCheckRunsShowsNothing() throws Exception {
        StationStandIn.put(VERSIONS, DOCUMENT, "{\"deactivate\": true}");
        CountDownLatch left = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time. This waiting task holds back later
        // tasks on it, such as the check this test expects, until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<Startup> startup = Robolectric.buildActivity(Startup.class).setup();
        // Back press and the full teardown both happen while the check is still held back.
        startup.get().onBackPressed();
        startup.pause().stop().destroy();
        left.countDown();
        CountDownLatch checked = new CountDownLatch(1);
        // Queued behind everything that was released, so when it runs the earlier tasks are done.
        // Twenty seconds bounds the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        assertTrue(checked.await(20, TimeUnit.SECONDS));
        // Two seconds of looper time let any posted result raise its dialog before the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(dialog());
    }

    @Test
    public void offlineContinuerOpensHomeWithNoStreamUrl() throws Exception {
        // The message is still that of the no-network dialog continueOffline answered.
        Intent next = continueOffline();
        assertEquals("Cette application nécessite une connexion internet pour bien fonctionner", message());
        assertEquals(Accueil.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("streamUrl"));
    }
}
