/*
 * Runs server calls synchronously on one shared background thread and hands their bodies to
 * LiveData, turning any failure into a silent null.
 */
package com.britetro.snaptv.database;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;

/** Runs the ViewModels' server calls and database work off the main thread. */
public class Loader {

    /**
     * One thread, so all queued work, network reads and database writes alike, runs in submission
     * order, and a slow call delays everything behind it.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /** The call's body, or null when the server can't be reached or refuses. */
    public static <T> T fetch(Call<T> call) {
        try {
            retrofit2.Response<T> response = call.execute();
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null result is never posted, so on failure the target keeps its previous value.
     */
    public static <T> void load(Call<T> call, MutableLiveData<T> target) {
        EXECUTOR.execute(() -> {
            T body = fetch(call);
            if (body != null) {
                target.postValue(body);
            }
        });
    }
}
