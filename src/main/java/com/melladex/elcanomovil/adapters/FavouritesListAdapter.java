/*
 * Shows saved favourite searches in a RecyclerView and supports swipe-to-delete through
 * ItemTouchHelperAdapter. Each bind builds two text lines from a Favourite, resolving long station
 * ids to names through StationsSQLiteHelper, then applies alternating row backgrounds. A tap
 * reports the holder's current adapter position to FavouriteClickedListener. A swipe passes the
 * position to RemoveFavouritesFragmentInterface.onAccept and then calls notifyItemRemoved. This
 * class never changes mFavouritesList itself.
 */
package com.melladex.elcanomovil.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.interfaces.FavouriteClickedListener;
import com.melladex.elcanomovil.interfaces.RemoveFavouritesFragmentInterface;
import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.swipetodelete.ItemTouchHelperAdapter;
import com.melladex.elcanomovil.swipetodelete.ItemTouchHelperViewHolder;

import java.util.ArrayList;

public class FavouritesListAdapter extends RecyclerView.Adapter<FavouritesListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private final LayoutInflater mInflater;
    /**
     * Held by reference. Positions in click and swipe callbacks index into this same list.
     */
    private final ArrayList<Favourite> mFavouritesList;
    private final RemoveFavouritesFragmentInterface mListener;
    private final Context mContext;
    private final StationsSQLiteHelper mStationDBHelper;
    
    private final FavouriteClickedListener mFavouriteClickedListener;
    
	public FavouritesListAdapter(Context context, ArrayList<Favourite> favouritesList, RemoveFavouritesFragmentInterface removeFavouritesListener, FavouriteClickedListener favouriteClickedListener) {
        mFavouritesList = favouritesList;
        // favouritesList must not be null, because size() in this log call runs before any null
        // check.
        Log.i("DepuracionDev","favourites array size is " + mFavouritesList.size());
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // A database helper owned by this adapter, used for every station-name lookup while
        // binding rows.
        mStationDBHelper = new StationsSQLiteHelper(mContext);
        mListener = removeFavouritesListener;
        mFavouriteClickedListener = favouriteClickedListener;
	}

	@Override
	public int getItemCount() {
		if(mFavouritesList==null) {
			return 0;
		} else {
			Log.i("DepuracionDev","getItemCount: mFavouritesList size is " + mFavouritesList.size());
			return mFavouritesList.size();
		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Log.i("DepuracionDev","creating viewHolder");
		// Inflated against the parent without attaching, so the row gets the RecyclerView's layout
		// params.
		View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_main_fragment_favourites_list_item, parent, false);
		ItemViewHolder holder = new ItemViewHolder(vista);
		Log.i("DepuracionDev","viewHolder created is " + holder);
		return holder;
	}

    @Override
    public long getItemId(int position) {
    	Log.i("DepuracionDev","getItemId: " + position);		
        return position;
    }

    @Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {
		// Any exception while binding is logged and swallowed. The row's lines are cleared first,
		// so it then shows no other favourite's text.
		try {
			// Set on every bind, replacing the listener left from the row's previous favourite.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					Log.i("DepuracionDev","onClick");
					// Reports the holder's current position; none while the list awaits its next layout.
					if(holder.getAdapterPosition() != RecyclerView.NO_POSITION)
						mFavouriteClickedListener.onFavouriteClicked(holder.getAdapterPosition());
				}
			});
			
			Favourite fav = mFavouritesList.get(position);
	        Log.i("DepuracionDev", "onBindViewHolder: pos=" + position + " favourite=" + fav.getSearchType());
	
			TextView lineOne = (TextView) holder.itemView.findViewById(R.id.main_fragment_favourites_list_item_line_one);
			TextView lineThree = (TextView) holder.itemView.findViewById(R.id.main_fragment_favourites_list_item_line_three);
			lineOne.setText("");
			lineThree.setText("");
	
			// The branch order sets the row format. A train search wins first. Otherwise two
			// stations give a short-name route. One station with the station-service type gives
			// its long name. One station with "Cercanías" or "AV, LD y MD" adds
			// departures/arrivals. Anything else leaves both lines empty.
			if(!fav.getStationTrain().equals("")) {
				lineOne.setText(fav.getSearchType() + " " + fav.getStationTrain());
				lineThree.setText(R.string.favourites_train_status);
			} else {
				if(!fav.getStationOne().equals("") && !fav.getStationTwo().equals("")) {
					// A station id with no match makes the name call below throw. The outer catch
					// then leaves both lines empty and also skips the background colouring.
					mStationDBHelper.fetchStationbyLongStationID(fav.getStationOne());
					lineOne.setText(mStationDBHelper.fetchStationbyLongStationID(fav.getStationOne()).getmShortName() + " - " + mStationDBHelper.fetchStationbyLongStationID(fav.getStationTwo()).getmShortName());
					lineThree.setText(fav.getSearchType() + " - " +  mContext.getResources().getString(R.string.favourite_two_station_request_type));
				} else {
					// The station-service type is compared with a string resource value, while the
					// departures/arrivals branch below compares fixed literals.
					if(!fav.getStationOne().equals("") && fav.getStationTwo().equals("") && fav.getSearchType().equals(mContext.getResources().getString(R.string.favourite_station_service_type))) {
						lineOne.setText(mStationDBHelper.fetchStationbyLongStationID(fav.getStationOne()).getLongName());
						lineThree.setText(fav.getSearchType());
					} else {
						// stationTwo is not checked here, because any favourite with two stations
						// was already taken by the route branch above.
						if(!fav.getStationOne().equals("") && (fav.getSearchType().equals("Cercanías") || fav.getSearchType().equals("AV, LD y MD"))) {
							lineOne.setText(mStationDBHelper.fetchStationbyLongStationID(fav.getStationOne()).getLongName());
							lineThree.setText(fav.getSearchType() + " - " + fav.getDepartureArrivals());
						}
	
					}
	
				}
			}
	
			// Alternate row background colours
			if(position%2 == 0) {
				((RelativeLayout)holder.itemView).setBackgroundColor(Color.parseColor("#eff1f0"));
				((RelativeLayout)holder.itemView.findViewById(R.id.swipelist_frontview)).setBackgroundColor(Color.parseColor("#eff1f0"));
			} else {
				((RelativeLayout)holder.itemView).setBackgroundColor(Color.parseColor("#ffffff"));
				((RelativeLayout)holder.itemView.findViewById(R.id.swipelist_frontview)).setBackgroundColor(Color.parseColor("#ffffff"));
			}
		} catch(Exception e) {
			Log.e("DepuracionDev","exception: " + e.getMessage(),e);
		}
	}
	
	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		Log.i("DepuracionDev","onItemMove");
		
	    return;
	}

	@Override
	public void onItemDismiss(int position) {
		Log.i("DepuracionDev","onItemDismiss: " + position);
	    // notifyItemRemoved expects getItemCount to already be one lower. This class never shrinks
	    // mFavouritesList, so that change has to come from onAccept, which runs first.
	    mListener.onAccept(position);
	    notifyItemRemoved(position);
	    
	    return;
	}

	/**
	 * Highlights the row while a swipe or drag is active and resets it afterwards.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
        
		@Override
        public void onItemSelected() {
			Log.i("DepuracionDev","onItemSelected");
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
			Log.i("DepuracionDev","onItemClear");
            // Colour 0 replaces the alternating background bound on the row view; the front view
            // keeps its own colour.
            itemView.setBackgroundColor(0);
        }
	}


}
