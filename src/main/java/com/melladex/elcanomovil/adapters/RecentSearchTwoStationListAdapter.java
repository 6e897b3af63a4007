/*
 * Feeds a ListView with recent two-station searches. Each row shows the origin and destination
 * formatted into one string, plus the train types searched. Rows are reused only by checking
 * convertView for null, the child views are looked up by id on each call, and the background is
 * striped by position. setContentList swaps the list without notifying the view.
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

public class RecentSearchTwoStationListAdapter extends BaseAdapter {

	private ArrayList<RecentSearch> mRecentArrayList;
	private LayoutInflater mInflater = null;
	private Context mContext;

	static class ViewHolder{
		TextView text;
	}

	public RecentSearchTwoStationListAdapter(Context context, ArrayList<RecentSearch> result) {
		this.mRecentArrayList = result;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no row views in that case.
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

		// There is no holder or tag: a recycled row is reused as is, and its views are found again
		// below.
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.b_main_fragment_twostation_recent_searches_list_item, parent, false);
		}

        RecentSearch entry = mRecentArrayList.get(position);

        // The resource string is a format that takes the origin name, then the destination name.
        String texto = String.format(mContext.getString(R.string.two_stations_recent_search), entry.stationName, entry.destName);
        TextView stationText = ((TextView) convertView.findViewById(R.id.main_fragment_twostation_recent_searches_list_item_station));
        stationText.setText(texto);

        // Only local and others are listed here, joined by ", ". For example, both give "<local>,
        // <others>", and neither gives an empty text.
        String trainType = "";
        if (entry.isTrainTypeLocalTrain()) trainType += mContext.getResources().getString(R.string.general_train_type_local_train);    // Cercanías
        if (entry.isTrainTypeOthers()) {                                                                                               // Otros
            if (trainType.length() > 0) trainType += ", ";
            trainType += mContext.getResources().getString(R.string.general_train_type_others);
        }

        ((TextView) convertView.findViewById(R.id.main_fragment_twostation_recent_searches_list_item_train_type)).setText(trainType);
        
        // Set on every call, so a recycled row takes the color of its new position: tinted when
        // even, white when odd.
        if (position % 2 == 0) {
            ((RelativeLayout)convertView).setBackgroundColor(Color.parseColor("#eff1f0"));
        } else {
            ((RelativeLayout)convertView).setBackgroundColor(Color.parseColor("#ffffff"));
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
