/*
 * Shows four hard-coded outbound links in a ListView. onCreateView sets the screen title, marks
 * the drawer entry and inflates the layout. onActivityCreated needs that inflated view: it builds
 * the Link objects, wraps them in a LinkListAdapter and attaches the adapter and an item-click
 * listener to the list.
 */
package com.melladex.elcanomovil.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.adapters.LinkListAdapter;
import com.melladex.resourcemodule.data.model.elcano.Link;

import java.util.ArrayList;

public class FragmentInterestPages extends FragmentBase {

    /**
     * Created anew on every onActivityCreated call, so a re-created view gets a fresh list rather
     * than duplicated entries.
     */
    private ArrayList<Link> mLinksList;

    ListView mListView;

    LinkListAdapter linkListAdapter;

    /**
     * Scratch reference reused while the list is built; after onActivityCreated it still points at
     * the last entry added.
     */
    Link currentLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentTitle = getResources().getString(R.string.contact_interes_pages_title);
        actionBarUpdate();

        ((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.LINKS);
        return inflater.inflate(R.layout.b_fragment_interest_pages, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLinksList = new ArrayList<Link>();

        // Each entry gets an image given as a name string rather than a resource id, plus a URL
        // and a display title.
        currentLink = new Link();
        currentLink.setImage("enlacesdeinteres_adif");
        currentLink.setUrl("http://www.adif.es");
        currentLink.setTitle("Adif");

        mLinksList.add(currentLink);

        currentLink = new Link();
        currentLink.setImage("enlacesdeinteres_adif_av");
        currentLink.setUrl("http://www.adifaltavelocidad.es");
        currentLink.setTitle("Adif Alta Velocidad");
        mLinksList.add(currentLink);

        currentLink = new Link();
        currentLink.setImage("enlacesdeinteres_ministerio");
        currentLink.setUrl("http://fomento.gob.es");
        currentLink.setTitle("Ministerio de Fomento");
        mLinksList.add(currentLink);

        currentLink = new Link();
        currentLink.setImage("enlacesdeinteres_renfe");
        currentLink.setUrl("http://www.renfe.es");
        currentLink.setTitle("Renfe");
        mLinksList.add(currentLink);


        linkListAdapter = new LinkListAdapter(getActivity(), mLinksList);

        // getView() is non-null here because onCreateView returns the inflated layout, and that
        // layout must contain this list id or the cast and calls below fail.
        mListView = (ListView) getView().findViewById(R.id.fragment_link_list_listview);
        mListView.setAdapter(linkListAdapter);
        mListView.setOnItemClickListener(onClickListenerLink);
    }

    private AdapterView.OnItemClickListener onClickListenerLink = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

}
