/*
 * Feeds an expandable side menu with group titles and, for each group, a list of child titles,
 * giving every row an icon chosen by its position. Group and child rows inflate separate layouts
 * and reuse the recycled view when one is passed in. Each row gets its text and a left-side
 * drawable. Group icons are looked up by group position, and child icons by child position alone,
 * whatever the group. The title lists are held by reference in public fields.
 */
package com.melladex.elcanomovil.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melladex.elcanomovil.R;

import java.util.ArrayList;

public class DrawerNavigationListAdapter extends BaseExpandableListAdapter {
    
	/**
	 * Group titles. The index is the group position, which also picks the icon from mGroupImageId.
	 */
	public ArrayList<String> mGroupItems;
	/**
	 * One child title list per group, at the same index as mGroupItems. A null entry counts as a
	 * group with no children.
	 */
	public ArrayList<ArrayList<String>> mChildItems;
	private LayoutInflater mInflater;
	
  	/**
  	 * Fourteen icons indexed by group position. Group 0 gets the first and group 13 the last; any
  	 * group from 14 on shows text only.
  	 */
  	Integer[] mGroupImageId = {
  			R.drawable.menulateral_home,
  			R.drawable.menulateral_estaciones,
  			R.drawable.menulateral_favoritos,
  			R.drawable.menulateral_areacomercial,
  			R.drawable.menulateral_salidasllegadashoy,
  			R.drawable.menulateral_missuscripciones,
  			R.drawable.menulateral_situaciontren,
  			R.drawable.menulateral_treneshoyentreestaciones,
  			R.drawable.menulateral_estadodelared,
  			R.drawable.menulateral_accesibilidad,
  			R.drawable.menulateral_contacto,
  			R.drawable.menulateral_enlacesdeinteres,
  			R.drawable.menulateral_avisa,
  			R.drawable.menulateral_acercade
    };
  	
    /**
     * Child icons are picked by child position only, so the second child of any group gets the
     * second drawable. Children from the fifth on get none.
     */
    Integer[] mChildrenImageId = {
  			R.drawable.menulateral_estaciones,
  			R.drawable.menulateral_treneshoyentreestaciones,
  			R.drawable.menulateral_situaciontren,
  			R.drawable.menulateral_estadodelared,
    };
  	
    public DrawerNavigationListAdapter(Context context, ArrayList<String> grList, ArrayList<ArrayList<String>> childItems) {
        mGroupItems = grList;
        mChildItems = childItems;
        mInflater = LayoutInflater.from(context);
    }

	public boolean areAllItemsEnabled()
    {
        return true;
    }

    public Object getChild(int groupPosition, int childPosition)
    {
    	// Returns the whole child list of the group
    	return mChildItems.get(groupPosition);
    }

    /**
     * Child and group ids are all 0, alongside hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    public View getChildView(int groupPosition, int childPosition, boolean
                             isLastChild, View convertView, ViewGroup parent)
    {
    	// If the group's list or the child title is null, convertView comes back unchanged, and it
    	// is null when no recycled view was given.
    	ArrayList<String> chList = mChildItems.get(groupPosition);
        if(chList!=null) {
        	String chName = chList.get(childPosition);
	        if(chName!=null) {
	            if (convertView == null) {
	                // Inflated with no parent, so the layout root's own layout_* attributes are
	                // not applied.
	                convertView = mInflater.inflate(R.layout.b_main_lateral_submenu_list_item, null, false);
	            }
	 
	            TextView item = (TextView) convertView.findViewById(R.id.main_lateral_submenu_item);
	            
	            item.setText(chName);
	            
	            // Guards the array index. Without it, a group with more than four children would
	            // throw.
	            if(childPosition < mChildrenImageId.length) {
	            	item.setCompoundDrawablesWithIntrinsicBounds(mChildrenImageId[childPosition], 0, 0, 0);
	            }
	        }
        }
        return convertView;
    }

    public int getChildrenCount(int groupPosition)
    {
    	// A null child list gives zero children, matching the null check in getChildView.
    	ArrayList<String> chList = mChildItems.get(groupPosition);
        if(chList!=null) {
        	return chList.size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition)
    {
        return mGroupItems.get(groupPosition);
    }

    public int getGroupCount()
    {
        return mGroupItems.size();
    }

    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
    	String grTitle = mGroupItems.get(groupPosition);
        // A null title returns convertView untouched, which may be null.
        if(grTitle!=null) {
	    	if (convertView == null) {
	    		convertView = mInflater.inflate(R.layout.b_main_lateral_menu_list_item, null, false);
	        }
	 
	    	TextView item = (TextView) convertView.findViewById(R.id.main_lateral_menu_item);
	    	item.setText(grTitle);
	    	  
	    	if(groupPosition < mGroupImageId.length) {
	    		item.setCompoundDrawablesWithIntrinsicBounds(mGroupImageId[groupPosition], 0, 0, 0);
	    	}
        }
        
        return convertView;
    }

    public boolean hasStableIds()
    {
        return false;
    }
    
  
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
   
}
