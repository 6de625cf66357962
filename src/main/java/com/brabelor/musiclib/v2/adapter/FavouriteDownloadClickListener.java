/*
 * Download-button handler for one favourites row. It checks storage, the download limit and
 * connectivity in that order, then hands the row position and song link to the item control
 * listener. When a check fails it shows a toast instead.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.utilities.AppConstants;

class FavouriteDownloadClickListener implements View.OnClickListener {
    final FavouriteRVListAdapter adapter;
    private final int position;
    private final FavouriteRVListAdapter.ViewHolder viewHolder;

    FavouriteDownloadClickListener(FavouriteRVListAdapter adapter, FavouriteRVListAdapter.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A missing SD card stops here with a centred toast; the icon's visibility is left
        // untouched on this path.
        if(!adapter.mUtilities.isSDCardAvailable()) {
            Toast toast = Toast.makeText(adapter.context, AppConstants.SDCardNotAvailable, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else if(adapter.downloadManager.getDownloadList().size()< SongListAct.MAX_DOWNLOADS) {
            if(adapter.mUtilities.isOnline(adapter.context)) {
                // The download icon is hidden only on the path that starts a download; the offline
                // and over-limit branches set it visible again.
                viewHolder.imgvwSongDownload.setVisibility(View.INVISIBLE);
                adapter.itemControlListener.onItemDownloadClicked(position, adapter.alAudio.get(position).getStrSLink());
            } else {
                viewHolder.imgvwSongDownload.setVisibility(View.VISIBLE);
                if(adapter.mUtilities != null) adapter.mUtilities.showToast(AppConstants.NetworkNotAvailable);
            }
        } else {
            Toast toast = Toast.makeText(adapter.context, "We cannot add more than "+ SongListAct.MAX_DOWNLOADS +" files for downloading.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            viewHolder.imgvwSongDownload.setVisibility(View.VISIBLE);
        }
    }
}
