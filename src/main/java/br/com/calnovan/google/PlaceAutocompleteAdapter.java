package br.com.calnovan.google;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Adapter de um <code>AutoCompleteTextView</code> que sugere endereços à medida que o usuário digita,
 * consultando a API "Autocomplete" do Google através de <code>PlacesAutocompleteRequest</code>.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> implements Filterable {

    /**
     * Starts empty, so getCount is 0 before the first filtering. publishResults replaces the whole
     * list and never edits it in place.
     */
    private ArrayList<PlaceAutocomplete> resultList = new ArrayList<PlaceAutocomplete>();

    /**
     * A busca é feita em volta da posição atual (ver <code>PlacesAutocompleteRequest</code>),
     * por isso os limites e o filtro não são usados.
     */
    public PlaceAutocompleteAdapter(Context context, int resource, int textViewResourceId, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0, which publishResults treats as no results.
                if (constraint != null) {
                    // performFiltering runs on the Filter's worker thread, so the request can
                    // block here without holding up the UI.
                    ArrayList<PlaceAutocomplete> lista = PlacesAutocompleteRequest.getInstance(getContext()).getAutocomplete(constraint);
                    results.values = lista;
                    results.count = lista.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results the previous list stays in resultList, and only the views are
                // invalidated.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Endereço sugerido pela API: o id do lugar e a descrição exibida ao usuário.
     */
    public static class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        public PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // The dropdown row text and the Filter's result text come from toString, so
            // description must not be null.
            return description.toString();
        }
    }
}
