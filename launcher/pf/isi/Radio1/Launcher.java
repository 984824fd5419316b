package pf.isi.Radio1;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone would, under Robolectric (the Android host here), against the station
 * stand-in: Startup runs its launch check, and when it hands on the Accueil intent, Accueil opens
 * with it (the system's part). Prints what the home screen then shows. Not a test: run it with the
 * command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StationStandIn.start();
        Accueil accueil = openHome().get();
        TabLayout tabs = accueil.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        TextView artiste = accueil.findViewById(R.id.artiste);
        TextView titre = accueil.findViewById(R.id.titre);
        idleUntil(() -> artiste.getText().length() > 0);
        System.out.println("now playing: " + artiste.getText() + " - " + titre.getText());
    }

    /** Starts Startup and runs its launch check until it opens a screen or shows a dialog. */
    public static Startup startup() throws InterruptedException {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
        idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != shown);
        return startup;
    }

    /** Opens Accueil with the intent that Startup hands on. */
    public static ActivityController<Accueil> openHome() throws InterruptedException {
        Intent next = shadowOf(startup()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("Startup opened no screen; it shows: "
                    + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        System.out.println("Startup hands on " + next.getComponent().getShortClassName()
                + " with streamUrl " + next.getStringExtra("streamUrl"));
        return Robolectric.buildActivity(Accueil.class, next).setup();
    }

    /** Runs the main looper, with the clock moving, until the condition holds (at most 20 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
