package pf.isi.Radio1;

import static org.robolectric.Shadows.shadowOf;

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
        Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
        System.out.println("Startup: checking the app version");
        idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null || startup.isFinishing());
        Intent next = shadowOf(startup).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("Startup opened no screen");
        }
        System.out.println("Startup hands on: " + next.getComponent().getShortClassName()
                + " streamUrl=" + next.getStringExtra("streamUrl"));

        Accueil accueil = Robolectric.buildActivity(Accueil.class, next).setup().get();
        TabLayout tabs = accueil.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        TextView artiste = accueil.findViewById(R.id.artiste);
        TextView titre = accueil.findViewById(R.id.titre);
        idleUntil(() -> artiste.getText().length() > 0);
        System.out.println("now playing: " + artiste.getText() + " - " + titre.getText());
    }

    /** Runs the main looper, with the clock moving, until the condition holds (at most 20 s). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
