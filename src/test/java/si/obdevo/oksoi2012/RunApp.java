// Stands in for the phone and the C2DM service, so that the app can be run here:
// mvn -B test -Dtest=RunApp -Dmessages='Gold for Ana|Bronze\nfor Bor'
package si.obdevo.oksoi2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		// setup() runs onCreate and the later lifecycle steps, so the page is loaded, the bridge
		// added and the REGISTER service started before anything is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Page: " + shadowOf(activity.appView).getLastLoadedUrl());
		// Prints the raw page from the assets, so its script can be read in the output.
		System.out.println(new String(activity.getAssets().open("www/index.html").readAllBytes()));

		Intent register = shadowOf(activity.getApplication()).getNextStartedService();
		System.out.println("C2DM registration asked for sender " + register.getStringExtra("sender"));
		// Answers the registration as C2DM would, with a fresh random token, which the receiver
		// stores for the bridge to return.
		send(activity, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", UUID.randomUUID().toString()));
		MsgConnector bridge = (MsgConnector) shadowOf(activity.appView).getJavascriptInterface("MsgConnector");
		System.out.println("Device token, as the page reads it: " + bridge.getDeviceToken());

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Splits on "|": "Gold for Ana|Bronze\nfor Bor" sends two messages, while an unset
		// property gives one empty piece, which the check below skips.
		for (String message : System.getProperty("messages", "").split("\\|")) {
			if (message.isEmpty()) continue;
			send(activity, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
			// Only the current message's notification is listed, because cancelAll clears each one
			// after it is printed.
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				TextView text = n.contentView.apply(activity, new FrameLayout(activity)).findViewById(R.id.text);
				System.out.println("Notification: " + text.getText());
			}
			// read, then dismissed
			manager.cancelAll();
		}
	}

	/**
	 * Adds the app's category to the broadcast and idles the main looper, so the receiver has run
	 * when this returns.
	 */
	void send(Context context, Intent intent) {
		context.sendBroadcast(intent.addCategory("si.obdevo.oksoi2012"));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
