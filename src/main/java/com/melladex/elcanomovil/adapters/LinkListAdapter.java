/*
 * Lists interest links in a ListView: each row shows a title, a URL and an icon found by drawable
 * resource name. Tapping a row opens its URL with an ACTION_VIEW intent. setContentList swaps the
 * backing list, and getCount treats a null list as empty.
 */
package com.melladex.elcanomovil.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melladex.elcanomovil.R;
import com.melladex.resourcemodule.data.model.elcano.Link;

import java.util.ArrayList;

public class LinkListAdapter extends BaseAdapter {
	private Context mContext;

    private ArrayList<Link> mLinksList;

    /**
     * Created in the constructor from the given context and used to inflate every row.
     */
    private LayoutInflater mInflater=null;
    
    private ViewHolder holder;
	
	public LinkListAdapter(Context context, ArrayList<Link> items)
    {
        mLinksList = items;
        mInflater = LayoutInflater.from(context);
        
        mContext = context;
        
    }

	@Override
	public int getCount() {
		if(mLinksList==null) {
        	return 0;
        } else {
        	return mLinksList.size();
        }
	}

	@Override
	public Object getItem(int pos) {
		return mLinksList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only replaces the reference. notifyDataSetChanged is not called here, so rows already on
	 * screen are not refreshed by this method.
	 */
	public void setContentList(ArrayList<Link> listaLinks) {
		mLinksList = listaLinks;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// With a null or empty list, convertView is returned as given, possibly null. getCount
		// returning 0 in those cases normally keeps the list from asking.
		if(mLinksList!=null && mLinksList.size() > 0)
        {	
			if(convertView == null) {
        		convertView = mInflater.inflate(R.layout.b_fragment_interest_pages_item, parent, false);
        	}
		            
            Link link = mLinksList.get(position);
	                
            
            TextView linkTitle = (TextView) convertView.findViewById(R.id.fragment_link_title);
            linkTitle.setText(link.getTitle());
            TextView linkUrl = (TextView) convertView.findViewById(R.id.fragment_link_url);
            linkUrl.setText(link.getUrl());
	            
		    // The link image is the name of a drawable resource
		    int idDrawableLogo = mContext.getResources().getIdentifier(link.getImage(), "drawable", mContext.getPackageName());
		    
		    ImageView linkIcon = (ImageView) convertView.findViewById(R.id.fragment_link_icon);
	    	linkIcon.setImageResource(idDrawableLogo);
            
            // The item is read from mLinksList when the tap happens. After setContentList, a row
            // not yet rebound opens the new list's link at the same position.
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent( Intent.ACTION_VIEW , Uri.parse(mLinksList.get(position).getUrl()));
					// startActivity throws ActivityNotFoundException if no app handles the URL.
					mContext.startActivity(i);
				}
			});
                
                // Even positions take the first colour and odd positions the second; position 4
                // gets the first.
                if(position%2 == 0) {
                	((RelativeLayout)convertView).setBackgroundColor(Color.parseColor("#eff1f0"));
                } else {
                	((RelativeLayout)convertView).setBackgroundColor(Color.parseColor("#ffffff")); 
                }
        }
        
        return convertView;
		
	}
	
	@Override
	public boolean areAllItemsEnabled()
    {
        // Although this returns false, isEnabled reports every position as enabled.
        return false;
    }; 
    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }


    static class ViewHolder {
        TextView title;
        TextView url;
    }
}
