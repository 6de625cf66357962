package com.brabelor.musiclib.v2.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabelor.musiclib.helper.PagerItemControlListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.SongListPagerEnt;

import java.util.ArrayList;

/**
 * Splits the songs into pages of SongListPagerEnt.iSongsPerPage, each page a RecyclerView of its
 * own songs.
 */
public class SongRVListPagerAdapter extends PagerAdapter {
	BaseAct activity;
	ArrayList<AudioCls> alAudio;
	SongListPagerEnt songListPagerEnt;
	PagerItemControlListener pagerItemControlListener;
	/**
	 * The RecyclerViews of the pages that exist now, by page.
	 */
	SparseArray<RecyclerView> saRecyclerViews = new SparseArray<RecyclerView>();

	public SongRVListPagerAdapter(BaseAct activity, ArrayList<AudioCls> alAudio,
			SongListPagerEnt songListPagerEnt) {
		this.activity = activity;
		this.alAudio = alAudio;
		this.songListPagerEnt = songListPagerEnt;
	}

	/**
	 * Must be set before the pages are made; each page's rows report to it.
	 */
	public void setPagerItemControlListener(PagerItemControlListener pagerItemControlListener) {
		this.pagerItemControlListener = pagerItemControlListener;
	}

	@Override
	public int getCount() {
		// e.g. 25 songs at 10 a page give 3 pages.
		return (alAudio.size() + songListPagerEnt.iSongsPerPage - 1) / songListPagerEnt.iSongsPerPage;
	}

	/**
	 * The page's RecyclerView, or null if the ViewPager has not made that page or has dropped it.
	 */
	public RecyclerView getRecyclerView(int page) {
		return saRecyclerViews.get(page);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View viewPage = LayoutInflater.from(container.getContext()).inflate(
				songListPagerEnt.res_layout_songs_pager_page, container, false);
		RecyclerView recyclerView = (RecyclerView) viewPage.findViewById(songListPagerEnt.res_id_rvSongs);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		int iFrom = position * songListPagerEnt.iSongsPerPage;
		int iTo = Math.min(iFrom + songListPagerEnt.iSongsPerPage, alAudio.size());
		recyclerView.setAdapter(new SongPagerRVListItemsAdapter(activity,
				new ArrayList<AudioCls>(alAudio.subList(iFrom, iTo)), songListPagerEnt,
				pagerItemControlListener));

		saRecyclerViews.put(position, recyclerView);
		container.addView(viewPage);
		return viewPage;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		saRecyclerViews.remove(position);
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Also redraws the rows of every page that exists, so they show the current download state and
	 * highlight.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (int i = 0; i < saRecyclerViews.size(); i++) {
			saRecyclerViews.valueAt(i).getAdapter().notifyDataSetChanged();
		}
	}
}
