/*
 * Replaces FirebaseAnalytics.logEvent under Robolectric, so that each logged event is added as one
 * string to a static list. StationCase clears the list before every test, and tests read it
 * afterwards.
 */
package pf.isi.Radio1;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the events the app logs, as "name item value". */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {

    /**
     * Static, so it is shared by every test in the run and must be cleared between tests.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        // A key that is missing from the bundle gives null, which concatenation writes as the word
        // null.
        EVENTS.add(name + " " + params.getString(FirebaseAnalytics.Param.ITEM_NAME) + " "
                + params.getString(FirebaseAnalytics.Param.VALUE));
    }
}
