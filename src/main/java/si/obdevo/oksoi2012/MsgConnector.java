/*
 * Connects a Cordova DroidGap activity to the notification bar. A background thread polls the
 * pending message string every second. When the string is non-empty, the thread posts showUpdate
 * to a handler, which shows a notification and clears the string. setMsg queues the text.
 * deviceToken is a static field shared with the C2DM receiver, which writes the registration id
 * into it. Creating an instance starts the polling thread and resets the token to empty.
 */
package si.obdevo.oksoi2012;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import org.apache.cordova.DroidGap;

public class MsgConnector {
    
	/**
	 * Static, so the receiver's writes are seen by every instance; an empty string means no
	 * registration id has arrived.
	 */
	public static String deviceToken = "";


    private DroidGap mGap;
    private String msg = "";
    
    private Handler mHandler;
    private WebView mAppView;
    private Context appContext;
    
    public MsgConnector(DroidGap gap, WebView view, Context context) {
    	appContext = context;
        mAppView = view;
        mGap = gap;

        // A Handler created this way is bound to the constructing thread's Looper, so the
        // constructor must run on such a thread and showUpdate runs there.
        mHandler = new Handler();

        checkUpdate.start();
        // Runs after any earlier write by the receiver, so a token stored before construction is
        // cleared.
        deviceToken = "";
    }

    private Thread checkUpdate = new Thread() {
    	// The body checks each second for a message to show, until the thread is interrupted.
    	public void run() {
			System.out.println("Thread run");
    		try {
    			while (true) {
    				// msg is cleared only when showUpdate runs, so a delayed handler can receive
    				// the same message more than once. The fixed id 1 makes repeats replace each
    				// other.
    				if (!"".equals(msg)) {
    					mHandler.post(showUpdate);
    				}
    				Thread.sleep(1000);
    			}
    		} catch (Exception e){
    		
    		}
    	}
    };

    private Runnable showUpdate = new Runnable(){
        public void run(){
    		String ns = Context.NOTIFICATION_SERVICE;
    		NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(ns);

    		int icon = R.drawable.ic_launcher;
    	   CharSequence tickerText = "Dogodek";
    		long when = System.currentTimeMillis();

    		Notification notification = new Notification(icon, tickerText, when);

    	   CharSequence contentTitle = "Dogodek";
    	   CharSequence contentText = msg;

    		Intent notificationIntent = new Intent(appContext, MainActivity.class);
    		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, 0);
    		notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
    		notification.defaults |= Notification.DEFAULT_VIBRATE;

    		mNotificationManager.notify(1, notification); 
    		
    		// Clearing the text stops the polling loop from posting this message again.
    		msg = "";
        }

        public void __run(){
    		Toast.makeText(appContext, msg, 5000).show();
        }
    };
    
    public String getDeviceToken() {
   	 	return deviceToken;
    }

    public boolean setDeviceToken(String token) {
	   	 deviceToken = token;
	   	 return true;
	 }
    
    public boolean setMsg(String _msg) {
       msg = _msg;
       return true;
    }

}
