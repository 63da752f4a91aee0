/*
 * Shows the series catalogue as a two-row horizontal grid, with a row of category radio buttons
 * and a search box above it. onCreate injects the view-model factory. onViewCreated then obtains
 * the series and category view models, builds the adapter, styles the search view and starts both
 * loads, each result arriving through an observer tied to the view lifecycle. Those observers and
 * the search and category listeners are constructed with this fragment. addCategoryButtons,
 * searchSeries and showKeyboard are package-private, reachable from classes in this package such
 * as those listeners. Clicking a grid item opens the details screen with a shared poster
 * transition.
 */
package com.britetro.snaptv.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.lifecycle.ViewModelProviders;

import com.bm.portal.tv.R;
import com.britetro.snaptv.activities.SeriesDetailsActivity;
import com.britetro.snaptv.adapter.SeriesAdapter;
import com.britetro.snaptv.database.category.CategoryViewModel;
import com.britetro.snaptv.database.series.SeriesViewModel;
import com.britetro.snaptv.viewmodel.ViewModelFactory;
import com.britetro.snaptv.model.Category;
import com.britetro.snaptv.model.Series;
import com.britetro.snaptv.utils.AppUtils;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

public class SeriesFragment extends BaseFragment implements SeriesAdapter.OnItemClickListener {

    HorizontalGridView mSeriesRV;
    RadioGroup radioGroup;
    SearchView searchView;


    /**
     * Set in onViewCreated and null before that, so loadSeries and searchSeries must not run
     * earlier.
     */
    SeriesViewModel seriesViewModel;

    @Inject
    ViewModelFactory viewModelFactory;

    private CategoryViewModel categoryViewModel;

    /**
     * Created in setupRecyclerView; onItemClick reads items back from it by position.
     */
    SeriesAdapter seriesAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before any view exists, so the factory is ready
        // when onViewCreated builds the view models.
        AndroidSupportInjection.inject(this); // Perform dependency injection

    }

    @Override
    public int getLayoutId() {
        // The layout must contain the rv_movies, pac_content and search_view ids that the binding
        // requires, or binding fails.
        return R.layout.fragmen_movies;
    }

    public void setupRecyclerView() {
        // Set up the adapter for the RecyclerView
        seriesAdapter = new SeriesAdapter(getActivity(), this); // Initialize the SeriesAdapter
        mSeriesRV.setAdapter(seriesAdapter); // Set the adapter to the RecyclerView
        // Set the number of rows to display in the grid
        mSeriesRV.setNumRows(2);
        // Fixed size lets the grid skip relaying itself out when adapter contents change; this
        // holds only while item changes never alter the grid's own dimensions.
        mSeriesRV.setHasFixedSize(true); // Set fixed size for better performance
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialize the view models
        seriesViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesViewModel.class);
        categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryViewModel.class);
        // Order matters here: the view models must exist before loadSeries and loadCategories use
        // them, and the adapter is attached before either load starts.
        setupRecyclerView(); // Set up the RecyclerView
        customizeSearchView(); // Customize the SearchView appearance
        loadSeries(); // Load series data
        loadCategories(); // Load category data
    }


    // Method to customize the search view
    private void customizeSearchView() {
        // Customize search text
        EditText searchText = searchView.findViewById(R.id.search_src_text); // Get the search text view
        searchText.setTextColor(getResources().getColor(R.color.colorPrimary)); // Set the text color
        searchText.setHintTextColor(getResources().getColor(R.color.grey_light)); // Set the hint text color

        ImageView searchCloseIcon = searchView.findViewById(R.id.search_close_btn); // Get the close icon

        searchCloseIcon.setImageResource(R.drawable.ic_close_white_24dp);    // Set the close icon image

        ImageView searchIcon = searchView.findViewById(R.id.search_button); // Get the search icon
        searchIcon.setImageResource(R.drawable.ic_search_white_24dp);    // Set the search icon image

        // Expanding also focuses the query field, so clearFocus follows to leave the box open but
        // unfocused until the user moves to it.
        searchView.setIconified(false); // Expand the search view
        searchView.clearFocus(); // Clear the focus from the search view

        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
    }


    final void loadSeries() {
        // Load all series data from the model
        seriesViewModel.loadAllSeries();
        // Observing with getViewLifecycleOwner stops delivery once the view is destroyed, so
        // results never arrive for a released grid.
        seriesViewModel.getAllSeries().observe(getViewLifecycleOwner(), new SeriesListObserver(this));
    }

    private void loadCategories() {
        // Load all category data from the model
        categoryViewModel.loadCategories();
        // Uses the same view-lifecycle scoping as loadSeries.
        categoryViewModel.getCategories().observe(getViewLifecycleOwner(), new CategoriesObserver(this));

    }

    /**
     * Each button's id is its list index, so with three categories the ids are 0, 1 and 2, and a
     * checked id maps straight back to categories.get(id); the same list is handed to
     * CategoryCheckListener.
     */
    void addCategoryButtons(List<Category> categories) {
        // Add category buttons to the radio group
        for (int i = 0; i < categories.size(); i++) {
            // Inflate the category button layout
            RadioButton categoryButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.package_item, radioGroup, false);

            categoryButton.setText(categories.get(i).getName()); // Set the category title
            // This index id replaces any id from the inflated layout and is what
            // radioGroup.check(0) below relies on to select the first category.
            categoryButton.setId(i); // Set a unique ID for each button

            // Buttons span the full width and get 3dp margins on the left, top and right and none
            // at the bottom, converted by AppUtils.dpToPx for the screen density.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, // Width
                    RadioGroup.LayoutParams.WRAP_CONTENT // Height
            );

            // Set margins around the button
            params.setMargins(
                    AppUtils.dpToPx(getActivity(), 3.0F),
                    AppUtils.dpToPx(getActivity(), 3.0F),
                    AppUtils.dpToPx(getActivity(), 3.0F),
                    0
            );

            radioGroup.addView(categoryButton, params); // Add the customized button to the RadioGroup
        }

        // Set up a listener to handle checked changes
        radioGroup.setOnCheckedChangeListener(new CategoryCheckListener(this, categories));

        // Check the first button by default and request focus
        if (!categories.isEmpty()) {
            // The listener is attached before this check, so the default selection is delivered to
            // CategoryCheckListener as if the user had picked the first category; with an empty
            // list nothing is checked and no callback fires.
            radioGroup.check(0);  // Check the first RadioButton
            radioGroup.requestFocus();  // Request focus for the RadioGroup
        }
    }

    // Method to show the keyboard with the specified EditText
    void showKeyboard(View editText) {
        // Get the input method manager
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null for this service, in which case the keyboard request is
        // silently dropped.
        if (imm != null) {
            // Show the keyboard for the specified EditText
            imm.showSoftInput(editText, 0);
        }
    }


    /**
     * Searches for a series based on the provided query.
     *
     * @param query The search query.
     */
    void searchSeries(String query) {
        // Update the search query in the ViewModel
        seriesViewModel.setSearchQuery(query);
        // Observe search results
        seriesViewModel.getSearchResults().observe(getViewLifecycleOwner(), new SearchResultObserver(this));
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position comes from the adapter's click callback and indexes the adapter's current
        // items.
        Series series = seriesAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
        // The id is sent as a string under the key "id", so the details screen must read it as a
        // string extra, not a number.
        intent.putExtra("id", series.getId().toString());

        // The clicked item's iv_poster view is paired with the transition_poster name, so the
        // details screen's poster must carry the same transition name for the shared-element
        // animation to run.
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.iv_poster),
                getString(R.string.transition_poster)).toBundle());

    }
}
