/*
 * RecyclerView adapter for the favourites list. It inflates each row from the layout named in
 * FavouriteListEnt. On every bind it sets the title and subtitle, then shows or hides the
 * download, cancel, play/pause, favourite and ringtone controls. Those choices follow the entity's
 * flags, the download manager's status for the song's link and the static playback state in
 * BaseAct. It then attaches fresh per-row click listeners. The listeners read this adapter's
 * package-visible fields and call back into the item listeners, the favourites database and the
 * optional adapter listener.
 */
package com.brabelor.musiclib.v2.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.helper.DatabaseHelper_Favourites;
import com.brabelor.musiclib.helper.ItemControlListener;
import com.brabelor.musiclib.template.AudioCls;
import com.brabelor.musiclib.utilities.Utilities;
import com.brabelor.musiclib.v2.BaseAct;
import com.brabelor.musiclib.v2.entity.FavouriteListEnt;
import com.brabelor.musiclib.v2.listener.AdapterListener;
import com.brabelor.musiclib.v2.listener.OnRVItemClickListener;

import java.util.ArrayList;

public class FavouriteRVListAdapter extends RecyclerView.Adapter<FavouriteRVListAdapter.ViewHolder> {
    /**
     * Fields are package-private so the row click listener classes in this package can read them
     * directly.
     */
    FavouriteListEnt favouriteListEnt;
    Context context;
    Utilities mUtilities;
    OnRVItemClickListener itemClickListener;
    ItemControlListener itemControlListener;
    /**
     * Backing list; row positions index into it, and a null list yields zero items.
     */
    ArrayList<AudioCls> alAudio;
    DownloadManager downloadManager;
    DatabaseHelper_Favourites databaseHelper;
    AdapterListener adapterListener;
    /**
     * Optional; applied to title and subtitle only when the entity's Typeface_Required flag is
     * also set.
     */
    private Typeface typeface;

    /**
     * Builds its own Utilities and favourites database helper from the context; the adapter
     * listener and typeface are set separately and may stay null.
     */
    public FavouriteRVListAdapter(Context context, FavouriteListEnt favouriteListEnt, ArrayList<AudioCls> alAudio,
                                  DownloadManager downloadManager, OnRVItemClickListener itemClickListener, ItemControlListener itemControlListener) {
        this.context = context;
        this.favouriteListEnt = favouriteListEnt;
        this.alAudio = alAudio;
        this.itemClickListener = itemClickListener;
        this.itemControlListener = itemControlListener;
        this.downloadManager = downloadManager;
        this.mUtilities = new Utilities(context);
        this.databaseHelper = new DatabaseHelper_Favourites(context);
    }

    /**
     * Optional; when it is null, favourite toggles skip the refresh callback.
     */
    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }


    /* ********************************************************************************************************
     * **********************************************INNER CLASS********************************************
     * *******************************************************************************************************/
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtvwSongTitle, txtvwSongArtist;
        ImageView imgvwSongDownload, imgvwSongPlayPause, imgvwDownloadCancel, imgvwSongFavourite, imgvwSetRingtone;
        ProgressBar progBarDownload;

        /**
         * Looks up each row control once by id in the inflated row view; an id absent from the
         * layout leaves that field null.
         */
        public ViewHolder(View view){
            super(view);
            txtvwSongTitle = (TextView) view.findViewById(R.id.tvSongTitle);
            txtvwSongArtist = (TextView) view.findViewById(R.id.tvSongArtist);
            imgvwSongDownload = (ImageView) view.findViewById(R.id.ivSongDwnld);
            imgvwDownloadCancel = (ImageView) view.findViewById(R.id.ivDwnldCncl);
            imgvwSongPlayPause = (ImageView) view.findViewById(R.id.ivSongPlayPause);
            imgvwSongFavourite = (ImageView) view.findViewById(R.id.ivFavourite);
            progBarDownload = (ProgressBar) view.findViewById(R.id.pbar);
            imgvwSetRingtone = (ImageView) view.findViewById(R.id.ivRing);
        }//End of ViewHolder Constructor

    }


    /**
     * Listeners and control states are set again on every bind because holders are recycled
     * between rows.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new FavouriteItemClickListener(this, position));
        updateSongControls(holder, position);
    }

    /**
     * Reads the download status once for the row's link, then runs a series of separate checks
     * against it, so a later check can override visibilities set by an earlier one.
     */
    private void updateSongControls(ViewHolder holder, int position) {
        final String strUrl = alAudio.get(position).getStrSLink();
        DownloadManager.Status status = downloadManager.getStatus(strUrl);

        if(favouriteListEnt.Typeface_Required && typeface != null) {
            holder.txtvwSongTitle.setTypeface(typeface);
            holder.txtvwSongArtist.setTypeface(typeface);
        }
        holder.txtvwSongTitle.setText(alAudio.get(position).getStrTitle());

        // The subtitle is the album when bShowAlbumName is set, otherwise the artist; a null or
        // empty value hides the subtitle.
        String strAlbum="";
        if(favouriteListEnt.bShowAlbumName)
            strAlbum = alAudio.get(position).getStrAlbum();
        else
            strAlbum = alAudio.get(position).getStrArtist();

        holder.txtvwSongArtist.setText(strAlbum);

        if(strAlbum==null || strAlbum.equalsIgnoreCase("")) {
            holder.txtvwSongArtist.setVisibility(View.GONE);
        }
        else {
            holder.txtvwSongArtist.setVisibility(View.VISIBLE);
        }

        // With bShowArtist off the subtitle is hidden whatever it holds; when it is on, the
        // visibility chosen above stands.
        if(favouriteListEnt.bShowArtist) {
            String strArtist = alAudio.get(position).getStrArtist();
        } else {
            holder.txtvwSongArtist.setVisibility(View.GONE);
        }

        // The title colour is reset to normal first; the playback check further down may switch it
        // to the highlight colour.
        holder.txtvwSongTitle.setTextColor(favouriteListEnt.res_color_item_normal);

        // A completed download hides the progress, cancel and download icons and shows play/pause
        // if the list uses it. Any other status shows play/pause only when
        // Show_Play_After_Download is off.
        if (status == DownloadManager.Status.COMPLETE) {
            if(favouriteListEnt.Item_Play_Pause_Required)
                holder.imgvwSongPlayPause.setVisibility(View.VISIBLE);
            holder.progBarDownload.setVisibility(View.INVISIBLE);
            holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
            holder.imgvwSongDownload.setVisibility(View.INVISIBLE);
        } else {
            if(favouriteListEnt.Item_Play_Pause_Required) {
                if(favouriteListEnt.Show_Play_After_Download) {
                    holder.imgvwSongPlayPause.setVisibility(View.INVISIBLE);
                } else {
                    holder.imgvwSongPlayPause.setVisibility(View.VISIBLE);
                }
            }
        }

        // Incomplete: only the download icon shows, and the progress is cleared to 0.
        if (status == DownloadManager.Status.INCOMPLETE) {
            holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
            holder.progBarDownload.setVisibility(View.INVISIBLE);
            holder.progBarDownload.setProgress(0);
            holder.imgvwSongDownload.setVisibility(View.VISIBLE);
        }

        // Queued: the cancel icon replaces the download icon, but only when the list supports
        // downloads.
        if (status == DownloadManager.Status.IN_QUEUE) {
            if(favouriteListEnt.Item_Download_Required) {
                holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
                holder.imgvwSongDownload.setVisibility(View.INVISIBLE);
            }
        }

        // In progress: the bar shows the stored percentage from BaseAct.progressMapBase only for
        // values 0 to 99. For example, 42 shows the bar at 42, while 100 or a negative value hides
        // the bar but keeps cancel visible. With no stored value for the link, both bar and cancel
        // are hidden.
        if (status == DownloadManager.Status.IN_PROGRESS) {
            holder.imgvwSongDownload.setVisibility(View.INVISIBLE);
            if(BaseAct.progressMapBase.containsKey(strUrl)) {
                int iProgress = BaseAct.progressMapBase.get(strUrl);
                if(iProgress>=0 && iProgress<100) {
                    holder.progBarDownload.setVisibility(View.VISIBLE);
                    holder.progBarDownload.setProgress(iProgress);
                    holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
                } else {
                    holder.progBarDownload.setVisibility(View.INVISIBLE);
                    holder.progBarDownload.setProgress(0);
                    holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
                }
                if(favouriteListEnt.Item_Download_Required)
                    holder.imgvwSongDownload.setVisibility(View.INVISIBLE);
            } else {
                holder.progBarDownload.setVisibility(View.INVISIBLE);
                holder.progBarDownload.setProgress(0);
                holder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
            }
        }

        // The download and cancel listeners capture this holder and position, so they are replaced
        // on each bind.
        if(favouriteListEnt.Item_Download_Required) {
            holder.imgvwSongDownload.setOnClickListener(new FavouriteDownloadClickListener(this, holder, position));
            holder.imgvwDownloadCancel.setOnClickListener(new FavouriteCancelClickListener(this, holder, position));
        }

        // The queued check runs again after the listeners are attached and sets the same
        // visibilities as the earlier one.
        if (status == DownloadManager.Status.IN_QUEUE) {
            if(favouriteListEnt.Item_Download_Required) {
                holder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
                holder.imgvwSongDownload.setVisibility(View.INVISIBLE);
            }
        }

        // The title is highlighted only while the shared player is playing and the row position
        // equals BaseAct.iPosition. FAVOURITE_LIST_ID must also be 1 and the title must match
        // BaseAct.strSongTitle ignoring case. Other playing cases use the normal colour; a stopped
        // or absent player keeps the colour set earlier.
        if (BaseAct.mediaPlayer != null) {
            if (BaseAct.mediaPlayer.isPlaying()) {
                if (BaseAct.iPosition == position) {
                    if(FavouriteListActivity.FAVOURITE_LIST_ID==1 ) {
                        if(BaseAct.strSongTitle.equalsIgnoreCase(alAudio.get(position).getStrTitle())) {
                            holder.txtvwSongTitle.setTextColor(favouriteListEnt.res_color_item_highlight);
                        } else {
                            holder.txtvwSongTitle.setTextColor(favouriteListEnt.res_color_item_normal);
                        }
                    } else {
                        holder.txtvwSongTitle.setTextColor(favouriteListEnt.res_color_item_normal);
                    }
                } else {
                    holder.txtvwSongTitle.setTextColor(favouriteListEnt.res_color_item_normal);
                }
            } else {
                if (BaseAct.bSongPaused) {
                } else {
                }
            }
        }

        // The favourite icon reflects whether the favourites database holds a song with this link,
        // looked up again on each bind.
        if(favouriteListEnt.Item_Favourite_Required) {
            holder.imgvwSongFavourite.setVisibility(View.VISIBLE);
            AudioCls audio = databaseHelper.getSong(alAudio.get(position).getStrSLink());

            if(audio != null) {
                holder.imgvwSongFavourite.setImageResource(favouriteListEnt.res_drawable_favourite_selected);
            } else {
                holder.imgvwSongFavourite.setImageResource(favouriteListEnt.res_drawable_favourite_normal);
            }

            holder.imgvwSongFavourite.setOnClickListener(new FavouriteFavouriteClickListener(this, position, holder));
        }

        // Play/pause shows the pause image only on the row whose link matches the player's data
        // source, ignoring case, while it plays. With no player the image is left as it was.
        if(favouriteListEnt.Item_Play_Pause_Required) {
            holder.imgvwSongPlayPause.setOnClickListener(new FavouritePlayPauseClickListener(this, position, strUrl));

            if (BaseAct.mediaPlayer != null) {
                if (BaseAct.mediaPlayer.isPlaying()) {
                    if(strUrl.equalsIgnoreCase(BaseAct.mediaPlayer.getStrDataSoure())) {
                        holder.imgvwSongPlayPause.setImageResource(favouriteListEnt.res_drawable_list_pause);
                    } else {
                        holder.imgvwSongPlayPause.setImageResource(favouriteListEnt.res_drawable_list_play);
                    }
                } else {
                    holder.imgvwSongPlayPause.setImageResource(favouriteListEnt.res_drawable_list_play);
                }
            }
        }

        // The ringtone icon is visible only for completed downloads, but its listener is attached
        // whatever the status.
        if(favouriteListEnt.Item_Ringtone_Required) {
            if (status == DownloadManager.Status.COMPLETE) {
                holder.imgvwSetRingtone.setVisibility(View.VISIBLE);
            } else {
                holder.imgvwSetRingtone.setVisibility(View.INVISIBLE);
            }

            holder.imgvwSetRingtone.setOnClickListener(new FavouriteRingtoneClickListener(this, position, strUrl));
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return alAudio != null ? alAudio.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout comes from the entity; attachToRoot is false so RecyclerView adds the
        // view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(favouriteListEnt.res_layout_favourite_list_item, parent, false);
        return new ViewHolder(v);
    }
}
