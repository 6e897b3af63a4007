/*
 * Feeds a ListView with recent single-station searches. Each row shows the station, whether
 * arrivals or departures were asked for, and the train types searched. getView reuses rows through
 * a ViewHolder stored as the view's tag, fills it from the entry at that position and stripes the
 * background by position. setContentList swaps the backing list without notifying the view, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.melladex.elcanomovil.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.models.RecentSearch;

import java.util.ArrayList;

public class RecentSearchOneStationListAdapter extends BaseAdapter {

	private ArrayList<RecentSearch> mRecentArrayList;
	private LayoutInflater mInflater = null;
	/**
	 * One holder field shared across getView calls. It is overwritten on every call and is only
	 * meaningful during that call.
	 */
	private ViewHolder holder;
	private Context mContext;

	static class ViewHolder{
		TextView station;
		TextView direction;
        TextView trainType;
	}

	public RecentSearchOneStationListAdapter(Context context, ArrayList<RecentSearch> result) {
		this.mRecentArrayList = result;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mRecentArrayList == null ? 0 : mRecentArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecentArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Replaces the list reference only; nothing is redrawn until the adapter is notified.
     */
    public void setContentList(ArrayList<RecentSearch> result) {
        this.mRecentArrayList = result;
    }



	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null or empty list, no row is built and the given convertView, possibly null, is
		// returned as is.
		if (mRecentArrayList != null && mRecentArrayList.size() > 0) {

			// A recycled view without a tag is treated like no view, and a new row is inflated.
			if ((convertView != null) && (convertView.getTag() != null)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.b_main_fragment_onestation_recent_searches_list_item, parent, false);
				holder = new ViewHolder();
				holder.station = (TextView) convertView.findViewById(R.id.recent_simple_stations_list_station);
                holder.direction = (TextView) convertView.findViewById(R.id.recent_simple_stations_list_direction);
                holder.trainType = (TextView) convertView.findViewById(R.id.recent_simple_stations_list_train_type);

				convertView.setTag(holder);
			}

			RecentSearch entry = mRecentArrayList.get(position);
            // Any request other than "arrivals" shows the departures label.
            int direction = mRecentArrayList.get(position).getRequest().equals("arrivals") ? R.string.arrives_button : R.string.departures_button;


            holder.station.setText(entry.getStationName());                                                                                 // Estación
            holder.direction.setText(mContext.getResources().getString(direction));                                                         // Dirección
            // Selected types are joined with ", " in the order local, AVE, others. For example,
            // local and others give "<local>, <others>", and no flags give an empty text.
            String trainType = "";
            if (entry.isTrainTypeLocalTrain()) trainType += mContext.getResources().getString(R.string.general_train_type_local_train);    // Cercanías
            if (entry.isTrainTypeAVE()) {                                                                                                  // AVE
                if (trainType.length() > 0) trainType += ", ";
                trainType += mContext.getResources().getString(R.string.general_train_type_ave);
            }
            if (entry.isTrainTypeOthers()) {                                                                                               // Otros
                if (trainType.length() > 0) trainType += ", ";
                trainType += mContext.getResources().getString(R.string.general_train_type_others);
            }
            holder.trainType.setText(trainType);                                                                                           // Tipo de trenes


			// Even positions get the tinted color, odd ones white.
			if (position % 2 == 0) {
				((RelativeLayout)convertView).setBackgroundColor(Color.parseColor("#eff1f0"));
			} else {
				((RelativeLayout)convertView).setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
		}

		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}



}
