// Stand-in for Google Play services places: a filter for autocomplete results (the app passes none).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
