/*
 * Checks, under Robolectric, what the app does with C2DM broadcasts: a registration stores its
 * token in MsgConnector.deviceToken and a later error leaves it alone, while a pushed message
 * becomes a notification whose tap opens MainActivity. Each test broadcasts with send and reads
 * the first posted notification with pushed.
 */
package si.obdevo.oksoi2012;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2DMRegistrationReceiverTest {

	Application app = RuntimeEnvironment.getApplication();

	void send(String action, String key, String value) {
		app.sendBroadcast(new Intent(action).addCategory("si.obdevo.oksoi2012").putExtra(key, value));
		// The receiver runs on the main looper, so idling it delivers the broadcast before send
		// returns and the asserts see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Notification pushed() {
		// get(0) throws when nothing was posted, so a missing notification fails the test here.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
	}

	@Test
	public void registrationStoresTokenAndKeepsItOnError() {
		send("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "tok-1");
		assertEquals("tok-1", MsgConnector.deviceToken);
		send("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		assertEquals("tok-1", MsgConnector.deviceToken);
	}

	@Test
	public void pushMessagePostsNotification() {
		// The Java literal holds a backslash followed by n, but the assertion below expects a real
		// line break after a "[hh:mm] - " prefix.
		send("com.google.android.c2dm.intent.RECEIVE", "message", "Gold\\nfor Ana");
		Notification n = pushed();
		TextView text = n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text);
		assertTrue(text.getText().toString().matches("\\[\\d\\d:\\d\\d\\] - Gold\nfor Ana"));
		assertEquals("Team Slovenia", n.tickerText);
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void tappedNotificationOpensMainActivity() {
		send("com.google.android.c2dm.intent.RECEIVE", "message", "Gold");
		Intent tap = shadowOf(pushed().contentIntent).getSavedIntent();
		// Resolving the saved intent, rather than reading its component, checks that it really
		// reaches MainActivity.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
	}
}
