/*
 * Hosts the movie browser: a two-row HorizontalGridView fed by MovieAdapter, a RadioGroup of
 * categories, and a SearchView. onViewCreated obtains MovieViewModel and SeriesViewModel from the
 * injected factory, builds the list, styles the search field and requests movie categories.
 * Categories are observed with a MovieCategoriesObserver, and query text goes to a
 * SearchQueryListener; both hold this fragment. A tapped movie opens MovieDetailsActivity with a
 * shared poster transition.
 */
package com.britetro.snaptv.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.lifecycle.ViewModelProviders;

import com.bm.portal.tv.R;
import com.britetro.snaptv.activities.MovieDetailsActivity;
import com.britetro.snaptv.adapter.MovieAdapter;
import com.britetro.snaptv.database.movie.MovieViewModel;
import com.britetro.snaptv.database.series.SeriesViewModel;
import com.britetro.snaptv.model.Category2;
import com.britetro.snaptv.model.Movie;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.viewmodel.ViewModelFactory;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

public class MoviesFragment extends BaseFragment implements MovieAdapter.OnItemClickListener {

    /**
     * Created in setupMoviesList; onItemClick reads items from it by position.
     */
    MovieAdapter movieAdapter;

    MovieViewModel movieViewModel;

    private SeriesViewModel seriesViewModel;

    /**
     * mMoviesRV, radioGroup and searchView are assigned by MoviesFragment_ViewBinding and must be
     * bound before onViewCreated uses them.
     */
    HorizontalGridView mMoviesRV;

    @Inject
    ViewModelFactory viewModelFactory;

    RadioGroup radioGroup;

    SearchView searchView;

    String searchQuery;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewModelFactory is filled by the injection in onCreate, which the lifecycle runs before
        // onViewCreated, so it is set by the time these lookups happen.
        movieViewModel = ViewModelProviders.of(this, viewModelFactory).get(MovieViewModel.class);
        seriesViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesViewModel.class);
        setupMoviesList();
        styleSearchView();
        loadCategories();
    }

    @Override
    public void onItemClick(View view, int position) {
        Movie movie = movieAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), MovieDetailsActivity.class);
        // The id is sent as its toString text under "id", so a null id would throw here.
        intent.putExtra("id", movie.getId().toString());
        ImageView imageView = view.findViewById(R.id.iv_poster);
        // The poster view inside the clicked card is paired with the transition_poster name for
        // the shared-element animation.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, getString(R.string.transition_poster));
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSupportInjection.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragmen_movies;
    }

    public void setupMoviesList() {
        movieAdapter = new MovieAdapter(getActivity(), this);

        mMoviesRV.setAdapter(movieAdapter);
        // Two rows, so items fill the grid column by column as it scrolls horizontally.
        mMoviesRV.setNumRows(2);
        mMoviesRV.setHasFixedSize(true);
    }


    void setupCategories(List<Category2> categories) {

        // Each button's id is its list index, so a checked id maps straight back to a category;
        // for example, the third category gets id 2.
        for (int i = 0; i < categories.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.package_item, radioGroup, false);
            radioButton.setText(categories.get(i).getName());
            radioButton.setId(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds a 3dp margin on the left, top and right and none at the bottom, converted to
            // pixels for the screen density.
            params.setMargins(AppUtils.dpToPx(getActivity(), 3.0F), AppUtils.dpToPx(getActivity(), 3.0F), AppUtils.dpToPx(getActivity(), 3.0F), 0);
            radioGroup.addView(radioButton, params);
        }

        // Attached after the buttons exist and before check(0), so the initial selection also
        // reaches this listener.
        radioGroup.setOnCheckedChangeListener(new CategoryCheckedListener(this, categories));

        if (categories.size() > 0) {
            // Selecting id 0 picks the first category, while an empty list leaves nothing checked
            // and focus untouched.
            radioGroup.check(0);
            radioGroup.requestFocus();
        }
    }

    void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case no keyboard is shown.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    void search(String query) {
        movieViewModel.search(query);
        // Observes with the view lifecycle owner, so updates stop once the fragment's view is
        // destroyed.
        movieViewModel.getMovies().observe(getViewLifecycleOwner(), new MoviesObserver(this));

    }

    private void styleSearchView() {
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.colorPrimary));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_light));

        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.ic_close_white_24dp);
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
        // Expanding the field and then clearing focus keeps the search box open without taking
        // focus from the rest of the screen.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
    }

    private void loadCategories() {
        seriesViewModel.loadMovieCategories();
        seriesViewModel.getMovieCategories().observe(getViewLifecycleOwner(), new MovieCategoriesObserver(this));
    }
}
