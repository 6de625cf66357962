/*
 * Cancel-button handler for one favourites row: it hides that row's cancel icon, then passes the
 * row position and the song's link from the adapter's list to the item control listener.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.View;

class FavouriteCancelClickListener implements View.OnClickListener {
    final FavouriteRVListAdapter adapter;
    private final int position;
    private final FavouriteRVListAdapter.ViewHolder viewHolder;

    FavouriteCancelClickListener(FavouriteRVListAdapter adapter, FavouriteRVListAdapter.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        viewHolder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
        adapter.itemControlListener.onItemCancelClicked(position, adapter.alAudio.get(position).getStrSLink());
    }
}
