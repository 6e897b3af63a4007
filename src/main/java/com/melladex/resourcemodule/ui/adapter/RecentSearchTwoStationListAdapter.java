/*
 * Supplies list rows for recent two-station searches: each row shows the origin and destination
 * names in a formatted string, then the selected train types joined with commas, on alternating
 * background colours. getView reads the list field directly, and setContentList swaps that list
 * and calls notifyDataSetChanged so the attached list view redraws. getCount treats a null list as
 * empty, while getItem and getView index the list and expect it to be non-null.
 */
package com.melladex.resourcemodule.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melladex.resourcemodule.R;
import com.melladex.resourcemodule.data.model.elcano.RecentSearch;

import java.util.List;

public class RecentSearchTwoStationListAdapter extends BaseAdapter {
    private List<RecentSearch> mRecentArrayList;
    private LayoutInflater mInflater = null;
    private Context mContext;

    public RecentSearchTwoStationListAdapter(Context context, List<RecentSearch> recentArrayList) {
        mRecentArrayList = recentArrayList;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public int getCount() {
        // A null list yields zero rows, so the list view never calls getView or getItem for it.
        return (mRecentArrayList == null ? 0 : mRecentArrayList.size());
    }

    public Object getItem(int position) {
        return mRecentArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes the list view check isEnabled for each position, and that method
     * enables every row.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    public void setContentList(List<RecentSearch> recentArrayList) {
        mRecentArrayList = recentArrayList;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView text;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        String stationData;

        // Recycled views are reused without re-inflating. The root of item_recent_search_list must
        // be a RelativeLayout, because the background step casts convertView to one.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recent_search_list, parent, false);
        }

        RecentSearch recentSearch = mRecentArrayList.get(position);
        stationData = String.format(mContext.getString(R.string.two_stations_recent_search),
                recentSearch.getStationName(), recentSearch.getDestName());
        TextView text = (TextView) convertView.findViewById(R.id.main_fragment_twostation_recent_searches_list_item_station);
        text.setText(stationData);
        // Labels are appended in a fixed order (local, AVE, others), with ", " added only after
        // earlier text. For example, local and others selected gives "<local>, <others>", and no
        // type selected leaves the text empty.
        String trainTypes = "";

        if (recentSearch.getTrainTypeLocalTrain()) {
            trainTypes = trainTypes + mContext.getResources().getString(R.string.general_train_type_local_train);
        }

        if (recentSearch.getTrainTypeAVE()) {
            if (trainTypes.length() > 0) {
                trainTypes = trainTypes + ", ";
            }

            trainTypes = trainTypes + mContext.getResources().getString(R.string.general_train_type_ave);
        }

        if (recentSearch.getTrainTypeOthers()) {
            if (trainTypes.length() > 0) {
                trainTypes = trainTypes + ", ";
            }

            trainTypes = trainTypes + mContext.getResources().getString(R.string.general_train_type_others);
        }

        text = (TextView) convertView.findViewById(R.id.main_fragment_twostation_recent_searches_list_item_train_type);
        // Both parities set a colour on every call, because a recycled view keeps the background
        // of the row it last showed.
        text.setText(trainTypes);

        // Alternate row background colours
        if ((position % 2) == 0) {
            ((RelativeLayout) convertView).setBackgroundColor(Color.parseColor("#eff1f0"));

        } else {
            ((RelativeLayout) convertView).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return convertView;
    }
}
