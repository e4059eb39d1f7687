/*
 * Supplies street suggestions to an auto-complete field. Each filter pass sends the typed text to
 * searchStreet and waits for the answer. A successful body's streets replace the adapter's list.
 * performFiltering runs on the filter's worker thread and builds the list. publishResults then
 * swaps the shared streets field and refreshes the rows. A null text, an unsuccessful response or
 * an IOException gives an empty list. Picking a suggestion writes the street's name into the field
 * through convertResultToString.
 */
package ru.dalnedor.otf.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.otf.core.model.request.SearchStreetRequest;
import ru.dalnedor.otf.core.model.response.SearchStreetResponse;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * Offers the streets that searchStreet finds for the typed text.
 */
public class StreetAutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * publishResults replaces this list wholesale. It starts empty, so getCount is 0 before the
     * first search.
     */
    private List<Street> streets = new ArrayList<>();

    @Override
    public int getCount() {
        return streets.size();
    }

    @Override
    public Street getItem(int position) {
        return streets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change meaning after every new search.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row only when it is a TextView; otherwise it builds a plain one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setTextColor(ColorManager.getBackgroundTextColor(parent.getContext()));
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                List<Street> found = new ArrayList<>();
                // Filter passes null text when the field is cleared. Then no request is sent and
                // the list becomes empty.
                if (text != null) {
                    try {
                        // execute() blocks until the server answers. That is acceptable only
                        // because performFiltering runs off the main thread.
                        Response<SearchStreetResponse> response = App.getApi().searchStreet(new SearchStreetRequest(text.toString())).execute();
                        // A missing body or an unsuccessful answer leaves found as the empty list
                        // made above.
                        if (response.body() != null && response.body().isSuccess()) found = response.body().getStreets();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // The cast holds because performFiltering always stores a List<Street> in values.
                streets = (List<Street>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // Turns the chosen suggestion into the text put into the field. Without this the
                // field would show the object's toString.
                return ((Street) result).getName();
            }
        };
    }
}
