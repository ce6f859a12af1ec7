/*
 * Application object that publishes itself through a static accessor. On creation it sets up the
 * network queue, registers for push and location updates if not already registered, and stores
 * today's date for later comparisons.
 */
package rs.zenlero;

import android.app.Application;

import com.brarotro.push.PushLocationManager;
import com.brarotro.push.PushNotificationManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rs.zenlero.network.MyVolley;
import rs.zenlero.util.Utils;

/** Zenlero Application object. Override standard android application
 * to handle current time on the application start, location manager
 * and mobile platform for push notifications.
 *
 */
public class ZenleroApp extends Application {

	/**
	 * Assigned in the constructor, so getApp returns the instance from the time the application
	 * object exists; ActivityIndex uses it to configure the image loader.
	 */
	protected static ZenleroApp zenleroApplication;

	public ZenleroApp() {
		// static reference to the application instance, set on construction
		zenleroApplication = this;
	}

	public static ZenleroApp getApp() {
		return zenleroApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initVolley();
		registerPush();
		setCurrentTime();
	}
	
	private void setCurrentTime(){
	    // The date is stored as year/month/day with slashes, and MyPushReceiver reads it back
	    // through getAPPCurrentTime.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	    Date date  = new Date();
	    Utils.getInstance(this).setAPPCurrentTime(dateFormat.format(date));
	}

	/* PUSH NOTIFICATIONS */
	public void registerPush() {
		
		String
		 
	      SENDER_ID = "YOUR_SENDER_ID",
	      APPLICATION_ID = "YOUR_APPLICATION_ID",
	      API_KEY = "YOUR_API_KEY";
		 
	     PushNotificationManager manager = new PushNotificationManager(this);
	     manager.isDebugModeEnabled();
	     manager.checkManifest();
	     PushLocationManager location_manager = new PushLocationManager(this);
	     
	     // Setup runs only when not already registered, so later launches skip initialization and
	     // location setup. The Utils flag mirrors this state.
	     if(!manager.isRegistered()){
	    	 manager.initialize(SENDER_ID, APPLICATION_ID, API_KEY);
	  	     manager.register();
	  	     location_manager.enableLocation();
	  	     location_manager.setLocationUpdateTimeInterval(60);
		     
		     Utils.getInstance(this).setIsAppRegisterOnPushNotifications(true);
	     }
	}
	
	public void unregisterPush(){
		PushNotificationManager manager = new PushNotificationManager(this);
		// The stored flag is cleared only if a registration existed.
		if(manager.isRegistered()){
			manager.unregister();
			Utils.getInstance(this).setIsAppRegisterOnPushNotifications(false);
		}
	     
	}
	
	public boolean isPushRegistered(){
	     // Each call builds a new manager and reads the registration state from it.
	     PushNotificationManager manager = new PushNotificationManager(this);
	     return manager.isRegistered();
	     
	}

	/* NETWORK CONNECTIONS */
	private void initVolley() {
		MyVolley.init(this);
	}

}
