/*
 * Handles broadcasts from the C2DM push service. A registration broadcast stores the issued id in
 * the static MsgConnector.deviceToken, and a message broadcast turns its "message" extra into a
 * status-bar notification through createNotification. That notification uses a custom layout
 * showing the launcher icon and the text prefixed with the current time, and tapping it opens
 * MainActivity. Any other action is only logged.
 */
package si.obdevo.oksoi2012;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class C2DMRegistrationReceiver extends BroadcastReceiver {
		
	@Override
    public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		System.out.println("c2dm - Registration Receiver called");
		
		// With the literal first, a null action fails both tests and only reaches the final log
		// line.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			System.out.println("c2dm - Received registration ID");
		   final String registrationId = intent.getStringExtra("registration_id");
		   final String error = intent.getStringExtra("error");
		   System.out.println("c2dm - dmControl: registrationId = " + registrationId + ", error = " + error);
		   
		   // getStringExtra returns null when the extra is absent, so a registration that reports
		   // only an error keeps the earlier token.
		   if (registrationId != null)
			   MsgConnector.deviceToken = registrationId;
		   
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			System.out.println("c2dm - Received message");
			System.out.println(intent);
		   // The pushed text travels in the "message" extra and is handed on unchanged.
		   final String payload = intent.getStringExtra("message");
		   System.out.println("c2dm - dmControl: payload = " + payload);
		   
		   createNotification(context, payload);
		 }
				
	   System.out.println("c2dm - message");
	   
	}

	public void createNotification(Context context, String msg) {

		String ns = Context.NOTIFICATION_SERVICE;
	   // turn escaped "\n" sequences into real line breaks
	   String une_message = msg.replaceAll("\\\\n", "\\\n");
	   // Prefixes the local clock time, so "Start" received at 14:05 shows as "[14:05] - Start".
	   une_message = "["+(new SimpleDateFormat("HH:mm")).format(new Date())+"] - "+une_message;
	   
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.ic_launcher;

		// The text and icon go into views with ids image and text inside
		// custom_notification_layout, not into the platform's standard layout.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.text, une_message);

		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, "Team Slovenia", when);

		notification.contentView = contentView;

		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// Assigning flags replaces any earlier bits; FLAG_AUTO_CANCEL removes the notification
		// once it is tapped. The defaults field is OR-ed instead, so existing defaults are kept.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;  
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		Random generator = new Random();
		// nextInt(100) gives 0 to 99, so r lies between -1 and 98. Since the id is random, a new
		// message usually appears beside earlier ones, but an id drawn twice replaces the older
		// notification.
		int r = generator.nextInt(100) - 1;
		
		mNotificationManager.notify(r, notification);
	}	

	/**
	 * Builds a notification with the standard layout through setLatestEventInfo and the fixed id
	 * 1, so each call replaces the notification shown by the previous one.
	 */
	public void __createNotification(Context context, String msg) {

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.ic_launcher;
	   CharSequence tickerText = "Dogodek";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

	   CharSequence contentTitle = "Dogodek";
	   CharSequence contentText = msg;

		Intent notificationIntent = new Intent(context, MsgConnector.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);		
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		mNotificationManager.notify(1, notification);
	}
}
