package com.brabelor.pushnotification.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's message broadcast (com.google.android.c2dm.intent.RECEIVE) and hands
 * its extras to GCMIntentService, which shows the notification.
 */
public class GCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		Intent service = new Intent( context, GCMIntentService.class );
		service.putExtras( intent );
		context.startService( service );
	}
}
