/*
 * Declares dagger-android injectors for four activities and three fragments. Each method makes
 * Dagger generate a subcomponent for its return type, which lets that class have its fields
 * injected; a class not listed here has no injector. Only the return types matter, as the methods
 * are never called.
 */
package com.britetro.snaptv.di;

import com.britetro.snaptv.activities.LiveActivity;
import com.britetro.snaptv.activities.LiveActivityVlc;
import com.britetro.snaptv.activities.MovieDetailsActivity;
import com.britetro.snaptv.activities.SeriesDetailsActivity;
import com.britetro.snaptv.fragment.MoviesFragment;
import com.britetro.snaptv.fragment.OnDemandFragment;
import com.britetro.snaptv.fragment.SeriesFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** The activities and fragments that inject their fields. */
@Module
public abstract class InjectorsModule {

    @ContributesAndroidInjector
    abstract LiveActivity liveActivity();

    @ContributesAndroidInjector
    abstract LiveActivityVlc liveActivityVlc();

    @ContributesAndroidInjector
    abstract MovieDetailsActivity movieDetailsActivity();

    @ContributesAndroidInjector
    abstract SeriesDetailsActivity seriesDetailsActivity();

    @ContributesAndroidInjector
    abstract MoviesFragment moviesFragment();

    @ContributesAndroidInjector
    abstract SeriesFragment seriesFragment();

    @ContributesAndroidInjector
    abstract OnDemandFragment onDemandFragment();
}
