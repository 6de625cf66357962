/*
 * Favourite-toggle handler for one row. It looks the song up in the favourites database by its
 * link, deletes it if present or adds it if absent, and swaps the favourite icon. On success it
 * asks the adapter listener to refresh. It shows a centred toast for every outcome.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brabelor.musiclib.template.AudioCls;

class FavouriteFavouriteClickListener implements View.OnClickListener {
    final FavouriteRVListAdapter adapter;
    private final int position;
    private final FavouriteRVListAdapter.ViewHolder viewHolder;

    FavouriteFavouriteClickListener(FavouriteRVListAdapter adapter, int position, FavouriteRVListAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View arg) {
        AudioCls song = adapter.alAudio.get(position);
        Toast toast;
        // A non-null lookup by link means the song is already a favourite, so this click removes
        // it.
        if (adapter.databaseHelper.getSong(song.getStrSLink()) != null) {
            if (adapter.databaseHelper.deleteSong(song)) {
                viewHolder.imgvwSongFavourite.setImageResource(adapter.favouriteListEnt.res_drawable_favourite_normal);

                toast = Toast.makeText(adapter.context, "Song Removed from Favourites", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // The refresh runs only after a successful database change; a failed delete or add
                // leaves the icon as it was.
                if(adapter.adapterListener != null) adapter.adapterListener.refreshAdapter();
            } else {
                toast = Toast.makeText(adapter.context, "Unable to remove Song from Favourites", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            if (adapter.databaseHelper.addSong(song)) {
                toast = Toast.makeText(adapter.context, "Song Added to Favourites", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                viewHolder.imgvwSongFavourite.setImageResource(adapter.favouriteListEnt.res_drawable_favourite_selected);
                if(adapter.adapterListener != null) adapter.adapterListener.refreshAdapter();
            } else {
                toast = Toast.makeText(adapter.context, "Unable to add Song to Favourites", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // The item control listener is told about every click, whether the add or delete succeeded
        // or not.
        adapter.itemControlListener.onItemFavouriteClicked(position, song.getStrSLink());
    }
}
