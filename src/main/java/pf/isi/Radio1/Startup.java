/*
 * Splash screen that decides whether the app may open its main screen. onCreate logs a startup
 * analytics event and checks for an active network. With a network, AsyncCheckVersion fetches a
 * JSON version descriptor in the background; without one, a dialog lets the user continue anyway.
 * onPostExecute then either shows a maintenance, mandatory-update or error dialog, or stores the
 * stream URL and calls splashScreen, which finishes this activity after a one-second delay and
 * starts Accueil. The accueil intent, streamUrl and the task handle are shared between these
 * steps, and onDestroy cancels the task if the screen goes away first.
 */
package pf.isi.Radio1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import pf.isi.Radio1.utils.Utils;

public class Startup extends Activity {

    /**
     * Intent for Accueil. It is built in onCreate and completed with the stream URL in
     * splashScreen, so it must exist before splashScreen runs.
     */
    private Intent accueil;
    /**
     * Set only from the version descriptor. It stays null when there is no network, and Accueil
     * then starts without a stream URL.
     */
    private String streamUrl;

    private ConnectivityManager connexion;
    private NetworkInfo networkInfo;
    private String labelConnection;

    private int SPLASH_DISPLAY_LENGHT = 1000; // 1sec
    /**
     * Alias of this, used inside the anonymous listener and runnable classes, where this would
     * refer to the inner object.
     */
    private final Startup active_instance = this;

    private int showFullScreenAd;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.active_instance);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.startup);

        // startup intent
        accueil = new Intent(active_instance, Accueil.class);
        // NEW_TASK together with CLEAR_TASK starts Accueil as the root of a fresh task, so
        // pressing Back from it does not return to this splash.
        accueil.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        accueil.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Analytics failures are caught and printed, so they cannot stop the startup flow.
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "app_event");
            this.mFirebaseAnalytics.logEvent("startup", bundle);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // rechercher une connexion internet
        connexion = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connexion.getActiveNetworkInfo();

        // The version check only runs when a network is connected; otherwise the dialog below
        // leads to splashScreen with no stream URL.
        if (networkInfo != null && networkInfo.isConnected()) {
            NetworkInfo wifi = connexion.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // labelConnection is set to wifi only when the Wi-Fi network is connected, and is
            // otherwise left null.
            if (wifi != null && wifi.isConnected()) {
                labelConnection = "wifi";
            }

            // on check si une mise à jour est disponible
            mRegisterTask = new AsyncCheckVersion().execute();
        } else {
            FrameLayout frameLayout = new FrameLayout(active_instance);
            AlertDialog.Builder alertbox = new AlertDialog.Builder(active_instance)
                    .setView(frameLayout)
                    .setTitle("Aucune connexion internet trouvée")
                    .setMessage("Cette application nécessite une connexion internet pour bien fonctionner")
                    .setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
                        // Both the button and cancelling the dialog, for example with Back, go on
                        // to splashScreen, so either choice continues the startup.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            splashScreen();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            splashScreen();
                        }
                    });
            AlertDialog alert = alertbox.create();
            alert.show();
        }
    }

    private void splashScreen() {
        // The extra is added only for a non-empty URL; otherwise Accueil gets no extras and keeps
        // its own stream URL null.
        if (streamUrl != null && streamUrl.length() > 0) {
            accueil.putExtra("streamUrl", streamUrl);
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The handler fires after SPLASH_DISPLAY_LENGHT milliseconds; this screen is
                // finished before Accueil starts, unless the user has already left it.
                if (active_instance.isFinishing()) return;
                active_instance.finish();
                active_instance.startActivity(accueil);
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * Handle on the running version check, kept so that onDestroy can cancel it.
     */
    AsyncTask<Void, Void, String> mRegisterTask;

    @Override
    public void onDestroy() {
        if (mRegisterTask != null) {
            // Cancelling with interrupt stops the background request. A cancelled AsyncTask does
            // not call onPostExecute, so no dialog is built for a destroyed activity.
            mRegisterTask.cancel(true);
        }
        super.onDestroy();
    }

    private class AsyncCheckVersion extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Whatever Utils.connect returns is parsed as JSON in onPostExecute; a null result is
            // handled there as a failed check.
            return Utils.connect("https://versions.example/app-versions/app.android");
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // The error dialog is skipped when the activity is already finishing.
                if (!Startup.this.isFinishing()) {
                    FrameLayout frameLayout = new FrameLayout(active_instance);
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(active_instance)
                            .setView(frameLayout)
                            .setMessage("Erreur lors du lancement de l'application, merci de relancer l'application")
                            .setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    active_instance.finish();
                                }
                            });
                    AlertDialog alert = alertbox.create();
                    alert.show();
                }
            } else {
                try {
                    JSONObject jsonResp = new JSONObject(result);

                    // The installed package's versionCode is the value that minimumVersion is
                    // compared against below.
                    PackageInfo pInfo = Startup.this.getPackageManager().getPackageInfo(getPackageName(), 0);

                    // A true deactivate flag takes precedence over every other field. Only the
                    // maintenance dialog is shown, using the server message when one is present,
                    // and the app is not started.
                    if (jsonResp.has("deactivate") && jsonResp.getBoolean("deactivate") == true) {
                        String maintenanceMessage = "OndeFM Mobile est actuellement en maintenance. Veuillez réessayer ultérieurement";
                        if (jsonResp.has("message")) {
                            maintenanceMessage = jsonResp.getString("message");
                        }

                        FrameLayout frameLayout = new FrameLayout(active_instance);
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(active_instance)
                                .setView(frameLayout)
                                .setTitle("Service temporairement indisponible")
                                .setMessage(maintenanceMessage)
                                .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        active_instance.finish();
                                    }
                                });
                        AlertDialog alert = alertbox.create();
                        alert.show();
                    } else {
                        // Example: minimumVersion 20 with versionCode 22 passes and starts the
                        // app, while minimumVersion 23 shows the update dialog. A missing
                        // minimumVersion also leads to the update dialog.
                        if (jsonResp.has("minimumVersion") && jsonResp.getInt("minimumVersion") <= pInfo.versionCode ) {
                            // A missing streamUrlHttps or showFullScreenAd throws JSONException,
                            // which is caught below and shows the generic error dialog, so
                            // splashScreen is not reached.
                            streamUrl = jsonResp.getString("streamUrlHttps");
                            showFullScreenAd = jsonResp.getInt("showFullScreenAd");
                            splashScreen();
                        } else {

                            FrameLayout frameLayout = new FrameLayout(active_instance);
                            AlertDialog.Builder alertbox = new AlertDialog.Builder(active_instance)
                                    .setView(frameLayout)
                                    .setTitle("Mise à jour obligatoire")
                                    .setMessage("La version actuelle de l'application n'est plus supportée. Une mise à jour est obligatoire")
                                    .setPositiveButton("Mettre à jour", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            active_instance.finish();
                                            // Opens the store page for this package after the
                                            // activity is finished, so the user lands on the
                                            // update.
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pf.isi.Radio1"));
                                            startActivity(browserIntent);
                                        }
                                    })
                                    .setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            active_instance.finish();
                                        }
                                    });
                            AlertDialog alert = alertbox.create();
                            alert.show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a field of the wrong type, ends here with the same error
                    // dialog as a null response.
                    e.printStackTrace();

                    FrameLayout frameLayout = new FrameLayout(active_instance);
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(active_instance)
                            .setView(frameLayout)
                            .setMessage("Erreur lors du lancement de l'application, merci de relancer l'application")
                            .setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    active_instance.finish();
                                }
                            });
                    AlertDialog alert = alertbox.create();
                    alert.show();
                } catch (PackageManager.NameNotFoundException e) {
                    // The exception is only printed: neither a dialog nor splashScreen follows, so
                    // the splash layout stays on screen.
                    e.printStackTrace();
                }
            }
        }
    }
}
