/*
 * Feeds an expandable list where each song in alAudio is one group with exactly one child row of
 * action buttons. Group rows show the title, the artist or album, optional chart positions, a
 * download progress bar and an expand selector. Child rows hold play, download, cancel, ringtone,
 * favourite and callertune controls. Both row kinds reuse inflated views through holders stored as
 * view tags, then call SetGroupStatus or SetChildStatus. Those methods read the download state for
 * the song's link from DownloadManager, the static progress map on SongExpListAct and static
 * playback fields on BaseActivity. Most button taps are forwarded to the ItemControlListener,
 * while favourites are toggled directly in DatabaseHelper_Favourites, after which the activity's
 * player list is refreshed.
 */
package com.brabelor.musiclib.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.SongExpListAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.entity.SongExpListEntity;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.utilities.AppConstants;
import com.brabelor.musiclib.utilities.Utilities;

import java.util.ArrayList;

public class SongExpListAdapter extends BaseExpandableListAdapter
{
	/*Variable Declaration*/
	Context context;
	/**
	 * Song list indexed directly by group position; it may be null, in which case getGroupCount
	 * reports zero groups.
	 */
	ArrayList<AudioCls> alAudio;
	Utilities mUtilities;
	/**
	 * Supplies every layout, view id, drawable, color and typeface, plus the flags that switch
	 * optional views on or off.
	 */
	SongExpListEntity songExpListEntity;
	/**
	 * Receives play, download, cancel, ringtone and callertune taps; it stays null until
	 * setItemControlListener is called.
	 */
	ItemControlListener controlListener;
	/**
	 * Queried by song link for both the overall status and the downloader status, and its download
	 * list size caps new downloads.
	 */
	DownloadManager downloadManager;
	/**
	 * Its refreshPlayerList is called after a favourite is added or removed successfully.
	 */
	SongExpListAct activity;
	/**
	 * Favourites store; a non-null getSong result for a link marks that song as a favourite.
	 */
	DatabaseHelper_Favourites databaseHelper;
	/**
	 * SongExpListAdapter Constructor
	 * @param context
	 * @param alAudio
	 * @param songExpListEntity
	 * @param downloadManager
	 * @param activity
	 */
	public SongExpListAdapter(Context context,ArrayList<AudioCls> alAudio,SongExpListEntity songExpListEntity,DownloadManager downloadManager,SongExpListAct activity)
	{
		this.context = context;
		this.alAudio = alAudio;
		this.songExpListEntity = songExpListEntity;
		this.downloadManager = downloadManager;
		this.activity = activity;
		// Both helpers are built once per adapter from the same context and shared by every row.
		mUtilities = new Utilities(context);
		this.databaseHelper = new DatabaseHelper_Favourites(context);
	}
	/**
	 * This method returns an item at the specified position of a group among its child items
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Returns the group's artist whatever childPosition is, since each group has a single
		// child.
		return alAudio.get(groupPosition).getStrArtist();
	}
	/**
	 * This method returns the index of the child item of particular group item that has been selected
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}
	/**
	 * This method is generating the view for particular child item with required controls
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) 
	{
		/*Variable Declaration*/
		LayoutInflater inflater ;
		ViewHolderChild holderChild;
		// Views are inflated and looked up only for a fresh row; a recycled row already carries
		// its holder as its tag.
		if (convertView == null) 
		{
			holderChild = new ViewHolderChild();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with attachToRoot false so the list view can attach the row itself.
			convertView = inflater.inflate(songExpListEntity.res_layout_exp_list_child_item, parent,false);
			holderChild.txtvwSongPlay = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongPlay);
			holderChild.txtvwSongDownload = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongDownload);
			holderChild.txtvwSongCancel = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongCancel);
			holderChild.txtvwSongRingtone = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongRingtone);
			holderChild.txtvwSongFavourite = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongFavourite);
			holderChild.txtvwSongCallertune= (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongCallertune);
			convertView.setTag(holderChild);
		}
		else
		{		
			holderChild = (ViewHolderChild) convertView.getTag();
		}
		// An exception while binding is only printed, and the row is still returned, so it may
		// keep state from the position it last showed.
		try
		{
			// Only groupPosition is passed, because the single child belongs entirely to that
			// song.
			SetChildStatus(holderChild, groupPosition, convertView);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	/*
	 * This method will return number of child items for a given group
	 *  (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Every song has exactly one child: its row of action buttons.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return alAudio.get(groupPosition).getStrTitle();
	}

	@Override
	public int getGroupCount() 
	{
		// A null list yields zero groups instead of throwing.
		return (alAudio==null?0:alAudio.size());
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}
	/**
	 * This method is generating the view for particular group item with required controls
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
		/*Variable Declaration*/
		LayoutInflater inflater ;
		ViewHolderGroup holderGroup;
		if(convertView==null)
		{
			holderGroup = new ViewHolderGroup();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(songExpListEntity.res_layout_exp_list_group_item, parent, false);
			holderGroup.txtvwSongTitle = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongTitle);
			holderGroup.txtvwSongArtist = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwSongArtist);
			// Optional views are looked up only when their flag is set; otherwise the holder
			// fields stay null, and SetGroupStatus checks the same flags before touching them.
			if(songExpListEntity.PositionThisWeek_Required)
				holderGroup.txtvwPosThisWeek = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwPosThisWeek);
			if(songExpListEntity.PositionLastWeek_Required)
				holderGroup.txtvwPosLastWeek = (TextView)convertView.findViewById(songExpListEntity.res_id_txtvwPosLastWeek);
			holderGroup.progBarDownload = (ProgressBar)convertView.findViewById(songExpListEntity.res_id_progBarDownload);
			if(songExpListEntity.Selector_Required)
			holderGroup.imgvwSelector = (ImageView)convertView.findViewById(songExpListEntity.res_id_imgvwSelector);
			convertView.setTag(holderGroup);
		}
		else
		{		
			holderGroup = (ViewHolderGroup) convertView.getTag();
		}
		try
		{
			// Any binding exception is printed and the row is still returned.
			SetGroupStatus(holderGroup, groupPosition, isExpanded, convertView);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	@Override
	public boolean hasStableIds() 
	{
		// Ids are plain positions, so they are not stable across changes to the list.
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// The child row itself is not selectable; its buttons handle taps through their own
		// listeners.
		return false;
	}
	/**
	 * Method to Set Child View Based on Download & Other Conditions
	 * @param holderChild
	 * 	Instance of ViewHolderChild Class
	 * @param iPos
	 * 	Group position
	 * @param convertView
	 * 	Child View
	 */
	private void SetChildStatus(final ViewHolderChild holderChild,final int iPos,View convertView)
	{
		// The song link is the key for the download status, the progress map and the favourites
		// lookup.
		final String strSLink = alAudio.get(iPos).getStrSLink();
		final DownloadManager.Status status = this.downloadManager.getStatus(strSLink);
		// The typeface is applied only when the flag is set and a typeface was supplied.
		if(songExpListEntity.Typeface_Required && songExpListEntity.typeface!=null)
		{
			holderChild.txtvwSongPlay.setTypeface(songExpListEntity.typeface);
			holderChild.txtvwSongDownload.setTypeface(songExpListEntity.typeface);
			holderChild.txtvwSongCancel.setTypeface(songExpListEntity.typeface);
			holderChild.txtvwSongRingtone.setTypeface(songExpListEntity.typeface);
			holderChild.txtvwSongFavourite.setTypeface(songExpListEntity.typeface);
			holderChild.txtvwSongCallertune.setTypeface(songExpListEntity.typeface);
		}
		boolean bComplete = status == DownloadManager.Status.COMPLETE;
		Downloader.DownloadStatus downloadStatus = downloadManager.getDownloadStatus(strSLink);

		// These checks run in sequence, not as alternatives, so a later block can override an
		// earlier one; for example, PAUSED together with INCOMPLETE ends with download visible and
		// cancel hidden.
		if(downloadStatus==Downloader.DownloadStatus.PAUSED)
		{
			holderChild.txtvwSongDownload.setVisibility(View.INVISIBLE);
			holderChild.txtvwSongCancel.setVisibility(View.VISIBLE);
		}
		if(status==DownloadManager.Status.INCOMPLETE)
		{
			holderChild.txtvwSongCancel.setVisibility(View.INVISIBLE);
			holderChild.txtvwSongRingtone.setVisibility(View.INVISIBLE);
			holderChild.txtvwSongDownload.setVisibility(View.VISIBLE);
		}
		if(status==DownloadManager.Status.IN_PROGRESS)
		{
			holderChild.txtvwSongCancel.setVisibility(View.VISIBLE);
			holderChild.txtvwSongRingtone.setVisibility(View.INVISIBLE);
			holderChild.txtvwSongDownload.setVisibility(View.INVISIBLE);
		}
		if(status==DownloadManager.Status.COMPLETE)
		{
			holderChild.txtvwSongRingtone.setVisibility(View.VISIBLE);
			holderChild.txtvwSongDownload.setVisibility(View.INVISIBLE);
			holderChild.txtvwSongCancel.setVisibility(View.INVISIBLE);
		}
		// Listeners are rebound on every bind so a recycled row's buttons act on the current
		// position and link.
		holderChild.txtvwSongPlay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				controlListener.onItemPlayPauseClicked(iPos, strSLink);
			}
		});
		holderChild.txtvwSongDownload.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The checks run in order: storage availability, then the active download count
				// against SongListAct.MAX_DOWNLOADS, then connectivity.
				if(!mUtilities.isSDCardAvailable())
				{
					Toast toast = Toast.makeText(context, AppConstants.SDCardNotAvailable, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else
				{
					// When the download list already holds MAX_DOWNLOADS entries, a toast is shown
					// and no download is requested.
					if(downloadManager.getDownloadList().size()<SongListAct.MAX_DOWNLOADS){
						if(mUtilities.isOnline(context))
						{
							// The buttons are swapped before the listener runs so the row shows
							// cancel at once; the next bind derives visibility from the status
							// again.
							holderChild.txtvwSongDownload.setVisibility(View.INVISIBLE);
							holderChild.txtvwSongCancel.setVisibility(View.VISIBLE);
							controlListener.onItemDownloadClicked(iPos, alAudio.get(iPos).getStrSLink());
						}
						else
						{
							holderChild.txtvwSongDownload.setVisibility(View.VISIBLE);
							if(mUtilities!=null)
							mUtilities.showDialog(AppConstants.NetworkNotAvailable, context);
						}
					}else{
						Toast toast = Toast.makeText(context, "We can not add more than "+SongListAct.MAX_DOWNLOADS+" files for downloading.", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						holderChild.txtvwSongDownload.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		holderChild.txtvwSongCancel.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Cancel is hidden right away; the listener is left to stop the download.
				holderChild.txtvwSongCancel.setVisibility(View.INVISIBLE);
				controlListener.onItemCancelClicked(iPos, strSLink);
			}
		});
		// For unfinished downloads the shared progress map has the last word. A value from 0 to 99
		// shows cancel, any other value hides it, and any entry at all hides download. For
		// example, progress 42 shows cancel and hides download, while 100 hides both.
		if(!bComplete)
		{
			if(SongExpListAct.progressMapBase.containsKey(strSLink))
			{
				int iProg = SongExpListAct.progressMapBase.get(strSLink);
				if((iProg >=0) && (iProg <100))
				{
					holderChild.txtvwSongCancel.setVisibility(View.VISIBLE);
				}
				else
				{
					holderChild.txtvwSongCancel.setVisibility(View.INVISIBLE);
				}

				holderChild.txtvwSongDownload.setVisibility(View.INVISIBLE);
			}
			else
			{
				holderChild.txtvwSongCancel.setVisibility(View.INVISIBLE);
			}
		}
		// The favourite icon and text color are read from the database on every bind.
		if(databaseHelper.getSong(strSLink)!=null){
			holderChild.txtvwSongFavourite.setCompoundDrawablesWithIntrinsicBounds(songExpListEntity.res_drawable_favourite_selected,0, 0, 0);
			holderChild.txtvwSongFavourite.setTextColor(songExpListEntity.res_color_favourite_selected);
		}
		else{
			holderChild.txtvwSongFavourite.setCompoundDrawablesWithIntrinsicBounds(songExpListEntity.res_drawable_favourite_normal,0, 0, 0);
			holderChild.txtvwSongFavourite.setTextColor(songExpListEntity.res_color_favourite_normal);
		}
		holderChild.txtvwSongFavourite.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Favourite state is re-read at click time rather than captured at bind time, so
				// repeated taps toggle correctly.
				AudioCls audioCls = alAudio.get(iPos);
				if(databaseHelper.getSong(audioCls.getStrSLink())!=null){
					if(databaseHelper.deleteSong(audioCls)){
						holderChild.txtvwSongFavourite.setCompoundDrawablesWithIntrinsicBounds(songExpListEntity.res_drawable_favourite_normal, 0, 0, 0);
						holderChild.txtvwSongFavourite.setTextColor(songExpListEntity.res_color_favourite_normal);
						Toast toast = Toast.makeText(context, "Song Removed from Favourites", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// The player list is refreshed only after the database change succeeds.
						activity.refreshPlayerList();
					}else{
						Toast.makeText(context, "Unable to remove Song from Favourites", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(databaseHelper.addSong(audioCls)){
						Toast toast = Toast.makeText(context, "Song Added to Favourites", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						holderChild.txtvwSongFavourite.setCompoundDrawablesWithIntrinsicBounds(songExpListEntity.res_drawable_favourite_selected, 0, 0, 0);
						holderChild.txtvwSongFavourite.setTextColor(songExpListEntity.res_color_favourite_selected);
						activity.refreshPlayerList();
					}else{
						Toast toast = Toast.makeText(context, "Unable to add Song to Favourites", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		});
		holderChild.txtvwSongCallertune.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Callertune and ringtone taps are passed straight to the listener with the
				// position and link.
				controlListener.onItemCallertuneClicked(iPos, strSLink);
			}
		});
		holderChild.txtvwSongRingtone.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				controlListener.onItemRingtoneClicked(iPos, strSLink);
			}
		});
	}
	/**
	 * Method to Set Group View based on Download & Other Conditions
	 * @param holderGroup
	 * 	Instance of ViewHolderGroup Class
	 * @param iPos
	 * 	Group position
	 * @param isExpanded
	 * 	If List is Expanded or Not
	 * @param convertView
	 * 	Group View
	 */
	private void SetGroupStatus(ViewHolderGroup holderGroup,final int iPos,boolean isExpanded,View convertView)
	{
		/*Variable Declaration*/
		String strSLink = alAudio.get(iPos).getStrSLink();
		// Uses the same status lookup as the child row, so the group bar and the child buttons
		// agree.
		DownloadManager.Status status = downloadManager.getStatus(strSLink);
		String strTitle = alAudio.get(iPos).getStrTitle();
		holderGroup.txtvwSongTitle.setText(strTitle);
		String strArtist;
		// When bShowAlbumName is set, the second line shows the album instead of the artist.
		if(songExpListEntity.bShowAlbumName)
			strArtist = alAudio.get(iPos).getStrAlbum();
		else
			strArtist = alAudio.get(iPos).getStrArtist();
		holderGroup.txtvwSongArtist.setText(strArtist);
		// A null or empty value hides the line with GONE, so it takes up no space in the row.
		if(strArtist!=null && !strArtist.equals(""))
		holderGroup.txtvwSongArtist.setVisibility(View.VISIBLE);
		else
		holderGroup.txtvwSongArtist.setVisibility(View.GONE);
		// All-caps mode overwrites the texts set above with upper-case copies.
		if(songExpListEntity.setAllCaps)
		{
			if(strArtist!=null)
			holderGroup.txtvwSongArtist.setText(strArtist.toUpperCase());
			holderGroup.txtvwSongTitle.setText(alAudio.get(iPos).getStrTitle().toUpperCase());
		}
		// Chart positions are written as text only when their views were looked up at inflation.
		if(songExpListEntity.PositionThisWeek_Required)
			holderGroup.txtvwPosThisWeek.setText(alAudio.get(iPos).getiPosThisWeek()+"");
		if(songExpListEntity.PositionLastWeek_Required)
			holderGroup.txtvwPosLastWeek.setText(alAudio.get(iPos).getiPosLastWeek()+"");
		// Sets the bar's minimum height to the row's current height, which is 0 for a row that has
		// not been laid out yet.
		holderGroup.progBarDownload.setMinimumHeight(convertView.getHeight());
		boolean bComplete = status == DownloadManager.Status.COMPLETE;
		// As in the child row, the status sets the bar first, then PAUSED hides it, and for
		// unfinished downloads the progress map decides last; for example, progress 42 shows the
		// bar at 42, while 100 or a missing entry hides it.
		if(status==DownloadManager.Status.COMPLETE)
		{
			holderGroup.progBarDownload.setVisibility(View.INVISIBLE);
		}
		if(status==DownloadManager.Status.IN_PROGRESS)
		{
			holderGroup.progBarDownload.setVisibility(View.VISIBLE);		
		}
		if(status==DownloadManager.Status.INCOMPLETE)
		{
			holderGroup.progBarDownload.setVisibility(View.INVISIBLE);
		}
		Downloader.DownloadStatus downloadStatus = downloadManager.getDownloadStatus(strSLink);
		if(downloadStatus==Downloader.DownloadStatus.PAUSED)
		{
			holderGroup.progBarDownload.setVisibility(View.INVISIBLE);
		}
		// The selector image follows the expanded state whenever the selector is enabled.
		if(songExpListEntity.Selector_Required)
		{
			if(isExpanded){
				holderGroup.imgvwSelector.setImageResource(songExpListEntity.res_drawable_selector_selected);
			}
			else{
				holderGroup.imgvwSelector.setImageResource(songExpListEntity.res_drawable_selector_normal);
			}
		}
		if(!bComplete)
		{
			if(SongExpListAct.progressMapBase.containsKey(strSLink))
			{
				int iProg = SongExpListAct.progressMapBase.get(strSLink);
				if((iProg >=0) && (iProg <100))
				{
					holderGroup.progBarDownload.setVisibility(View.VISIBLE);
					holderGroup.progBarDownload.setProgress(iProg);
				}
				else
				{
					holderGroup.progBarDownload.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				holderGroup.progBarDownload.setVisibility(View.INVISIBLE);
			}
		}
		// The title is highlighted only while something is playing, this position matches, the
		// list ids match, FAVOURITE_LIST_ID is not 1, and the title matches ignoring case. It is
		// reset first, so a recycled row drops an old highlight.
		holderGroup.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_normal);
		if(BaseActivity.mediaPlayer !=null)
		{
			if(BaseActivity.mediaPlayer.isPlaying())
			{
				if(BaseActivity.iPosition==iPos)
				{
					if(BaseActivity.LIST_ARTIST_ID ==BaseActivity.BASE_ARTIST_ID && FavouriteListActivity.FAVOURITE_LIST_ID !=1)
					{
						if(strTitle.equalsIgnoreCase(BaseActivity.strTitle))
						{
							holderGroup.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_highlight);
						}
						else
						{
							holderGroup.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_normal);
						}
					}
					else
					{
						holderGroup.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_normal);
					}
				}
				else
				{
					holderGroup.txtvwSongTitle.setTextColor(songExpListEntity.res_color_item_normal);
				}
			}
			else if(BaseActivity.bSongPaused)
			{
			}
		}
	}

	/**
	 * Must be called before any child button other than favourite is tapped, because those clicks
	 * call the listener directly; a later call replaces the earlier listener.
	 */
	public void setItemControlListener(ItemControlListener controlListener) {
		this.controlListener = controlListener;
		
	}

	/**
	 * Holds the controls of a child item
	 */
	class ViewHolderChild
	{
		/**
		 * Each holder field is filled once at inflation and reused on every later bind of that
		 * row.
		 */
		TextView txtvwSongPlay;
		TextView txtvwSongDownload;
		TextView txtvwSongCancel;
		TextView txtvwSongRingtone;
		TextView txtvwSongFavourite;
		TextView txtvwSongCallertune;
	}

	/**
	 * Holds the controls of a group item
	 */
	class ViewHolderGroup
	{
		TextView txtvwSongTitle;
		TextView txtvwSongArtist;
		/**
		 * Stays null unless PositionThisWeek_Required was set when the row was inflated.
		 */
		TextView txtvwPosThisWeek;
		/**
		 * Stays null unless PositionLastWeek_Required was set when the row was inflated.
		 */
		TextView txtvwPosLastWeek;
		ProgressBar progBarDownload;
		/**
		 * Stays null unless Selector_Required was set when the row was inflated.
		 */
		ImageView imgvwSelector;
	}
}
