/*
 * Feeds a list the country-code picker as one flat list of rows of two kinds, told apart only by
 * each entry's public type field. getView builds a header row for type 1 and treats every other
 * type as a country row, while isEnabled lets only type 0 be tapped. The entries are set whole
 * through setEntries, and every row lookup reads from that list by position.
 */
package com.talvotro.welove.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the country-code list: section headers (type 1, a letter or "Common") and
 * countries (type 0, the name and the dialling code shown as "+code"). Only country rows can be
 * tapped.
 */
public class CountryAdapter extends BaseAdapter {

    /** One row: type 0 is a CountryItem, type 1 a SectionHeader. */
    public static class CountryEntry {
        /**
         * Must be 0 or 1 and match the subclass: getItemViewType passes it on as the view type,
         * which must stay below getViewTypeCount's 2, and getView casts the entry by it.
         */
        public int type;
    }

    /** A country and its dialling code (digits, without "+"). */
    public static class CountryItem extends CountryEntry {
        private String country;
        private String code;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /** The label over a section of countries. */
    public static class SectionHeader extends CountryEntry {
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 and nothing draws before setEntries.
     */
    private List<CountryEntry> entries = new ArrayList<CountryEntry>();

    public CountryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list change the rows.
     */
    public void setEntries(List<CountryEntry> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public CountryEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a row only until the entries change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row, which is how headers become untappable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return entries.get(position).type == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryEntry entry = entries.get(position);
        if (entry.type == 1) {
            // The list only hands back a recycled view of the same view type, so a reused view
            // here is always a header layout.
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.country_code_list_header, parent, false);
            ((TextView) view.findViewById(R.id.country_header_label)).setText(((SectionHeader) entry).getLabel());
            return view;
        }
        // Any type other than 1 ends up here and is cast to CountryItem.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.country_code_list_item, parent, false);
        CountryItem item = (CountryItem) entry;
        ((TextView) view.findViewById(R.id.country_name)).setText(item.getCountry());
        ((TextView) view.findViewById(R.id.country_code)).setText("+" + item.getCode());
        return view;
    }
}
