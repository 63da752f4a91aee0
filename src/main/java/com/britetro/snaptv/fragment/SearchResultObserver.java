/*
 * Defines no behaviour beyond SeriesListObserver's.
 */
package com.britetro.snaptv.fragment;

/** Search results fill the series list as the whole list does. */
class SearchResultObserver extends SeriesListObserver {

    SearchResultObserver(SeriesFragment fragment) {
        super(fragment);
    }
}
