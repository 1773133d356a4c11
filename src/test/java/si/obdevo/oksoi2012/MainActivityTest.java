/*
 * Builds MainActivity under Robolectric and fetches the MsgConnector it handed to the page, then
 * checks start-up, the token round trip, and that setMsg posts notification 1 titled "Dogodek".
 * JUnit makes a new instance per test, so each test gets its own activity and bridge from the
 * field initialisers.
 */
package si.obdevo.oksoi2012;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	MsgConnector bridge = (MsgConnector) shadowOf(activity.appView).getJavascriptInterface("MsgConnector");

	@Test
	public void startLoadsPageRegistersBridgeAndAsksC2DM() {
		assertEquals("file:///android_asset/www/index.html", shadowOf(activity.appView).getLastLoadedUrl());
		assertNotNull(bridge);
		Intent register = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(activity.getString(R.string.c2dm_sender), register.getStringExtra("sender"));
		// The "app" extra must be a PendingIntent, which C2DM uses to tell which app is
		// registering.
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);
	}

	@Test
	public void bridgeReturnsTokenItWasGiven() {
		bridge.setDeviceToken("tok-2");
		assertEquals("tok-2", bridge.getDeviceToken());
	}

	@Test
	public void setMsgShowsNotification() throws Exception {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Strings from the page are not interned.
		bridge.setMsg(new String(""));
		// Waits 1.5 s and idles the looper, giving any notification for the empty message time to
		// appear before asserting that none did.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(manager).getNotification(1));
		bridge.setMsg("Final at 18:00");
		// Polls up to 30 times, 100 ms apart, so the notification has about 3 s to appear before
		// the asserts below run.
		for (int i = 0; i < 30 && shadowOf(manager).getNotification(1) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Notification n = shadowOf(manager).getNotification(1);
		assertEquals("Dogodek", shadowOf(n).getContentTitle());
		assertEquals("Final at 18:00", shadowOf(n).getContentText());
	}
}
