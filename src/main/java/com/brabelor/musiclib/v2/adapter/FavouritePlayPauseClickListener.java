/*
 * Play/pause handler for one favourites row that forwards the row position and the song URL, both
 * captured when the row was bound, to the adapter's item control listener.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.View;

class FavouritePlayPauseClickListener implements View.OnClickListener {
    final FavouriteRVListAdapter adapter;
    private final int position;
    private final String url;

    FavouritePlayPauseClickListener(FavouriteRVListAdapter adapter, int position, String url) {
        this.adapter = adapter;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        adapter.itemControlListener.onItemPlayPauseClicked(position, url);
    }
}
