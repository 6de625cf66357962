package com.brabelor.musiclib.entity;

/**
 * Configuration of the push registration form (UserRegistration): its layout, widget ids, the
 * app's name and package, and the activity started after Register or Skip.
 */
public class UserRegistrationEntity {
	public int res_layout_pushnotification_loginform;
	public int res_id_xtxtvwFacebookDetails;
	public int res_id_xedtxtpushedtName;
	public int res_id_xedtxtpushedtlocation;
	public int res_id_xedtxtpushedtEmaiId;
	public int res_id_xbtnpushRegister;
	public int res_id_xchkpushCheckBox;
	public int res_id_xbtnpushSkip;

	public String str_app_name;
	public String APP_PACKAGE_NAME;
	public Class<?> NextActivityClass;
}
