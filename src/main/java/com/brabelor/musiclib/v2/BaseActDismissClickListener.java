/*
 * Dialog button handler for BaseAct whose click simply dismisses the dialog that was clicked.
 */
package com.brabelor.musiclib.v2;

import android.content.DialogInterface;

class BaseActDismissClickListener implements DialogInterface.OnClickListener {
    final BaseAct baseAct;
    BaseActDismissClickListener(BaseAct baseAct) {
        this.baseAct = baseAct;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
