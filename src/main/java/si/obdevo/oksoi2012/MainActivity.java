/*
 * Starts the app: shows the bundled web page, hands its JavaScript a MsgConnector under that name,
 * and asks the C2DM service to register this device for the sender named in resources.
 */
package si.obdevo.oksoi2012;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadUrl is what creates appView, so it has to run before the line that uses appView.
		super.loadUrl("file:///android_asset/www/index.html");
		// The constructor clears the token, so it comes before the registration request.
		appView.addJavascriptInterface(new MsgConnector(this, appView, this), "MsgConnector");

		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", getString(R.string.c2dm_sender));
		startService(registrationIntent);
	}
}
