package com.melladex.elcanomovil.adapters;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melladex.elcanomovil.ElcanoApplication;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.models.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Adapter to display the list of stations in the list.
 *
 */
public class StationsListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Context.
     */
    private FragmentActivity context;
    /**
     * The inflater used to create the list.
     */
    private LayoutInflater inflater = null;
    /**
     * List of names that will appear in the view.
     */
    private ArrayList<String> mStationsArrayList = new ArrayList<>();
    /**
     * Map to match the section letter with the row position in the {@link #mStationsArrayList}
     */
    private HashMap<String, Integer> mSectionsMap;
    /**
     * Section letters array.
     */
    private String[] mSections;
    /**
     * TreeMap with station names and distances.
     */
    private TreeMap<Float, String> mStationsByDistance;
    /**
     * Flag to know if the Sections SUBTITLES are enabled on this adapter.
     */
    private boolean enabledSections = true;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_stations_list, parent, false);
        }

        TextView station_name = (TextView) vi.findViewById(R.id.station_name);
        station_name.setText(mStationsArrayList.get(position));


        StationsSQLiteHelper stationsDB = new StationsSQLiteHelper(context);
        Location current_location = ((ElcanoApplication) context.getApplication()).getCurrentLocation();
        Station station;

        station = stationsDB.fetchStationbyLongName(mStationsArrayList.get(position));
        if (current_location != null && station != null && station.isLocated()) {
            double station_distance = station.distanceTo(current_location);
            if (station_distance < 1000) {
                ((TextView) vi.findViewById(R.id.station_distance)).
                        setText(String.format(Locale.getDefault(), "%.0f", station_distance) + " m");
            } else {
                ((TextView) vi.findViewById(R.id.station_distance)).
                        setText(String.format(Locale.getDefault(), "%.2f", (station_distance / 1000)) + " km");
            }
        } else {
            ((TextView) vi.findViewById(R.id.station_distance)).setText("");
        }

        // Background color changes for two rows

        if(position % 2 == 0){
            ((LinearLayout)vi).setBackgroundColor(Color.parseColor("#eff1f0"));
        } else {
            ((LinearLayout)vi).setBackgroundColor(Color.parseColor("#ffffff"));
        }


        return vi;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return mStationsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStationsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter to display the station names in the rows.
     *
     * @param context           Context from where the call is made
     * @param stationsList      Array of data.
     */
    public StationsListAdapter(Context context, ArrayList<String> stationsList) {
        this.context = (FragmentActivity) context;
        this.mStationsArrayList = stationsList;
        this.inflater = LayoutInflater.from(context);
        mSectionsMap = new HashMap<>();
        if (enabledSections) {
            for (int i = 0; i < this.mStationsArrayList.size(); i++) {
                String l = this.mStationsArrayList.get(i).substring(0, 1);
                l = l.toUpperCase();
                if (!mSectionsMap.containsKey(l)) {
                    mSectionsMap.put(l, i);
                }
            }

            ArrayList<String> list = new ArrayList<>(mSectionsMap.keySet());
            mSections = new String[list.size()];
            Collections.sort(list);
            mSections = list.toArray(mSections);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        if (enabledSections && (mSections.length > section)) {
            Integer res = mSectionsMap.get(mSections[section]);
            return res != null ? res : 0;
        } else {
            return 0;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return (enabledSections ? mSections : null);
    }

    /**
     * Sets the value of the {@link #enabledSections} flag.
     *
     * @param enabledSections To set the value
     */
    public void setEnabledSections(boolean enabledSections) {
        this.enabledSections = enabledSections;
    }

    /**
     * Holder for the row views.
     */
    static class ViewHolder {
        TextView text;
    }

    /**
     * Changes the values of the strings shown in the custom BaseAdapter created for this list.
     *
     * @param strings Array of strings that will substitute the current ones shown.
     */
    public void setStationsValues(ArrayList<String> strings) {
        mStationsArrayList = strings;
        mSectionsMap = new HashMap<>();
        if (enabledSections) {
            for (int i = 0; i < this.mStationsArrayList.size(); i++) {
                String l = this.mStationsArrayList.get(i).substring(0, 1);
                l = l.toUpperCase();
                if (!mSectionsMap.containsKey(l)) {
                    mSectionsMap.put(l, i);
                }
            }

            ArrayList<String> list = new ArrayList<>(mSectionsMap.keySet());
            mSections = new String[list.size()];
            Collections.sort(list);
            mSections = list.toArray(mSections);
        }
    }

    /**
     * Sets the map of station distances and names.
     *
     * @param treeMap Map with the station names and distances values
     */
    public void setStationsDistancesValues(TreeMap<Float, String> treeMap) {
        mStationsByDistance = treeMap;
    }

    /**
     * Return the distance in the given position of the Treemap generated.
     *
     * @param position Index to search for
     * @return the float number representing the distance
     */
    public float getDistanceFromArray(int position) {
        if (mStationsByDistance != null && mStationsByDistance.size() > 0) {
            int i = 0;
            for (float key : mStationsByDistance.keySet()) {
                if (i == position) {
                    return key;
                }
                i++;
            }
        }
        return 0;
    }

}
