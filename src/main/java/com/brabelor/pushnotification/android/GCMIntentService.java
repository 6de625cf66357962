/*
 * Turns one push message into a status-bar notification. GCMReceiver starts this service with the
 * broadcast's extras, and onHandleIntent passes the "message" text to generateNotification. The
 * app name, icon and class to open all come from default preferences under the three public keys,
 * so they must be written before a message arrives. Every message uses the same notification id.
 */
package com.brabelor.pushnotification.android;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a push message (extra "message") as a notification with the app's icon and name; its tap
 * opens the app's first class. Icon, name and class come from the default preferences under the
 * keys below, written by the app at start.
 */
public class GCMIntentService extends IntentService {

	public static final String APP_ICON_RES_ID = "com.brabelor.pushnotification.APP_ICON_RES_ID";
	public static final String APP_NAME = "com.brabelor.pushnotification.APP_NAME";
	public static final String FIRST_CLASS = "com.brabelor.pushnotification.FIRST_CLASS";
	static final String CHANNEL_ID = "push_messages";
	/**
	 * Every notify call reuses this id, so a new message replaces the one shown instead of adding
	 * another.
	 */
	static final int NOTIFICATION_ID = 7001;

	public GCMIntentService() {
		super( "GCMIntentService" );
	}

	@Override
	protected void onHandleIntent( Intent intent ) {
		// IntentService runs this on its worker thread, one intent at a time, and stops itself
		// when the queue is empty.
		generateNotification( this, intent.getStringExtra( "message" ) );
	}

	private static void generateNotification( Context context, String strMessage ) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences( context );
		String strAppName = mPrefs.getString( APP_NAME, "" );

		Intent notificationIntent = new Intent();
		notificationIntent.setClassName( context, mPrefs.getString( FIRST_CLASS, "" ) );
		notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		// Request code 0 and the same intent each time mean the existing PendingIntent is reused;
		// FLAG_UPDATE_CURRENT refreshes it, and FLAG_IMMUTABLE is required by newer Android
		// versions.
		PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService( Context.NOTIFICATION_SERVICE );
		// Channels exist only from Android O. Creating the channel again for each message leaves
		// an existing channel's settings in place.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			notificationManager.createNotificationChannel( new NotificationChannel( CHANNEL_ID, strAppName,
					NotificationManager.IMPORTANCE_DEFAULT ) );
		}
		// Without a stored icon, the app's own launcher icon is used. Auto-cancel clears the
		// notification once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder( context, CHANNEL_ID )
				.setSmallIcon( mPrefs.getInt( APP_ICON_RES_ID, context.getApplicationInfo().icon ) )
				.setContentTitle( strAppName ).setContentText( strMessage )
				.setContentIntent( pendingIntent ).setAutoCancel( true );
		notificationManager.notify( NOTIFICATION_ID, builder.build() );
	}
}
