/*
 * Creates the app's view models with what they need. The constructor builds one ApiService from
 * the shared Retrofit instance and takes one ChannelStateDao from the app database. Every model
 * this factory creates receives those same two objects. The constructor is marked for injection
 * with the Application.
 */
package com.britetro.snaptv.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.britetro.snaptv.database.AppDatabase;
import com.britetro.snaptv.database.category.CategoryViewModel;
import com.britetro.snaptv.database.channel.ChannelViewModel;
import com.britetro.snaptv.database.movie.MovieViewModel;
import com.britetro.snaptv.database.series.SeriesViewModel;
import com.britetro.snaptv.database.state.ChannelStateDao;
import com.britetro.snaptv.database.state.ChannelStateViewModel;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.network.RetrofitClient;

import javax.inject.Inject;

public class ViewModelFactory implements ViewModelProvider.Factory {

    private final ApiService api;
    private final ChannelStateDao dao;

    @Inject
    public ViewModelFactory(Application application) {
        api = RetrofitClient.getRetrofit().create(ApiService.class);
        dao = AppDatabase.getInstance(application).channelStateDao();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Classes are matched exactly, so a subclass of a listed model is not recognised and ends
        // in the exception.
        if (modelClass == ChannelViewModel.class) {
            return (T) new ChannelViewModel(api, dao);
        } else if (modelClass == CategoryViewModel.class) {
            return (T) new CategoryViewModel(api, dao);
        } else if (modelClass == ChannelStateViewModel.class) {
            return (T) new ChannelStateViewModel(dao);
        } else if (modelClass == MovieViewModel.class) {
            return (T) new MovieViewModel(api);
        } else if (modelClass == SeriesViewModel.class) {
            return (T) new SeriesViewModel(api);
        }
        // Any class that is not listed fails here instead of returning null.
        throw new IllegalArgumentException("Unknown ViewModel " + modelClass);
    }
}
