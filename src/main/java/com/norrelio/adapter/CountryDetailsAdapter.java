/*
 * Shows a list of country names with their dialing prefixes and narrows it as the user types. The
 * constructor keeps the caller's list as countrypref, which getCount, getItem and getView all
 * read, and a copy in mDisplayedValues that the filter searches. The filter looks for the
 * lowercased query inside each lowercased name. publishResults then swaps countrypref for the
 * matches, or for the whole copy when nothing matches, and refreshes the list.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norrelio.R;
import com.norrelio.model.registration.CountryNameWithPrefixCode;

import java.util.ArrayList;

public class CountryDetailsAdapter extends BaseAdapter implements Filterable {

    Context context;

    public CountryDetailsAdapter(Context context, ArrayList<CountryNameWithPrefixCode> countrypref) {
        // The copy is the filter's fixed source; countrypref is replaced by each filter result, so
        // without this copy the full list would be lost after the first search.
        this.mDisplayedValues = new ArrayList<>(countrypref);
        this.context = context;
        this.countrypref = countrypref;
    }

    /**
     * Rows currently on screen; starts as the caller's own list and later points at filter results
     * or at mDisplayedValues itself.
     */
    public ArrayList<CountryNameWithPrefixCode> countrypref;
    public ArrayList<CountryNameWithPrefixCode> mDisplayedValues;

    public LayoutInflater minflater;

    public class ViewHolder {
        TextView countryname;
        TextView prefix_code;

    }

    @Override
    public int getCount() {
        return countrypref.size();
    }

    @Override
    public Object getItem(int position) {
        return countrypref.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Typeface Semibold_typeFace, Regular_typeFace, Extrabold_typeFace, Bold_typeFace;

        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; its holder is stored as the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = minflater.inflate(R.layout.prefixcodewithcountrylayout, null);
            holder = new ViewHolder();
            holder.countryname = (TextView) convertView.findViewById(R.id.countryname);

            holder.prefix_code = (TextView) convertView.findViewById(R.id.prefixcodeofcountry);

            Semibold_typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_SemiBold.ttf");
            Bold_typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Bold.ttf");
            Extrabold_typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_ExtraBold.ttf");
            Regular_typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");

            holder.countryname.setTypeface(Regular_typeFace);
            holder.prefix_code.setTypeface(Semibold_typeFace);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binds from countrypref, so positions refer to the filtered list; a prefix code of 44
        // shows as "+ 44".
        CountryNameWithPrefixCode country = countrypref.get(position);
        holder.countryname.setText(country.getName());
        holder.prefix_code.setText(("+ " + country.getPrefix_code()));

        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<CountryNameWithPrefixCode> FilteredArrList = new ArrayList<CountryNameWithPrefixCode>();

                if (countrypref == null) {
                    countrypref = new ArrayList<CountryNameWithPrefixCode>(countrypref);
                }

                // An empty query hands back the mDisplayedValues instance itself, not a copy.
                if (constraint == null || constraint.length() == 0) {

                    results.count = mDisplayedValues.size();
                    results.values = mDisplayedValues;
                } else {
                    constraint = constraint.toString().toLowerCase();

                    // Example: query "IND" is lowered to "ind" and matches "India" and "Indonesia"
                    // but not "Finland".
                    for (int i = 0; i < mDisplayedValues.size(); i++) {
                        String data = mDisplayedValues.get(i).name;
                        if (data.toLowerCase().contains(constraint.toString())) {
                            // Matches are new objects built from name and prefix_code, so other
                            // fields of the source items are not carried into the filtered list.
                            FilteredArrList.add(new CountryNameWithPrefixCode(mDisplayedValues.get(i).name, mDisplayedValues.get(i).prefix_code));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // no match: fall back to the full list
                if (results.count == 0) {
                    results.count = mDisplayedValues.size();
                    results.values = mDisplayedValues;
                    notifyDataSetChanged();
                }
                // After an empty query or a no-match result, countrypref and mDisplayedValues are
                // the same list, so changing one changes the filter source too.
                countrypref = (ArrayList<CountryNameWithPrefixCode>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
