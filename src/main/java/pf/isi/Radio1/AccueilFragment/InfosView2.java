/*
 * Builds the contacts and links view. Three rows log a call event and open the dialer with a
 * number, and four rows log an open event and hand a web address to an app that can view it. The
 * context and analytics instance are set at the top of getInfosView and read by the lambdas when
 * rows are tapped. Every handler logs before it starts the activity, so the event is recorded even
 * if the user backs out.
 */
package pf.isi.Radio1.AccueilFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import pf.isi.Radio1.R;

public class InfosView2 {

	private Context mContext;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * On construit la vue des contacts et liens
	 */
	public View getInfosView(LayoutInflater inflater, ViewGroup container, Context context) {

		// Stored before any listener is attached, since each lambda reads these fields when
		// tapped.
		mContext = context;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		
		View v = inflater.inflate(pf.isi.Radio1.R.layout.infos2, container, false);

		// Each call row logs its number as the event value and dials a separate literal, so a
		// changed number must be edited in both strings.
		LinearLayout linearLayoutAntenne = v.findViewById(pf.isi.Radio1.R.id.antenne_layout);
		linearLayoutAntenne.setOnClickListener(clickedView -> {
			//on appelle l'antenne
			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "antenne");
			params.putString(FirebaseAnalytics.Param.VALUE, "40000002");
		    mFirebaseAnalytics.logEvent("call", params);
			
			// ACTION_DIAL fills in the dialer without placing the call.
			mContext.startActivity(new Intent(
					Intent.ACTION_DIAL, Uri
					.parse("tel:40000002")));
		});

		LinearLayout linearLayoutStandard = v.findViewById(pf.isi.Radio1.R.id.standard_layout);
		linearLayoutStandard.setOnClickListener(clickedView -> {
			//on appelle le standard
			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "standard");
			params.putString(FirebaseAnalytics.Param.VALUE, "40000003");
		    mFirebaseAnalytics.logEvent("call", params);
			
			mContext.startActivity(new Intent(
					Intent.ACTION_DIAL, Uri
					.parse("tel:40000003")));
		});
		
		// The redaction row follows the call-row pattern; only its item name and number differ.
		LinearLayout linearLayoutRedaction = v.findViewById(pf.isi.Radio1.R.id.redaction_layout);
		linearLayoutRedaction.setOnClickListener(clickedView -> {
			//on appelle la redaction
			
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "redaction");
			params.putString(FirebaseAnalytics.Param.VALUE, "40000004");
		    mFirebaseAnalytics.logEvent("call", params);
			
			mContext.startActivity(new Intent(
					Intent.ACTION_DIAL, Uri
					.parse("tel:40000004")));
		});
		
		// Link rows use ACTION_VIEW, so the system chooses which app opens the address.
		LinearLayout linearLayoutNewsLetter = v.findViewById(R.id.newsletter_layout);
		linearLayoutNewsLetter.setOnClickListener(clickedView -> {
            //on ouvre l'inscription a la newsletter
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "newsletter");
            params.putString(FirebaseAnalytics.Param.VALUE, "open");
            // Link taps are logged under the open event name, which keeps them apart from call
            // events.
            mFirebaseAnalytics.logEvent("open", params);

            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("http://eepurl.com/example")));
		});

		LinearLayout linearLayoutFacebook = v.findViewById(R.id.facebook_layout);
		linearLayoutFacebook.setOnClickListener(clickedView -> {
            //on ouvre la page Facebook
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "facebook");
            // Unlike the other link rows, which log "open" as the value, this row logs its address
            // as the value.
            params.putString(FirebaseAnalytics.Param.VALUE, "https://www.facebook.com/example-station");
            mFirebaseAnalytics.logEvent("open", params);

            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("https://www.facebook.com/example-station")));
		});
		
		LinearLayout linearLayoutInstagram = v.findViewById(R.id.instagram_layout);
		linearLayoutInstagram.setOnClickListener(clickedView -> {
            //on ouvre la page Instagram
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "instagram");
            params.putString(FirebaseAnalytics.Param.VALUE, "open");
            mFirebaseAnalytics.logEvent("open", params);

            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("https://www.instagram.com/example-station/?hl=en")));
		});
		
		// The last row keeps the same log-then-open order; the item name in each bundle is what
		// separates the rows in analytics.
		LinearLayout linearLayoutTwitter = v.findViewById(R.id.twitter_layout);
		linearLayoutTwitter.setOnClickListener(clickedView -> {
            //on ouvre la page Twitter
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "twitter");
            params.putString(FirebaseAnalytics.Param.VALUE, "open");
            mFirebaseAnalytics.logEvent("open", params);

            mContext.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse("https://twitter.com/example-station")));
		});

		return v;
	}
}
