/*
 * Builds the events tab: it inflates a layout holding a web view and fills it with an inline HTML
 * page whose script pulls an ad from an ad server.
 */
package pf.isi.Radio1.AccueilFragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import pf.isi.Radio1.R;

public class EventWebView {

	private View v;
	
	/**
	 * On construit la vue des evenements (encart publicitaire)
	 */
	public View getEventView(LayoutInflater inflater, ViewGroup container, Context context) {
		
		v = inflater.inflate(R.layout.event, container, false);
		
		final WebView webView = v.findViewById(R.id.eventWebView);
		// JavaScript must be on because the page body is written by the script below; without it
		// only the noscript fallback shows.
		webView.getSettings().setJavaScriptEnabled(true);

		// The style centres any image in the view and stretches it to full width, with the height
		// following its aspect ratio.
		String html ="<style>img {position: absolute; top: 50%; left: 50%;    transform: translateX(-50%) translateY(-50%);margin: 0 !important; width: 100% !important; height: auto !important; vertical-align: center;}</style>";
		 html +="<script type='text/javascript'><!--//<![CDATA[\n";
		 html +="   var m3_u = (location.protocol=='https:'?'https://ads.adserver.example/delivery/ajs.php':'https://ads.adserver.example/delivery/ajs.php');\n";
		 // A random number is sent as a cache-busting parameter, so each load asks for a fresh ad.
		 html +="   var m3_r = Math.floor(Math.random()*99999999999);\n";
		 html +="   if (!document.MAX_used) document.MAX_used = ',';\n";
		 // Tag names are split and the slash is escaped so that the written tags are not parsed as
		 // part of the enclosing script block.
		 html +="   document.write (\"<scr\"+\"ipt type='text/javascript' src='\"+m3_u);\n";
		 html +="   document.write (\"?zoneid=61\");\n";
		 html +="   document.write ('&amp;cb=' + m3_r);\n";
		 html +="   if (document.MAX_used != ',') document.write (\"&amp;exclude=\" + document.MAX_used);\n";
		 html +="   document.write (document.charset ? '&amp;charset='+document.charset : (document.characterSet ? '&amp;charset='+document.characterSet : ''));\n";
		 html +="   document.write (\"&amp;loc=\" + escape(window.location));\n";
		 html +="   if (document.referrer) document.write (\"&amp;referer=\" + escape(document.referrer));\n";
		 html +="   if (document.context) document.write (\"&context=\" + escape(document.context));\n";
		 html +="   if (document.mmm_fo) document.write (\"&amp;mmm_fo=1\");\n";
		 html +="   document.write (\"'><\\/scr\"+\"ipt>\");\n";
		 html +="//]]>--></script><noscript><a href='https://ads.adserver.example/delivery/ck.php?n=abb9f759&amp;cb=123456' target='_blank'>\t<img src='https://ads.adserver.example/delivery/avw.php?zoneid=61&amp;cb=123456&amp;n=abb9f759' border='0' alt='' /></a></noscript>\n";
		
		webView.loadData(html,"text/html","UTF-8");
		
		return v;
	}
}
