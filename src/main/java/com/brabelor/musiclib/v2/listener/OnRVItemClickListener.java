package com.brabelor.musiclib.v2.listener;

import android.view.View;

/**
 * Click on a RecyclerView row.
 */
public interface OnRVItemClickListener {
	void onItemClick(View view, int position);
}
