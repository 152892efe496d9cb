/*
 * Backs a search list with operators and shows each operator's location in a single text row.
 * Count, item lookup and views all read the list given to the constructor, and each item's id is
 * its row position.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.Operator;

import java.util.List;

public class SearchAdapter extends ArrayAdapter {

    private Context context;
    private List<Operator> results;

    /**
     * The raw list goes to ArrayAdapter and is also kept as results, which getCount, getItem and
     * getView read instead of the superclass state.
     */
    public SearchAdapter(Context context, int resource, List results) {
        super(context, resource, results);
        this.context = context;
        this.results = results;
    }

    public Operator getResult(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id refers to a different operator once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Operator result = getResult(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_search, parent, false);
        }

        // A null entry leaves the text from the recycled row's earlier use in place.
        if (result != null) {
            ((TextView) convertView.findViewById(R.id.text_view_search_title)).setText(result.getLocation());
        }

        return convertView;
    }
}
