/*
 * Ringtone handler for one favourites row that forwards the row position and the song URL captured
 * at bind time to the adapter's item control listener.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.View;

class FavouriteRingtoneClickListener implements View.OnClickListener {
    final FavouriteRVListAdapter adapter;
    private final int position;
    private final String url;

    FavouriteRingtoneClickListener(FavouriteRVListAdapter adapter, int position, String url) {
        this.adapter = adapter;
        this.position = position;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        adapter.itemControlListener.onItemRingtoneClicked(position, url);
    }
}
