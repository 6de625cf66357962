/*
 * Shows an about screen whose layout, widget ids, colors, text and optional features all come from
 * an AboutUsEnt that callers store in a static field through initAboutUsFragment before the
 * fragment is created. onAttach keeps the host as a BaseAct, onCreate copies the static entity
 * into the instance, and onCreateView inflates the entity's layout and wires up its views through
 * setupViews. The feedback text and the brand, client and registration images are each looked up
 * and given a click handler only when the entity's flag for them is set. Without an entity, the
 * fragment asks the app to restart and finishes the host instead.
 */
package com.brabelor.musiclib.v2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.AboutUsEnt;
import com.brabelor.pushnotification.android.UserRegistration;
import com.brabelor.rateus.RateDialog;

/**
 * Fragment for about us
 * 
 */
public class AboutUsFragment extends Fragment {
	public static final String TAG = "AboutUsFragment";
	AboutUsEnt mAboutUsEnt;
	BaseAct activity;
	private ImageView imgvwBrandLogo;
	private ImageView imgvwClientLogo;
	private ImageView imgvwUserRegistration;
	SharedPreferences selectPreferences;
	
	// Utility object for showing toasts and checking internet connection.
	Utilities mUtilities;
	/**
	 * Shared by every instance. It must be set through initAboutUsFragment before onCreate runs,
	 * or onCreateView takes the restart path.
	 */
	public static AboutUsEnt aboutUsEnt;

	public static void initAboutUsFragment(
			AboutUsEnt aboutUsEnt ) {
		AboutUsFragment.aboutUsEnt = aboutUsEnt;

	}

	private TextView txtvwAboutText;
	TextView txtvwFeedBack;

	/**
	 * Requires mAboutUsEnt and a view inflated from its layout. Every widget whose flag is set
	 * must exist in that layout, because the looked-up widgets are used without null checks.
	 */
	private void setupViews( View view ) {
		// Get the widgets reference from XML layout
		txtvwAboutText = (TextView) view
				.findViewById( mAboutUsEnt.res_id_txtvwAboutText );
		txtvwAboutText.setTextColor( mAboutUsEnt.res_color_aboutContentTextColor );
		// The about text is parsed as HTML, so tags in strAboutusText are rendered rather than
		// shown literally.
		txtvwAboutText.setText( Html.fromHtml(mAboutUsEnt.strAboutusText) );
		
		
		if(mAboutUsEnt.Feedback_Required){
			txtvwFeedBack=(TextView)view.findViewById(mAboutUsEnt.re_id_txtvwFeedBack);
			txtvwFeedBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the rating screen and passes it this app's package name, the entity's
					// app name and its feedback colors as extras.
					Intent intent=new Intent(getActivity(),RateDialog.class);
					intent.putExtra("packagename", getActivity().getApplicationContext().getPackageName()); 
					intent.putExtra("Appname", mAboutUsEnt.strAppName);
					intent.putExtra("Theme_Color", mAboutUsEnt.res_id_feedbackThemeColor);
					intent.putExtra("Text_Color", mAboutUsEnt.res_is_feedbackTextColor);
					intent.putExtra("FeedbackString", "Feedback & Rating" );
					startActivity(intent);
				}
			});
		}
		// To set Typeface on various widgets from widget collection
		if ( mAboutUsEnt.Typeface_Required ) {
			// Only the about text gets the custom typeface; the other widgets keep their layout
			// styling.
			txtvwAboutText.setTypeface( mAboutUsEnt.typeface);
		}
		if ( mAboutUsEnt.Brand_Logo_Required ) {
			imgvwBrandLogo = (ImageView) view
					.findViewById( mAboutUsEnt.res_id_imgvwBrandLogo );
			imgvwBrandLogo.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					String strBrandLink = mAboutUsEnt.strBrandLink;
					// A null or empty brand link makes the tap do nothing, instead of starting a
					// view intent with no data.
					if ( ( strBrandLink != null )
							&& !strBrandLink.equalsIgnoreCase( "" ) ) {
						Intent i = new Intent( Intent.ACTION_VIEW );
						i.setData( Uri.parse( strBrandLink ) );
						startActivity( i );
					}
				}
			} );
		}
		if ( mAboutUsEnt.Client_Logo_Required ) {
			imgvwClientLogo = (ImageView) view
					.findViewById( mAboutUsEnt.res_id_imgvwClientLogo );
			imgvwClientLogo.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick( View v ) {
					String strClientLink = mAboutUsEnt.strClientLink;
					if ( ( strClientLink != null )
							&& !strClientLink.equalsIgnoreCase( "" ) ) {
						Intent i = new Intent( Intent.ACTION_VIEW );
						i.setData( Uri.parse( strClientLink ) );
						startActivity( i );
					}
				}
			} );
		}
		if (mAboutUsEnt.User_Registration_Required) {
			imgvwUserRegistration = (ImageView) view
					.findViewById(mAboutUsEnt.res_id_imgvwUserRegistration);
			imgvwUserRegistration.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the host captured in onAttach as the intent's context.
					Intent i = new Intent(activity, UserRegistration.class);
					startActivity(i);
				}
			});
		}

	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		// The cast means the host must be a BaseAct; any other activity throws ClassCastException
		// here.
		this.activity = (BaseAct) activity;
	}

	// /// lifecycle methods

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		// onAttach has already run at this point, so activity is set when the Utilities helper is
		// built from it.
		super.onCreate( savedInstanceState );
		// Initialize the Utility class object
		mUtilities = new Utilities( activity );

		if ( aboutUsEnt != null ) {
			mAboutUsEnt = aboutUsEnt;
		}

		// Fall back to the static entity if none is set yet.
		if ( ( mAboutUsEnt == null ) ) {
			mAboutUsEnt = aboutUsEnt;
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		View view = null;
		if ( mAboutUsEnt != null ) {
			// The layout id comes from the entity, so the same fragment can show different
			// screens.
			view = inflater.inflate( mAboutUsEnt.res_layout_aboutus_screen,
					container, false );
			
			setupViews( view );

		} else {

			// Entity lost (e.g. after process recreation): ask the app to restart.
			Intent restartApp = new Intent( getActivity()
					.getApplicationContext().getPackageName()
					+ ".RESTART_APP" );
			// The action is the package name plus ".RESTART_APP", so only receivers registered for
			// that exact action react. The host then removes its notification, sets result code 5
			// and finishes.
			activity.sendBroadcast( restartApp );
			activity.removeNotification();
			activity.setResult( 5 );
			activity.finish();

			// No layout is inflated on this path, so the base Fragment implementation supplies the
			// returned view.
			view = super.onCreateView( inflater, container, savedInstanceState );
		}

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The preference is read on every resume, so a change to the UserRegistration flag made
		// while another screen was in front takes effect when this one returns.
		selectPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		if (selectPreferences.getBoolean("UserRegistration", false)) {
			// The icon is bound only when User_Registration_Required is set, so it may be null
			// here.
			if(imgvwUserRegistration!=null)
			imgvwUserRegistration.setVisibility(View.GONE);
		}
	}
	
	protected void showAlertDialog1( final String strLink ) {

		// Ask for confirmation before opening the link
		ContextThemeWrapper cw = new ContextThemeWrapper( activity,
				android.R.style.Theme_DeviceDefault );
		AlertDialog alertDialog = new AlertDialog.Builder( cw ).create();
		String strWebLink = strLink.replace( "http://www.", "" );
		int indexOfcom = strWebLink.indexOf( ".com" );
		strWebLink = "Redirecting to " + strWebLink.substring( 0,
				indexOfcom < 0 ? strWebLink.length() : ( indexOfcom + 4 ) ) + ". Do you want to continue?";
		alertDialog.setMessage( strWebLink );
		alertDialog.setTitle( AppConstants.DialogTitle );
		// Together these make the dialog close only through its two buttons.
		alertDialog.setCanceledOnTouchOutside( false );
		alertDialog.setCancelable( false );
		alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						dialog.dismiss();
						dialog.cancel();
						// Connectivity is checked after the user agrees, so an offline tap shows
						// the network toast instead of launching the browser.
						if ( mUtilities.isOnline() ) {
							Intent i = new Intent( Intent.ACTION_VIEW );
							i.setData( Uri.parse( strLink ) );
							startActivity( i );
						} else {
							mUtilities.showToast( AppConstants.NetworkNotAvailable );
						}

					}
				} );
		alertDialog.setButton( AlertDialog.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						dialog.dismiss();
					}
				} );
		alertDialog.show();
	}
}
