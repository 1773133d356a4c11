package si.obdevo.oksoi2012;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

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
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);
	}

	@Test
	public void bridgeReturnsTokenItWasGiven() {
		bridge.setDeviceToken("tok-2");
		assertEquals("tok-2", bridge.getDeviceToken());
	}
}
