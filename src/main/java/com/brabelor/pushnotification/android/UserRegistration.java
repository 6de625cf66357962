/*
 * Runs the push registration screen. onCreate needs the static userEntity for its layout, view
 * ids, app name and next activity, and it fills the static regId before wiring the two buttons.
 * Register checks the name, then the e-mail pattern, then the consent box, and shows a toast for
 * the first one that fails. When all pass, an AsyncTask posts the details through ServerUtilities;
 * only a successful answer stores the "UserRegistration" flag and moves on. Skip moves on at once
 * without writing the flag.
 */
package com.brabelor.pushnotification.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brabelor.musiclib.R;
import com.brabelor.musiclib.entity.UserRegistrationEntity;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.Utilities;
import com.google.android.gcm.GCMRegistrar;

/**
 * Push registration: gets the push registration id, and shows the form of userEntity (name,
 * location, e-mail, consent check box). Register sends the details with the id to the push
 * server; Skip goes on without sending. Both go on to userEntity.NextActivityClass.
 */
public class UserRegistration extends Activity {

	/**
	 * Shared by every instance and read by SendRegistration on its background thread.
	 */
	public static String regId = "";
	/**
	 * The app must set this before starting the activity; it supplies the layout, each view id and
	 * the class to go to next.
	 */
	public static UserRegistrationEntity userEntity;

	EditText edtxtName, edtxtLocation, edtxtEmail;
	CheckBox chkAgree;
	Utilities mUtilities;

	/**
	 * Puts this device's push registration id into regId, registering first if it has none.
	 */
	public void doPushNotifiacationProcess( Context context ) {
		regId = GCMRegistrar.getRegistrationId( context );
		// An empty id means none is stored yet, so registration is started with the sender id from
		// resources and the id is read again.
		if ( regId.equals( "" ) ) {
			GCMRegistrar.register( context, context.getString( R.string.Push_Sender_ID ) );
			regId = GCMRegistrar.getRegistrationId( context );
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The entity is set by the app before this screen can open; lost with the process, the
		// form can't be shown.
		if ( userEntity == null ) {
			finish();
			return;
		}
		// Views are found by the entity's ids, so any layout works as long as it contains all of
		// them.
		setContentView( userEntity.res_layout_pushnotification_loginform );
		mUtilities = new Utilities( this );
		doPushNotifiacationProcess( this );

		TextView txtvwDetails = (TextView) findViewById( userEntity.res_id_xtxtvwFacebookDetails );
		txtvwDetails.setText( getString( R.string.push_form_text, userEntity.str_app_name ) );
		edtxtName = (EditText) findViewById( userEntity.res_id_xedtxtpushedtName );
		edtxtLocation = (EditText) findViewById( userEntity.res_id_xedtxtpushedtlocation );
		edtxtEmail = (EditText) findViewById( userEntity.res_id_xedtxtpushedtEmaiId );
		chkAgree = (CheckBox) findViewById( userEntity.res_id_xchkpushCheckBox );
		Button btnRegister = (Button) findViewById( userEntity.res_id_xbtnpushRegister );
		Button btnSkip = (Button) findViewById( userEntity.res_id_xbtnpushSkip );

		btnRegister.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				register();
			}
		} );
		btnSkip.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				goNext();
			}
		} );
	}

	private void register() {
		String strName = edtxtName.getText().toString().trim();
		String strLocation = edtxtLocation.getText().toString().trim();
		String strEmail = edtxtEmail.getText().toString().trim();
		// Location is never checked; when blank it is still sent as "location=", because
		// ServerUtilities drops only null values.
		if ( strName.length() == 0 ) {
			mUtilities.showToast( getString( R.string.push_enter_name ) );
		} else if ( !Patterns.EMAIL_ADDRESS.matcher( strEmail ).matches() ) {
			mUtilities.showToast( getString( R.string.push_enter_email ) );
		} else if ( !chkAgree.isChecked() ) {
			mUtilities.showToast( getString( R.string.push_tick_agree ) );
		} else {
			ServerUtilities serverUtilities = new ServerUtilities( this );
			serverUtilities.settingProductCode( AppConstants.ApplicationProductCode );
			serverUtilities.settingUserDetails( strName, strLocation, strEmail );
			// The POST blocks until the server answers, so it runs in an AsyncTask and not on the
			// UI thread.
			new SendRegistration( serverUtilities ).execute();
		}
	}

	private void goNext() {
		startActivity( new Intent( this, userEntity.NextActivityClass ) );
		// Finishing removes the form from the back stack, so Back does not return to it.
		finish();
	}

	private class SendRegistration extends AsyncTask<Void, Void, Boolean> {
		ServerUtilities serverUtilities;

		SendRegistration( ServerUtilities serverUtilities ) {
			this.serverUtilities = serverUtilities;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; onPostExecute hides the dialog on both
			// outcomes.
			mUtilities.showProgressDialog( UserRegistration.this );
		}

		@Override
		protected Boolean doInBackground( Void... params ) {
			return serverUtilities.SendDataToServer( regId );
		}

		@Override
		protected void onPostExecute( Boolean bSent ) {
			mUtilities.hideProgressDialog();
			if ( bSent ) {
				// Written only when the server answered 200; commit saves the flag before the next
				// activity starts.
				PreferenceManager.getDefaultSharedPreferences( UserRegistration.this ).edit()
						.putBoolean( "UserRegistration", true ).commit();
				mUtilities.showToast( getString( R.string.push_registered ) );
				goNext();
			} else {
				// On failure the form stays open, so the user can try Register again or choose
				// Skip.
				mUtilities.showToast( AppConstants.ServerErrorMessage );
			}
		}
	}
}
