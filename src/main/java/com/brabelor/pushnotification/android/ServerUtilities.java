package com.brabelor.pushnotification.android;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;

import com.brabelor.musiclib.R;
import com.brabelor.musiclib.utilities.MyLog;

/**
 * Sends a push registration id, the app's product code and the registration form's details to
 * the push server (R.string.Push_Server_URL) as a form-encoded POST.
 */
public class ServerUtilities {
	private static final String TAG = "ServerUtilities";
	Context context;
	String strProductCode = "";
	String strName, strLocation, strEmail;

	public ServerUtilities( Context context ) {
		this.context = context;
	}

	public void settingProductCode( String strProductCode ) {
		this.strProductCode = strProductCode;
	}

	/**
	 * The form's details; a null one is not sent.
	 */
	public void settingUserDetails( String strName, String strLocation, String strEmail ) {
		this.strName = strName;
		this.strLocation = strLocation;
		this.strEmail = strEmail;
	}

	/**
	 * Blocks until the server answers, so it runs off the UI thread. True only when the server
	 * answers 200, i.e. it took the registration.
	 */
	public boolean SendDataToServer( String regId ) {
		StringBuilder sbBody = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			appendParam( sbBody, "regId", regId );
			appendParam( sbBody, "productCode", strProductCode );
			appendParam( sbBody, "name", strName );
			appendParam( sbBody, "location", strLocation );
			appendParam( sbBody, "email", strEmail );
			byte[] bBody = sbBody.toString().getBytes( "UTF-8" );

			conn = (HttpURLConnection) new URL( context.getString( R.string.Push_Server_URL ) ).openConnection();
			conn.setConnectTimeout( 15000 );
			conn.setReadTimeout( 15000 );
			conn.setDoOutput( true );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded;charset=UTF-8" );
			conn.setFixedLengthStreamingMode( bBody.length );
			OutputStream out = conn.getOutputStream();
			out.write( bBody );
			out.close();
			int iStatus = conn.getResponseCode();
			MyLog.d( TAG, "Push registration answered " + iStatus );
			return iStatus == HttpURLConnection.HTTP_OK;
		} catch ( Exception e ) {
			MyLog.e( TAG, "Push registration not sent: " + e );
			return false;
		} finally {
			if ( conn != null ) {
				conn.disconnect();
			}
		}
	}

	private void appendParam( StringBuilder sbBody, String strKey, String strValue ) throws Exception {
		if ( strValue == null ) {
			return;
		}
		if ( sbBody.length() > 0 ) {
			sbBody.append( '&' );
		}
		sbBody.append( strKey ).append( '=' ).append( URLEncoder.encode( strValue, "UTF-8" ) );
	}
}
