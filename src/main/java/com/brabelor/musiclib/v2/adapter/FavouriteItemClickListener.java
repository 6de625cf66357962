/*
 * Row click handler that forwards the clicked view and the row position captured at bind time to
 * the adapter's item click listener.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.View;

class FavouriteItemClickListener implements View.OnClickListener {
    final FavouriteRVListAdapter adapter;
    private final int position;

    FavouriteItemClickListener(FavouriteRVListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onItemClick(v, position);
    }
}
