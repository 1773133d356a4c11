// Stand-in for Cordova's DroidGap, the activity that shows the app's web page: only the members
// this app calls, enough to run it under Robolectric.
package org.apache.cordova;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {

	public WebView appView;

	/**
	 * Unlike Cordova's DroidGap, which builds its own Cordova web view with plugins, this stub
	 * only makes a plain WebView with JavaScript on.
	 */
	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			setContentView(appView);
		}
		appView.loadUrl(url);
	}
}
