/*
 * Builds a contacts view with four tappable rows. Each row logs a call event to analytics and then
 * opens the phone dialer filled with that row's number. getInfosView stores the context and
 * analytics instance, and the click listeners read them later on taps.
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

public class InfosView {

	private Context mContext;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * On construit la vue des contacts
	 */
	public View getInfosView(LayoutInflater inflater, ViewGroup container, Context context) {

		// Kept in fields because the listeners below run after this method has returned.
		mContext = context;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		
		View v = inflater.inflate(pf.isi.Radio1.R.layout.infos, container, false);

		// Each listener logs the number as the event value and dials it from a separate literal,
		// so changing a number means editing both strings.
		LinearLayout linearLayoutRepondeur = v.findViewById(pf.isi.Radio1.R.id.repondeur_layout);
		linearLayoutRepondeur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				//on appelle le repondeur
				
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "repondeur");
				params.putString(FirebaseAnalytics.Param.VALUE, "87000001");
			    mFirebaseAnalytics.logEvent("call", params);
				
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed here.
				mContext.startActivity(new Intent(
						android.content.Intent.ACTION_DIAL, Uri
						.parse("tel:87000001")));
			}			

		});

		// Rows differ only in item name and number; the item name is what tells the logged call
		// events apart.
		LinearLayout linearLayoutAntenne = v.findViewById(pf.isi.Radio1.R.id.antenne_layout);
		linearLayoutAntenne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				//on appelle l'antenne
				
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "antenne");
				params.putString(FirebaseAnalytics.Param.VALUE, "40000002");
			    mFirebaseAnalytics.logEvent("call", params);
				
				mContext.startActivity(new Intent(
						android.content.Intent.ACTION_DIAL, Uri
						.parse("tel:40000002")));
			}			

		});

		LinearLayout linearLayoutStandard = v.findViewById(pf.isi.Radio1.R.id.standard_layout);
		linearLayoutStandard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				//on appelle le standard
				
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "standard");
				params.putString(FirebaseAnalytics.Param.VALUE, "40000003");
			    mFirebaseAnalytics.logEvent("call", params);
				
				mContext.startActivity(new Intent(
						android.content.Intent.ACTION_DIAL, Uri
						.parse("tel:40000003")));
			}			

		});
		
		LinearLayout linearLayoutRedaction = v.findViewById(pf.isi.Radio1.R.id.redaction_layout);
		linearLayoutRedaction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				//on appelle la redaction
				
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"divers");
				params.putString(FirebaseAnalytics.Param.ITEM_NAME, "redaction");
				params.putString(FirebaseAnalytics.Param.VALUE, "40000004");
			    mFirebaseAnalytics.logEvent("call", params);
				
				mContext.startActivity(new Intent(
						android.content.Intent.ACTION_DIAL, Uri
						.parse("tel:40000004")));
			}			

		});

		return v;
	}
}
