/*
 * Row click handler for the more-apps list that reads the app link at the captured position and
 * asks the adapter to show its yes/no dialog for that link.
 */
package com.brabelor.musiclib.v2.adapter;

import android.view.View;

class MoreAppsItemClickListener implements View.OnClickListener {
    final MoreAppsRVListAdapter adapter;
    private final int position;

    MoreAppsItemClickListener(MoreAppsRVListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String strAppLink = adapter.alMoreApps.get(position).getStrAppLink();
        adapter.showYesNoDialog(strAppLink);
    }
}
