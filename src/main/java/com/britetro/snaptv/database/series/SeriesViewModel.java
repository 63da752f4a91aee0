/*
 * Loads movie categories, series lists, search results and one series' details, each into its own
 * LiveData through Loader's serial thread. Category loads and loadAllSeries share allSeries, while
 * searches post to searchResults, so a search never replaces the browsed list. A failed call posts
 * nothing and the previous value stays.
 */
package com.britetro.snaptv.database.series;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.model.Category2;
import com.britetro.snaptv.model.Series;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.utils.AppUtils;

import java.util.List;

public class SeriesViewModel extends ViewModel {

    private final ApiService api;
    private final MutableLiveData<List<Category2>> movieCategories = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> allSeries = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<Series> seriesInfo = new MutableLiveData<>();

    public SeriesViewModel(ApiService api) {
        this.api = api;
    }

    /** The movie categories, which the movies screen lists. */
    public LiveData<List<Category2>> getMovieCategories() {
        return movieCategories;
    }

    public LiveData<List<Series>> getAllSeries() {
        return allSeries;
    }

    public LiveData<List<Series>> getSearchResults() {
        return searchResults;
    }

    public LiveData<Series> getSeriesInfo() {
        return seriesInfo;
    }

    public void loadMovieCategories() {
        Loader.load(api.getMovieCategories(AppUtils.username(), AppUtils.password()), movieCategories);
    }

    public void loadAllSeries() {
        // Same as choosing a null category, so its result replaces any category's list in
        // allSeries.
        loadSeriesByCategory(null);
    }

    /** null, or the "-1" category, gives every series. */
    public void loadSeriesByCategory(String categoryId) {
        Loader.load(api.getSeries(AppUtils.username(), AppUtils.password(), categoryId, null), allSeries);
    }

    /**
     * Every call queues a request; typing one character at a time queues them in order, and the
     * last posted list is the one observers keep.
     */
    public void setSearchQuery(String query) {
        Loader.load(api.getSeries(AppUtils.username(), AppUtils.password(), null, query), searchResults);
    }

    /** One series with its episodes. */
    public void loadSeriesInfo(String id) {
        Loader.load(api.getSeriesInfo(AppUtils.username(), AppUtils.password(), id), seriesInfo);
    }
}
