/*
 * Binds Country entries to item_region rows, showing the name and a check mark for each selected
 * country. The row view itself is the click target. The listener is attached when a row is
 * inflated, and every bind replaces the tag with the current position, so the listener can look up
 * the tapped country.
 */
package com.fenberen.free.appmusic.customize.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.free.appmusic.R;
import com.fenberen.free.appmusic.model.Country;

import java.util.ArrayList;

/**
 * Rows of the region chooser (item_region). Each row carries its Integer position as tag and calls
 * the listener itself: the chooser sets no item listener on its list.
 */
public class RegionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<Country> countries;
    private View.OnClickListener listener;

    public RegionAdapter(Context context, ArrayList<Country> countries, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_region, parent, false);
            // Attached only once; the tag set on each bind, not this call, tells the listener
            // which row was tapped.
            view.setOnClickListener(listener);
        }
        Country country = countries.get(position);
        ((TextView) view.findViewById(R.id.regionNameTxt)).setText(country.getName());
        // isSelected is read at bind time, so a changed selection shows only after the list
        // redraws.
        view.findViewById(R.id.regionCheckImg).setVisibility(country.isSelected() ? View.VISIBLE : View.GONE);
        view.setTag(Integer.valueOf(position));
        return view;
    }

    @Override
    public int getCount() {
        return countries == null ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
