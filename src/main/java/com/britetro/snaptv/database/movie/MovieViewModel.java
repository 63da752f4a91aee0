/*
 * Loads movie lists and one movie's details through Loader. A category load and a search both post
 * into the same movies list, so observers end with the last result; since the executor is serial
 * that is the last one requested, unless it failed and the earlier list stays.
 */
package com.britetro.snaptv.database.movie;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.model.Movie;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.utils.AppUtils;

import java.util.List;

public class MovieViewModel extends ViewModel {

    private final ApiService api;
    private final MutableLiveData<List<Movie>> movies = new MutableLiveData<>();
    private final MutableLiveData<Movie> movie = new MutableLiveData<>();

    public MovieViewModel(ApiService api) {
        this.api = api;
    }

    public LiveData<List<Movie>> getMovies() {
        return movies;
    }

    public LiveData<Movie> getMovie() {
        return movie;
    }

    public void loadMovies(String categoryId) {
        Loader.load(api.getMovies(AppUtils.username(), AppUtils.password(), categoryId, null), movies);
    }

    public void search(String query) {
        Loader.load(api.getMovies(AppUtils.username(), AppUtils.password(), null, query), movies);
    }

    public void loadMovie(String id) {
        Loader.load(api.getMovie(AppUtils.username(), AppUtils.password(), id), movie);
    }
}
