/*
 * Adapts a list of DownloadInfo rows for a ListView. Each row view is inflated from the rows
 * layout only when no recycled view is passed in, then refilled with the file name and the size
 * that DownloadManager.showFileSize formats.
 */
package com.brabelor.dm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Folder tab's list: each completed download's file name and size.
 */
public class DownloadCompleteListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	/**
	 * Only the reference is stored, so changes the caller makes to this list show up in getCount
	 * and getView.
	 */
	ArrayList<DownloadInfo> alDownloads;

	public DownloadCompleteListAdapter(Context context, ArrayList<DownloadInfo> alDownloads) {
		this.inflater = LayoutInflater.from(context);
		this.alDownloads = alDownloads;
	}

	@Override
	public int getCount() {
		return alDownloads.size();
	}

	@Override
	public Object getItem(int position) {
		return alDownloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.rows, parent, false);
		}
		// The size text must parse as a long for the size line below; Long.parseLong throws
		// NumberFormatException on any other text.
		DownloadInfo info = alDownloads.get(position);
		TextView txtvwFileName = (TextView) view.findViewById(R.id.rows_txtvwFileName);
		TextView txtvwSize = (TextView) view.findViewById(R.id.rows_txtvwSize);
		txtvwFileName.setText(info.getFileName());
		// A completed download's downloaded size is its whole size.
		txtvwSize.setText(DownloadManager.showFileSize(Long.parseLong(info.getDownloadedSize())));
		return view;
	}
}
