/*
 * Declares the server's HTTP API for Retrofit. Each method builds one GET call, and most pass the
 * account's username and password as query parameters. Nothing is sent until the caller executes
 * or enqueues the returned Call. Relative paths resolve against the Retrofit instance's base URL,
 * while the two guide methods take a full address through @Url.
 */
package com.britetro.snaptv.network;

import com.britetro.snaptv.model.Category;
import com.britetro.snaptv.model.Category2;
import com.britetro.snaptv.model.Channel;
import com.britetro.snaptv.model.Epg;
import com.britetro.snaptv.model.Movie;
import com.britetro.snaptv.model.Series;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /** Activates this device with the code the user typed; the answer holds the account. */
    @GET("api/activate")
    Call<Map<String, String>> activate(@Query("code") String code, @Query("mac") String mac);

    @GET("api/live/categories")
    Call<List<Category>> getCategories(@Query("username") String username, @Query("password") String password);

    /** A null category gives every channel. */
    @GET("api/live/streams")
    Call<List<Channel>> getChannels(@Query("username") String username, @Query("password") String password, @Query("category_id") String categoryId);

    @GET("api/ondemand")
    Call<List<Channel>> getOnDemand(@Query("username") String username, @Query("password") String password);

    @GET("api/movies/categories")
    Call<List<Category2>> getMovieCategories(@Query("username") String username, @Query("password") String password);

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null category or search
     * drops that filter from the request.
     */
    @GET("api/movies")
    Call<List<Movie>> getMovies(@Query("username") String username, @Query("password") String password, @Query("category_id") String categoryId, @Query("search") String search);

    /**
     * The id goes out as a string even though Movie holds it as an Integer.
     */
    @GET("api/movies/info")
    Call<Movie> getMovie(@Query("username") String username, @Query("password") String password, @Query("id") String id);

    @GET("api/series")
    Call<List<Series>> getSeries(@Query("username") String username, @Query("password") String password, @Query("category_id") String categoryId, @Query("search") String search);

    @GET("api/series/info")
    Call<Series> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("id") String id);

    @GET
    Call<List<Epg>> getEpg(@Url String url);

    /** The same programme guide as {"epg_listings":[...]}, its texts Base64-encoded. */
    @GET
    Call<String> getEpgListings(@Url String url);
}
