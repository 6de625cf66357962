/*
 * Dialog button handler that closes the dialog and, when the device is online, opens the stored
 * URL with an ACTION_VIEW intent from the adapter's context; offline it shows a no-network toast.
 */
package com.brabelor.musiclib.v2.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brabelor.musiclib.utilities.AppConstants;

class MoreAppsYesNoClickListener implements DialogInterface.OnClickListener {
    final MoreAppsRVListAdapter adapter;
    private final String url;

    MoreAppsYesNoClickListener(MoreAppsRVListAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int btnId) {
        dialog.dismiss();
        dialog.cancel();
        if(adapter.mUtilities.isOnline()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URL is used exactly as given; nothing here checks its scheme.
            intent.setData(Uri.parse(url));
            adapter.context.startActivity(intent);
        } else {
            adapter.mUtilities.showToast(AppConstants.NetworkNotAvailable);
        }
    }
}
