/*
 * Feeds a ListView with recent train searches, one row per entry showing the train id and its
 * commercial type. Rows are reused through a ViewHolder kept as the view's tag, filled from the
 * entry at the given position and striped by position. setContentList swaps the list without
 * notifying the view.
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

public class RecentSearchTrainListAdapter extends BaseAdapter{

	private ArrayList<RecentSearch> mRecentArrayList;
	private LayoutInflater inflater = null;
	/**
	 * Shared holder, reassigned on every getView call.
	 */
	private ViewHolder holder;
    private Context context = null;

	static class ViewHolder{
		TextView mTrainType;
		TextView mTrainId;
	}

	public RecentSearchTrainListAdapter(Context context, ArrayList<RecentSearch> result) {
		this.mRecentArrayList = result;
		this.inflater = LayoutInflater.from(context);
        this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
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

    public void setContentList(ArrayList<RecentSearch> result) {
        this.mRecentArrayList = result;
    }

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // A null or empty list leaves convertView untouched, null included.
        if (mRecentArrayList != null && mRecentArrayList.size() > 0) {

            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.b_main_fragment_train_recent_searches_list_item, parent, false);
                holder = new ViewHolder();
                // The train id is shown in the view with the recent_train_list_item_station id.
                holder.mTrainId = (TextView) convertView.findViewById(R.id.recent_train_list_item_station);
                holder.mTrainType = (TextView) convertView.findViewById(R.id.recent_train_list_item_train_type);
                convertView.setTag(holder);
            }

            RecentSearch entry = mRecentArrayList.get(position);
            // A null commercial type shows no type.
            holder.mTrainType.setText(entry.getCommercialType());
            // trainId is read directly as a field, not through a getter.
            holder.mTrainId.setText(entry.trainId);

            // Even rows take the tinted color, odd rows white.
            if (position % 2 == 0) {
                ((RelativeLayout) convertView).setBackgroundColor(Color.parseColor("#eff1f0"));
            } else {
                ((RelativeLayout) convertView).setBackgroundColor(Color.parseColor("#ffffff"));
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
