/*
 * Dialog button handler that shuts the app down. It releases the shared static media player,
 * pauses all downloads in BaseAct and cancels the app's notification, then dismisses the dialog,
 * finishes the activity and kills its own process.
 */
package com.brabelor.musiclib.v2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.utilities.MyLog;

class BaseActExitClickListener implements DialogInterface.OnClickListener {
    final BaseAct baseAct;
    BaseActExitClickListener(BaseAct baseAct) { this.baseAct = baseAct; }
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Both branches reset the shared player and set it to null; stop() is called only
            // while it is playing.
            if (BaseActivity.mediaPlayer != null) {
                if(BaseActivity.mediaPlayer.isPlaying()) {
                    BaseActivity.mediaPlayer.stop();
                    BaseActivity.mediaPlayer.reset();
                    BaseActivity.mediaPlayer = null;
                } else {
                    BaseActivity.mediaPlayer.reset();
                    BaseActivity.mediaPlayer = null;
                }
            }

            baseAct.pauseAllDownloads();
            NotificationManager notificationManager = (NotificationManager) baseAct.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(BaseAct.iNotificationID);
            MyLog.d("BaseAct", "removeNotification");
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
        baseAct.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
