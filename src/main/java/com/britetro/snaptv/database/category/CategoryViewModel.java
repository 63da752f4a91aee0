/*
 * Loads the server's categories on Loader's thread, merges in each category's saved position and
 * lock from the state table, and publishes them sorted by position. The update methods re-sort a
 * list and use setValue, so they must be called on the main thread.
 */
package com.britetro.snaptv.database.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.britetro.snaptv.database.Loader;
import com.britetro.snaptv.database.state.ChannelStateDao;
import com.britetro.snaptv.model.Category;
import com.britetro.snaptv.model.ChannelState;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryViewModel extends ViewModel {

    private final ApiService api;
    private final ChannelStateDao dao;
    private final MutableLiveData<List<Category>> categories = new MutableLiveData<>();

    public CategoryViewModel(ApiService api, ChannelStateDao dao) {
        this.api = api;
        this.dao = dao;
    }

    public LiveData<List<Category>> getCategories() {
        return categories;
    }

    /** The server's categories in the order the user saved, with their locks. */
    public void loadCategories() {
        Loader.EXECUTOR.execute(() -> {
            List<Category> list = Loader.fetch(api.getCategories(AppUtils.username(), AppUtils.password()));
            if (list == null) {
                return;
            }
            // Only states of type 2 are matched, by category id; the query runs here because Room
            // refuses queries on the main thread.
            List<ChannelState> states = dao.getByType(2);
            for (int i = 0; i < list.size(); i++) {
                Category category = list.get(i);
                category.setPosition(i);
                // The loop doesn't stop at a match, so if two states share an id the last one
                // wins; unmatched categories keep their server index.
                for (ChannelState state : states) {
                    if (state.getId().equals(category.getId())) {
                        category.setPosition(state.getPosition());
                        category.setLocked(state.isLocked());
                    }
                }
            }
            // Example: server order A, B, C with a saved position 0 for C gives positions 0, 1, 0;
            // the stable sort yields A, C, B, renumbered 0, 1, 2, so positions always form a
            // gapless run.
            list = sorted(list);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setPosition(i);
            }
            categories.postValue(list);
        });
    }

    /**
     * Re-sorts the held list so position changes made on its items show; nothing happens while no
     * list has been loaded.
     */
    public void updateCategory(Category category) {
        if (categories.getValue() != null) {
            categories.setValue(sorted(categories.getValue()));
        }
    }

    public void updateCategories(List<Category> list) {
        categories.setValue(sorted(list));
    }

    private static List<Category> sorted(List<Category> list) {
        List<Category> result = new ArrayList<>(list);
        Collections.sort(result, (a, b) -> a.getPosition() - b.getPosition());
        return result;
    }
}
