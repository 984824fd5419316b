package pf.isi.Radio1;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.cast.framework.CastContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import pf.isi.Radio1.AccueilFragment.AccueilFragment;
import pf.isi.Radio1.utils.MediaPlayerService;

/**
 * Runs the app from its start against the station stand-in, and does the system's part for
 * MediaPlayerService, which Robolectric only records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public abstract class StationCase {

    /**
     * Set by openHome. tearDown only closes it when a test opened it.
     */
    protected ActivityController<Accueil> home;
    /**
     * The running MediaPlayerService, or null when none runs. Only runUntil creates it, and
     * runUntil and tearDown destroy it.
     */
    protected ServiceController<MediaPlayerService> service;
    /**
     * Pre-incremented before each startCommand, so the first start id is 1 and later ones rise by
     * one across the test.
     */
    private int startId;

    @Before
    public void startStation() throws Exception {
        StationStandIn.start();
        ShadowFirebaseAnalytics.EVENTS.clear();
    }

    @After
    public void tearDown() throws Exception {
        StationStandIn.clear();
        if (home != null) {
            home.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
    }

    protected Accueil openHome() throws InterruptedException {
        home = Launcher.openHome();
        return home.get();
    }

    protected <T extends View> T view(int id) {
        return home.get().findViewById(id);
    }

    /** Presses a button of the dialog on screen. */
    protected static void press(int button) {
        // Throws if no dialog is on screen. Idling the main looper afterwards runs whatever the
        // click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts with no network, answers Continuer, and returns the intent Startup then hands on. */
    protected static Intent continueOffline() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Startup startup = Launcher.startup();
        press(AlertDialog.BUTTON_POSITIVE);
        // Waits until an intent is recorded. Peeking leaves it in place for getNextStartedActivity
        // to take.
        Launcher.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null);
        return shadowOf(startup).getNextStartedActivity();
    }

    /** The view of the home screen's page with that tab title. */
    protected View page(String title) {
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            // Every fragment is cast to AccueilFragment. The first one whose title matches is
            // returned.
            if (title.equals(((AccueilFragment) fragment).getTitle())) {
                return fragment.getView();
            }
        }
        // Fails the test when no page has that title.
        throw new AssertionError("no page " + title);
    }

    /** Pulls that page's list to refresh, as a swipe down does, and waits for the spinner to stop. */
    protected void refresh(String title) throws InterruptedException {
        SwipeRefreshLayout swipe = page(title).findViewById(R.id.podcastSwipeContainer);
        // setRefreshing does not call the refresh listener. The listener is therefore read from
        // the layout's private field and called directly, as a swipe would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        runUntil(() -> !swipe.isRefreshing());
        // Checks the spinner again, so the test fails here if the wait ended while it still spun.
        assertFalse(swipe.isRefreshing());
    }

    /** Runs the main looper until the condition holds, starting and stopping MediaPlayerService as asked. */
    protected void runUntil(BooleanSupplier condition) throws InterruptedException {
        Launcher.idleUntil(() -> {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Either a recorded stop or the service's own stopSelf ends it. The service is
            // destroyed and dropped, so the next start builds a fresh one.
            if (service != null && (app.getNextStoppedService() != null || shadowOf(service.get()).isStoppedBySelf())) {
                service.destroy();
                service = null;
            }
            // Drains every start intent recorded since the last pass. The first one builds and
            // creates the service if none runs, and each one is delivered through startCommand.
            // For example, two starts in one pass reach the same service with start ids n+1 and
            // n+2.
            for (Intent started; (started = app.getNextStartedService()) != null; ) {
                if (service == null) {
                    service = Robolectric.buildService(MediaPlayerService.class, started).create();
                }
                service.withIntent(started).startCommand(0, ++startId);
            }
            // Evaluated after the service bookkeeping, so the condition sees the service as it now
            // stands.
            return condition.getAsBoolean();
        });
    }
}
