/*
 * Backs a list of countries with a flag, name and code per row, and highlights rows equal to the
 * selected country. setSelected stores the country and redraws. getView reuses a CountryViewHolder
 * kept in the row tag and picks the selected or fill background by equality with the stored
 * country. Items are read from the countries list handed to the constructor, which is also the
 * list given to ArrayAdapter.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.CountryUtils.Country;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<Country> {
    /**
     * Holds the three views of a row so that recycled rows skip the lookups.
     */
    public static final class CountryViewHolder {
        public ImageView flagView;
        public TextView nameView;
        public TextView codeView;

        public CountryViewHolder() {
        }
    }
    
    public Context context;
    public List<Country> countries;
    public LayoutInflater inflater;
    /**
     * Compared by equals with each row's country in getView.
     */
    public Country selected;

    public CountryAdapter(Context context, int resource, int textViewResourceId, List<Country> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.countries = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Country getItem(int pos) {
        // Reads from the constructor's list rather than from ArrayAdapter's own storage.
        return (Country)this.countries.get(pos);
    }
    
    public void setSelected(Country selected) {
        this.selected = selected;

        this.notifyDataSetChanged();
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CountryViewHolder holder = null;
        Country country = (Country)this.getItem(position);
        // The first use inflates the row and stores its views in the tag. Later uses read the
        // holder back.
        if (convertView == null) {
            holder = new CountryViewHolder();
            convertView = this.inflater.inflate(R.layout.country_list_row, null);
            holder.flagView = (ImageView)convertView.findViewById(R.id.country_flag);
            holder.nameView = (TextView)convertView.findViewById(R.id.country_name);
            holder.codeView = (TextView)convertView.findViewById(R.id.country_code);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder)convertView.getTag();
        }
        view = convertView;
        int flagResourceId = country.getFlagResourceId();
        // A flag id of -1 is never passed to setImageResource, because that case takes this
        // separate branch.
        if (flagResourceId == -1) {
            holder.flagView.setImageResource(this.context.getResources().getColor(R.color.transparent));
        } else {
            holder.flagView.setImageResource(flagResourceId);
        }
        holder.nameView.setText(country.getName());
        holder.codeView.setText(country.getCode());

        // Both branches set the background because a recycled row may keep the highlight of a
        // country selected earlier.
        if (country.equals(selected)) {
            view.setBackgroundResource(R.color.country_list_item_selected);
         } else {
             view.setBackgroundResource(R.color.country_list_item_fill);
         }
 
        return view;
    }
}
