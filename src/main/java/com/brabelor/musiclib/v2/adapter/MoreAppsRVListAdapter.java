/*
 * Shows a row of app icons from a list of MoreAppsCls entries, with views and ids taken from a
 * BaseEnt. Each bind clears the row's icon, tags the row with the entry's icon link and starts an
 * IconTask to download that link. When the download finishes, IconTask sets the bitmap only if the
 * row's tag still matches the link it fetched. A row tap goes to MoreAppsItemClickListener, and
 * showYesNoDialog passes the chosen url to MoreAppsYesNoClickListener when the user answers yes.
 */
package com.brabelor.musiclib.v2.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabelor.musiclib.template.MoreAppsCls;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.entity.BaseEnt;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The more-apps carousel: one icon a row, fetched from the entry's icon link. A tap asks before
 * opening the app's link.
 */
public class MoreAppsRVListAdapter extends RecyclerView.Adapter<MoreAppsRVListAdapter.ViewHolder> {
	Context context;
	Utilities mUtilities;
	ArrayList<MoreAppsCls> alMoreApps;
	/**
	 * Supplies the item layout and the icon view id, so that layout must contain
	 * res_id_imgvwMoreAppsIcon.
	 */
	BaseEnt mBaseEnt;

	public MoreAppsRVListAdapter(Context context, ArrayList<MoreAppsCls> alMoreApps, BaseEnt mBaseEnt) {
		this.context = context;
		this.alMoreApps = alMoreApps;
		this.mBaseEnt = mBaseEnt;
		mUtilities = new Utilities(context);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imgvwMoreAppsIcon;

		public ViewHolder(View view) {
			super(view);
			imgvwMoreAppsIcon = (ImageView) view.findViewById(mBaseEnt.res_id_imgvwMoreAppsIcon);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(mBaseEnt.res_layout_more_apps_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.imgvwMoreAppsIcon.setContentDescription(alMoreApps.get(position).getStrAppName());
		// Clears the recycled image first, so the old entry's icon does not stay visible while the
		// new one loads, and stays empty if the load fails.
		holder.imgvwMoreAppsIcon.setImageDrawable(null);
		// The tag marks the link this row now shows, and IconTask compares it against the link it
		// fetched.
		holder.imgvwMoreAppsIcon.setTag(alMoreApps.get(position).getStrTLink());
		// One download runs for each bind, with no cache, so scrolling back to a row fetches its
		// icon again.
		new IconTask(holder.imgvwMoreAppsIcon).execute(alMoreApps.get(position).getStrTLink());
		holder.itemView.setOnClickListener(new MoreAppsItemClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than throwing.
		return alMoreApps != null ? alMoreApps.size() : 0;
	}

	void showYesNoDialog(String url) {
		new AlertDialog.Builder(context).setMessage("Do you want to open this app?")
				.setPositiveButton("Yes", new MoreAppsYesNoClickListener(this, url))
				.setNegativeButton("No", null).show();
	}

	/** Fetches an icon and sets it, unless the row was rebound to another entry meanwhile. */
	static class IconTask extends AsyncTask<String, Void, Bitmap> {
		final ImageView imgvwIcon;
		String strLink;

		IconTask(ImageView imgvwIcon) {
			this.imgvwIcon = imgvwIcon;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept in a field so onPostExecute can compare it with the tag; AsyncTask runs that
			// method after this one finishes.
			strLink = params[0];
			try {
				InputStream in = new URL(strLink).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Example: a row bound to link A is rebound to link B before A's download finishes;
			// A's bitmap arrives, the tag is B, and the bitmap is dropped.
			if (bitmap != null && strLink.equals(imgvwIcon.getTag())) {
				imgvwIcon.setImageBitmap(bitmap);
			}
		}
	}
}
