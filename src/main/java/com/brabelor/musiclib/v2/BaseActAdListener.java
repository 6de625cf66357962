/*
 * Ad listener that shows the owning BaseAct's banner view once an ad loads and hides it when
 * loading fails; open and close events only defer to the superclass.
 */
package com.brabelor.musiclib.v2;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class BaseActAdListener extends AdListener {
	final BaseAct baseAct;

	BaseActAdListener(BaseAct baseAct){
		this.baseAct = baseAct;
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		baseAct.mAdView.setVisibility(View.GONE);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		baseAct.mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
}
