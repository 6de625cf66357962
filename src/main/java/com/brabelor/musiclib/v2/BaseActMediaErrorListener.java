/*
 * Media player error handler for BaseAct. It marks playback as stopped and paused and resets the
 * seek bar to 0 of 1000. For IO-type failures it also closes the progress dialog and shows a
 * server or network toast depending on connectivity. It then clears list highlighting, restores
 * the play icon and removes the notification.
 */
package com.brabelor.musiclib.v2;

import android.media.MediaPlayer;

import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.MyLog;

class BaseActMediaErrorListener implements MediaPlayer.OnErrorListener {
    final BaseAct baseAct;
    BaseActMediaErrorListener(BaseAct baseAct) {
        this.baseAct = baseAct;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.d("BaseAct", "MEDIA PLAYER ERROR onError: what=" + what + " ; extra=" + extra + "; url=" + BaseAct.mediaPlayer.getStrDataSoure());
        BaseAct.bSongPlaying = false;
        BaseAct.bSongPaused = true;
        // Cases are chosen on the extra code, not on what; -1003 shares the IO branch with
        // MEDIA_ERROR_IO.
        switch(extra) {
            case -1003 :
            case MediaPlayer.MEDIA_ERROR_IO :
                baseAct.hideProgressDialog();
                // Online means the failure is reported as a server error, offline as no network.
                if(baseAct.mUtilities.isOnline(baseAct)) {
                    if (baseAct.progressDialog != null) {
                        baseAct.progressDialog.dismiss();
                        baseAct.progressDialog.cancel();
                    }
                    baseAct.mUtilities.showToast(AppConstants.ServerErrorMessage);
                } else {
                    if (baseAct.progressDialog != null) {
                        baseAct.progressDialog.dismiss();
                        baseAct.progressDialog.cancel();
                    }
                    baseAct.mUtilities.showToast(AppConstants.NetworkNotAvailable);
                }
                // Drops pending seekBarUpdater callbacks so nothing scheduled for the failed song
                // still runs.
                baseAct.handler.removeCallbacks(baseAct.seekBarUpdater);
                baseAct.skBar.setMax(1000);
                baseAct.skBar.setProgress(0);
                if(baseAct.highlightListener != null) baseAct.highlightListener.removeHighlightOnListItems();
                baseAct.imgvwPlayPause.setImageResource(baseAct.mBaseEnt.res_drawable_playIcon);
                baseAct.removeNotification();
                break;
            // For -38 the seekBarUpdater callbacks are dropped and the bar is reset; the default
            // case only resets the bar.
            case -38:
                baseAct.handler.removeCallbacks(baseAct.seekBarUpdater);
                baseAct.skBar.setMax(1000);
                baseAct.skBar.setProgress(0);
                break;
            default:
                baseAct.skBar.setMax(1000);
                baseAct.skBar.setProgress(0);
                break;
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
