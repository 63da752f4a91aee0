/*
 * Plays live TV channels through LibVLC and drives the channel list, category list, overlays and
 * dialogs from remote keys and touch. onCreate builds the player, view models, adapters, popups
 * and search view, then observeData loads categories and, once enough arrive, loadChannels fills
 * the channel list for categoryIndex. A channel picked by click, D-pad or typed number goes
 * through playChannelAt, which sends locked channels to a password prompt and otherwise shows
 * details, plays the stream and loads its programme guide. channelIndex, categoryIndex,
 * digitBuffer and the single pendingRunnable slot are shared by the key handler, the digit search
 * and the details timer. Lock, favorite and order changes are written both to the channel or
 * category view model and as ChannelState records.
 */
package com.britetro.snaptv.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.bm.portal.tv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.snaptv.adapter.LiveAdapter;
import com.britetro.snaptv.adapter.LiveCatAdapter;
import com.britetro.snaptv.viewmodel.ViewModelFactory;
import com.britetro.snaptv.model.Category;
import com.britetro.snaptv.model.Channel;
import com.britetro.snaptv.model.ChannelState;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.network.RetrofitClient;
import com.britetro.snaptv.database.state.ChannelStateViewModel;
import com.britetro.snaptv.database.channel.ChannelViewModel;
import com.britetro.snaptv.database.category.CategoryViewModel;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.utils.StreamUrls;

import dagger.android.AndroidInjection;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lifecycle methods below pause, resume, stop and release the one MediaPlayer and LibVLC pair
 * that onCreate creates.
 */
public class LiveActivityVlc extends BaseActivity {

    static  final String className = LiveActivityVlc.class.getName();
    /**
     * Shared by every instance of the activity; onCreate installs it as the JVM-wide default
     * CookieHandler, so HttpURLConnection requests anywhere in the process share this store.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Set by AndroidInjection.inject in onCreate; it must be filled before the three
     * ViewModelProviders lookups there.
     */
    @Inject
    ViewModelFactory viewModelFactory;
    ChannelViewModel channelViewModel;
    private CategoryViewModel categoryViewModel;
    private ChannelStateViewModel channelStateViewModel;
    private ApiService epgApi;
    View mRootView;
    private GestureDetector gestureDetector;
    /**
     * Both menu layouts are shown and hidden together, but isMenuVisible checks only menuLayout.
     */
    ConstraintLayout menuLayout,menuLayout2,channelDetailsLayout;
    ProgressBar loadingProgress;
    VLCVideoLayout mVideoLayout;
    EditText searchText;
    TextView search_key;
    SearchView searchView;
    TextView mChannelNumber,mChannelName,mChannelGroup,epgTitle,epgDescription,epgStart,epgEnd;
    ImageView mChannelImage;
    /**
     * Each popup is built once in initCategorySettings or initChannelSettings and reused; its
     * button listeners are replaced every time it is shown.
     */
    PopupWindow categorySettingsPopup;
    PopupWindow channelSettingsPopup;
    LiveCatAdapter categoryAdapter;
    LiveAdapter channelAdapter;
    ListView channelsRV, packagesRV;
    Button channelLockButton, categoryLockButton, favoriteButton, categoryUpButton, categoryDownButton,selectTracksButton;
    /**
     * One slot shared by the digit-search check and the timer that hides the details overlay;
     * removeCallbacks(pendingRunnable) can only cancel whichever of the two was stored last.
     */
    private Runnable pendingRunnable;
    /** Marks the digit-search checks on the handler, so a new digit cancels only those. */
    private static final Object DIGIT_CHECK = new Object();
    /**
     * Created in onCreate from the single MediaPlayer; onPause and onDestroy detach the video
     * views through it.
     */
    private IVLCVout vlcOut;
    /**
     * Null until the first playChannel call; onResume uses it to tell whether anything was ever
     * loaded.
     */
    private Media currentMedia;
    public DisplayManager displayManager;
    private LibVLC libVlc=null;
    MediaPlayer mediaPlayer=null;

    /**
     * Positions in channelAdapter and categoryAdapter. onCreate resets them to 0 and 1, so the
     * category opened first is the second entry.
     */
    int channelIndex = 0, categoryIndex = 0;
    /**
     * Digits typed on the remote, in order; emptied when a number is rejected, when a channel is
     * chosen, or when the search finds no channel.
     */
    String digitBuffer="";
    /**
     * Counts the one-second checks since the last digit; the jump happens once it passes 3.
     */
    private int digitPressCount;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the activity,
     * the main thread, where the views may be touched.
     */
    private Handler handler=new Handler();

    boolean isReady=true;

    static
    {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that set them;
        // the policy is set once when the class loads, before any instance installs the manager.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Restyles the SearchView's inner text field and icons and wires typing to the channel filter;
     * onCreate calls it after the adapters exist, since the listener uses channelAdapter.
     */
    private void setupSearchView(){
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.white_color));
        searchText.setHintTextColor(getResources().getColor(R.color.grey_light));
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white_24dp);
        ImageView searchClick = searchView.findViewById(R.id.search_button);
        searchClick.setImageResource(R.drawable.ic_search_white_24dp);
        // setIconified(false) opens the field, and clearFocus right after keeps it from taking
        // focus and raising the keyboard when the activity starts.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning true marks the change as handled.
                channelAdapter.getFilter().filter(newText);
                return true;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                }
            }
        });
    }

    /**
     * The menu counts as open whenever menuLayout is visible; most key and touch branches below
     * depend on this one check.
     */
    private boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty stored string means no password exists yet; lock actions then open the setup dialog
     * instead of a password prompt.
     */
    private boolean isPasswordNotSet(){
        return AppUtils.preferences.getString("user_password","").length()==0;
    }

    private boolean isSearchVisible(){
        return searchView.getVisibility() == View.VISIBLE;
    }

    /**
     * Waits for further digits, then jumps to the channel with the typed number.
     */
    private void startDigitSearch() {
        // Every new digit cancels the earlier digit's checks and resets the count, so the wait
        // restarts from the latest key press.
        handler.removeCallbacksAndMessages(DIGIT_CHECK);
        digitPressCount = 0;
        // Trace: the first run happens at once with the count at 0, so it only schedules; checks
        // then run after 1, 2, 3 and 4 seconds with counts 1 to 4, and only the fourth passes the
        // > 3 test. A channel is therefore chosen about four seconds after the last digit.
        pendingRunnable = () -> {
            if (digitPressCount > 3 && !digitBuffer.isEmpty()){
                // Typed numbers are one-based: "12" opens position 11. A lone "0" gives -1 and
                // falls into the else branch, which drops the digits.
                int position =  Integer.parseInt(digitBuffer) - 1;
                // The bounds are checked again here because the list can be replaced, for instance
                // by loadChannels, during the wait.
                if (position >= 0 && position < channelAdapter.getCount()) {
                    search_key.setVisibility(View.GONE);
                    channelIndex =position;
                    onChannelChanged();
                    playChannelAt(channelIndex);
                } else {
                    digitBuffer = "";
                    search_key.setVisibility(View.GONE);
                }
            }
            // The checks end once the typed digits are gone.
            else if (!digitBuffer.isEmpty()) scheduleDigitCheck();
        };
        // Running the check inline makes the first one-second post count from this key press
        // rather than from an older one.
        pendingRunnable.run();
    }

    /**
     * Bumps the count, then posts the same runnable one second ahead under the DIGIT_CHECK token
     * so startDigitSearch can cancel exactly these posts.
     */
    private void scheduleDigitCheck() {
        digitPressCount++;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(pendingRunnable, DIGIT_CHECK, next);
    }

    final void onChannelChanged(){

    }

    /**
     * Starts the category load and observes the result for the activity's lifetime; the observer
     * runs again on each later delivery.
     */
    private void observeData(){
        categoryViewModel.loadCategories();
        categoryViewModel.getCategories().observe(this, categories -> {
            if (categories != null) {
                // Later deliveries (a category moved or locked) keep the channels shown.
                boolean first = categoryAdapter.getCount() == 0;
                categoryAdapter.setCategories(categories);
                // Loading is hidden, and on the first delivery the initial category's channels listed,
                // only once more than one category has arrived.
                if (categories.size() > 1) {
                    isReady=true;
                    hideLoading();
                    if (first) loadChannels(categories.get(categoryIndex).getId());
                }
            }
        });

    }

    /**
     * Only changes visibility when the bar is GONE, so an INVISIBLE bar stays invisible.
     */
    final void showLoading() {
        if (loadingProgress.getVisibility() == View.GONE)
            loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Opens both menu panels and moves focus to the channel list with the current channel selected
     * and scrolled into view, so D-pad keys then go to the list.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout2.setVisibility(View.VISIBLE);
        channelsRV.requestFocus();
        channelsRV.setSelection(channelIndex);
        channelsRV.smoothScrollToPosition(channelIndex);
    }

    /**
     * The category list is hidden while searching; hideSearch shows it again.
     */
    private void showSearch() {
        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        packagesRV.setVisibility(View.GONE);
    }

    /**
     * Attaches the player's video to mVideoLayout and fills the surface. It runs after every play,
     * including from onResume, because onPause and onStop detach the views.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void startPlayback() {
        mediaPlayer.attachViews(mVideoLayout, displayManager, true, false);
        // Keep the screen on while the video is shown.
        mRootView.setKeepScreenOn(true);
        setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
    }

    /**
     * Persists the current category order, so each category's list index becomes its stored
     * position.
     */
    final void saveCategoryStates() {
        List<ChannelState> channelStates = new ArrayList<>();
        List<Category> tempList=categoryAdapter.getCategories();
        for (int i=0;i < tempList.size();i++) {
            // Category states carry 2 as the last argument, while saveChannel writes 1; the
            // favorite slot, which saveChannel fills from the channel, is fixed to true here.
            channelStates.add(new ChannelState(tempList.get(i).getId(), i, true,
                    tempList.get(i).isLocked(),2));
		}
        channelStateViewModel.insertStates(channelStates);
        // Copies position and lock back onto the category with the same id. Since the states were
        // built from this same list, each category's position becomes its index: after moving C
        // above B in [A, B, C], the positions are A 0, C 1, B 2.
        for (ChannelState channelState : channelStates)
            for (Category category : tempList)
                if (channelState.getId().equals(category.getId()))
                {
                    category.setPosition(channelState.getPosition());
                    category.setLocked(channelState.isLocked());
                }
        // The category view model gets the same list after the state rows, so both stores hold one
        // order.
        categoryViewModel.updateCategories(tempList);
    }

    /**
     * show keyboard.
     *
     * @param view view
     */
    private void showKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * method to prompt a password dialog to enter the password for locked category.
     *
     * @param category category required
     */
    private void promptCategoryPassword(Category category) {
        // Builds a dialog around the password layout; the Enter listener is attached after show
        // and stays until the dialog is dismissed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_enter_password, null);

        final EditText passwordField = customView.findViewById(R.id.password);
        final Button enterButton = customView.findViewById(R.id.enter_password);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        enterButton.setOnClickListener(v -> {
            // Compares with the stored password; a match removes the lock for good and persists
            // it, and a mismatch shows a toast and leaves the dialog open for another try.
            String savedPass = AppUtils.preferences.getString("user_password", "");
            String enteredPass = passwordField.getText().toString();
            if (enteredPass.equals(savedPass)) {
                category.setLocked(false);
                updateCategory(category);
                dialog.dismiss();
        } else {
                showToast(getResources().getString(R.string.inc_pin));
            }
        });
    }

    /**
     * method to prompt a password dialog to enter the password for locked category before opening it.
     *
     * @param category category required
     */
    private void promptCategoryPasswordAt(Category category, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_enter_password, null);

        final EditText passwordField = customView.findViewById(R.id.password);
        final Button enterButton = customView.findViewById(R.id.enter_password);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        enterButton.setOnClickListener(v -> {
            String savedPass = AppUtils.preferences.getString("user_password", "");
            String enteredPass = passwordField.getText().toString();
            // A correct password opens the category with its first channel selected; the category
            // stays locked.
            if (enteredPass.equals(savedPass)) {
                dialog.dismiss();
                loadChannels(category.getId());
                // channelIndex is reset to 0, but this dialog plays no channel.
                categoryIndex = position;
                channelIndex = 0;
        } else {
                showToast(getResources().getString(R.string.inc_pin));
            }
        });
    }

    /**
     * method to prompt password dialog for entering the password of locked channel.
     *
     * @param channel channel
     */
    private void promptChannelPassword(Channel channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_enter_password, null);

        final EditText passwordField = customView.findViewById(R.id.password);
        final Button enterButton = customView.findViewById(R.id.enter_password);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        enterButton.setOnClickListener(v -> {
            String savedPass = AppUtils.preferences.getString("user_password", "");
            String enteredPass = passwordField.getText().toString();
            // A match clears the channel's lock permanently through saveChannel; unlike
            // promptChannelPasswordAt, nothing is played.
            if (enteredPass.equals(savedPass)) {
                channel.setLocked(false);
                saveChannel(channel);
                dialog.dismiss();
        } else {
                showToast(getResources().getString(R.string.inc_pin));
            }
        });
    }

    private void setVideoScale(MediaPlayer.ScaleType scaleType) {
        mediaPlayer.setVideoScale(scaleType);
    }

    /**
     * Saves one category in both stores, the category view model and a type 2 ChannelState keyed
     * by the category id, then redraws the list so its lock state shows.
     */
    private void updateCategory(Category category) {
        categoryViewModel.updateCategory(category);
        channelStateViewModel.insertState(new ChannelState(category.getId(),category.getPosition(),true, category.isLocked(),2));
        categoryAdapter.notifyDataSetChanged();
    }

    private void playChannel(Channel channel) {
        // The stream id plus a ".ts" suffix is handed to StreamUrls.getStreamUrl with "live"; for
        // id 42 that is "42.ts".
        Uri uri = Uri.parse(StreamUrls.getStreamUrl("live", channel.getStreamId().toString() + ".ts"));
        // The listener is set again on every call; it shows the spinner while a stream opens and
        // hides it once playback starts or fails, ignoring all other events.
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch(event.type)
                {
                    case MediaPlayer.Event.Opening:
                        showLoading();
                        break;
                    case MediaPlayer.Event.Playing:
                    case MediaPlayer.Event.EncounteredError:
                        hideLoading();
                        break;
                    default:
                        break;
                }
            }
        });
        // A new Media is built for each channel and kept in currentMedia so onResume can restart
        // it.
        currentMedia = new Media(libVlc, uri);
        mediaPlayer.setMedia(currentMedia);
        mediaPlayer.play();
        // Views are attached after play() is called; see startPlayback.
        startPlayback();
    }

    private void loadEpg(String streamId) {
        // The fields are cleared first, so the previous channel's programme doesn't stay on screen
        // while the request runs or after it fails.
        epgStart.setText("");
        epgEnd.setText("");
        epgTitle.setText("");
        epgDescription.setText("");
        // Retrofit's enqueue runs the request in the background and, on Android, delivers these
        // callbacks on the main thread, so the views are set directly.
        epgApi.getEpgListings(StreamUrls.buildEpgUrl(streamId)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful())
                    try {
                        // Only the first listing is used; an empty array, a missing key, a null
                        // body or bad JSON throws and ends in the catch, which blanks the fields.
                        JSONObject json =new JSONObject(response.body()).getJSONArray("epg_listings").getJSONObject(0);
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
                        // Timestamps arrive as strings of seconds and are multiplied by 1000 for
                        // Date, so "90" becomes 90000 ms; they are formatted in the device's
                        // default time zone.
                        epgStart.setText(format.format(new Date(Long.parseLong(json.getString("start_timestamp")) * 1000L)));
                        epgEnd.setText(format.format(new Date(Long.parseLong(json.getString("stop_timestamp")) * 1000L)));
                        // Title and description arrive Base64-encoded; the decoded bytes are read
                        // as UTF-8.
                        epgTitle.setText(new String(Base64.decode(json.getString("title"), Base64.DEFAULT),StandardCharsets.UTF_8));
                        epgDescription.setText(new String(Base64.decode(json.getString("description"), Base64.DEFAULT),StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        epgStart.setText("");
                        epgEnd.setText("");
                        epgTitle.setText("");
                        epgDescription.setText("");
                    }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure blanks the fields the same way a bad response does.
                epgStart.setText("");
                epgEnd.setText("");
                epgTitle.setText("");
                epgDescription.setText("");
            }
        });

    }

    /**
     * Unlike promptChannelPassword, a correct password plays the channel at position once without
     * removing its lock, so the next visit asks again.
     */
    private void promptChannelPasswordAt(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_enter_password, null);
        final EditText passwordField = customView.findViewById(R.id.password);
        final Button enterButton = customView.findViewById(R.id.enter_password);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        enterButton.setOnClickListener(v -> {
            String savedPass = AppUtils.preferences.getString("user_password", "");
            String enteredPass = passwordField.getText().toString();
            if (enteredPass.equals(savedPass)) {
                channelIndex = position;
                dialog.dismiss();
                playChannel(channelAdapter.getItem(position));
                onChannelChanged();
        } else {
                showToast(getResources().getString(R.string.inc_pin));
            }
        });
    }


    /**
     * method to display the contextMenu to add
     * remove favorites, and set or remove locks etc
     *
     * @param channel channel
     */
    private void showChannelSettings(Channel channel) {
        // The popup is shown before its labels are set; the labels reflect the channel's current
        // favorite and lock state.
        channelSettingsPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        if (channel.isFavorite())
            favoriteButton.setText(getResources().getString(R.string.remove_fav));
        else
            favoriteButton.setText(getResources().getString(R.string.add_fav));
        if (channel.isLocked())
            channelLockButton.setText(getResources().getString(R.string.remove_lock));
        else
            channelLockButton.setText(getResources().getString(R.string.add_lock));

        // Listeners are replaced on each call, so they always act on the channel this popup was
        // opened for. The favorite toggle saves and closes the popup.
        favoriteButton.setOnClickListener(v -> {
            channel.setFavorite(!channel.isFavorite());
            saveChannel(channel);
            channelSettingsPopup.dismiss();
        });

        channelLockButton.setOnClickListener(v -> {
            // Locking needs a password to exist; unlocking goes through promptChannelPassword,
            // which leaves this popup open, while locking saves and closes it.
            if (isPasswordNotSet())
                showPasswordSetupDialog();
            else if (channel.isLocked())
                promptChannelPassword(channel);
            else {
                channel.setLocked(true);
                saveChannel(channel);
                channelSettingsPopup.dismiss();
            }
        });
    }

    /**
     * load channels from the database
     *
     * @param category unique id of the category
     */
    private void loadChannels(String category) {
        // Only the list asked for last is observed, so an earlier selection's list can't replace it.
        channelViewModel.getAllChannels().removeObservers(this);
        channelViewModel.getChannels().removeObservers(this);
        // The id "-1" selects every channel through loadAllChannels and its own LiveData; any
        // other id loads only that category.
        if (category.equals("-1")){
            try {
                channelViewModel.loadAllChannels();
                channelViewModel.getAllChannels().observe(this, channels -> {
                    if (channels != null) {
                        channelAdapter.setChannels(channels);
                        // An empty list still replaces the adapter contents but leaves the loading
                        // view as it is.
                        if (channels.size() > 0){
                            isReady = true;
                            hideLoading();
                        }
                    }
                });
            }catch (Exception e){}
        }
        else{
            channelViewModel.loadChannels(category);
            channelViewModel.getChannels().observe(this, channels -> {
                if (channels != null){
                    channelAdapter.setChannels(channels);
                    if (channels.size() > 0){
                        isReady = true;
                        hideLoading();
                    }
                }
            });
        }
    }

    private void playChannelAt(final int position) {
        final Channel channel = channelAdapter.getItem(position);
        if (channel != null) {
            // Locked channels go through the password prompt, which plays the channel itself on
            // success. The typed digits are dropped on both paths.
            if (channel.isLocked()) {
                digitBuffer="";
                promptChannelPasswordAt(position);
            } else {
                // For an unlocked channel the details overlay is filled, the menu closed and the
                // stream started, in that order, before the digits are cleared.
                showChannelDetails(position);
                hideMenu();
                playChannel(channel);
                digitBuffer="";
                if (isSearchVisible()){
                    hideSearch();
                    // After a pick from search results, the channel's own category is reloaded,
                    // replacing the filtered results with that category's list.
                    loadChannels(channel.getCategoryId());
                }
            }
        }
    }

    /**
     * Persists the channel and a type 1 ChannelState keyed by its stream id carrying position,
     * favorite and lock, then redraws the list.
     */
    private void saveChannel(Channel channel) {
        channelViewModel.updateChannel(channel);
        channelStateViewModel.insertState(new ChannelState(channel.getStreamId().toString(),channel.getPosition(),channel.isFavorite(),
            channel.isLocked(), 1));
        channelAdapter.notifyDataSetChanged();
    }

    private void showCategorySettings(final int position) {
        // A one-element array, so the click lambdas can move the tracked position after each swap.
        // Example: with [A, B, C], B open (categoryIndex 1) and C long-pressed, Up gives [A, C,
        // B], categoryIndex becomes 2 to stay on B, and index[0] becomes 1.
        final int[] index = {position};
        categorySettingsPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        categoryUpButton.setOnClickListener(v -> {
            // Moves the category up one place. index[0] follows the moved item; categoryIndex
            // stays on the open category, whichever of the two swapped entries that is. The first
            // entry stays where it is.
            if (index[0] <= 0) return;
            Collections.swap(categoryAdapter.getCategories(), index[0], index[0]-1);
            categoryAdapter.notifyDataSetChanged();
            if (categoryIndex == index[0]) categoryIndex--;
            else if (categoryIndex == index[0] - 1) categoryIndex++;
            saveCategoryStates();
            index[0] =index[0]-1;
        });

        categoryDownButton.setOnClickListener(v -> {
            // Moves the category down one place, tracking both indexes the same way. The last
            // entry stays where it is.
            if (index[0] >= categoryAdapter.getCount() - 1) return;
            Collections.swap(categoryAdapter.getCategories(), index[0], index[0]+1);
            categoryAdapter.notifyDataSetChanged();
            if (categoryIndex == index[0]) categoryIndex++;
            else if (categoryIndex == index[0] + 1) categoryIndex--;
            saveCategoryStates();
            index[0]=index[0]+1;
        });

        // The label is set from the pressed position when the popup opens and isn't refreshed
        // after moves.
        if (categoryAdapter.getItem(position).isLocked())
            categoryLockButton.setText(getResources().getString(R.string.remove_lock));
        else
            categoryLockButton.setText(getResources().getString(R.string.add_lock));
        // The lock button acts on the moved item at index[0].
        categoryLockButton.setOnClickListener(v -> {
            if (isPasswordNotSet())
                showPasswordSetupDialog();
            else if (categoryAdapter.getItem(index[0]).isLocked()) {
                promptCategoryPassword(categoryAdapter.getItem(index[0]));
            } else {
                categoryAdapter.getItem(index[0]).setLocked(true);
                updateCategory(categoryAdapter.getItem(index[0]));
                categorySettingsPopup.dismiss();
            }
        });
    }

    final void showChannelDetails(int position) {
        // Hidden first and shown again once the fields are filled, then hidden by the 8-second
        // timer set below.
        channelDetailsLayout.setVisibility(View.GONE);
        // Cancels whatever pendingRunnable holds, which may be a waiting digit check as well as an
        // earlier hide timer.
        handler.removeCallbacks(pendingRunnable);
        // Channel numbers are one-based and zero-padded to three digits: position 4 shows "005",
        // position 999 shows "1000".
        mChannelNumber.setText(String.format(Locale.ENGLISH, "%03d", (position + 1)));
        mChannelName.setText(channelAdapter.getItem(position).getName());
        // The group name comes from categoryIndex rather than from the channel, so it names the
        // open category.
        mChannelGroup.setText(categoryAdapter.getItem(categoryIndex).getName());
        String imageUrl = channelAdapter.getItem(position).getImage();
        // The app logo is shown while the image loads and when loading fails.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.app_logo).error(R.drawable.app_logo).centerCrop();
        Glide.with(getApplicationContext()).load(imageUrl).apply(options).into(mChannelImage);
        channelDetailsLayout.setVisibility(View.VISIBLE);
        loadEpg(channelAdapter.getItem(position).getStreamId().toString());
        // Stores the hide timer in the shared slot, so a later removeCallbacks(pendingRunnable)
        // cancels this timer.
        pendingRunnable = () -> channelDetailsLayout.setVisibility(View.GONE);
        handler.postDelayed(pendingRunnable, 8000);
    }

    /**
     * Remove loading view.
     */
    final void hideLoading() {
        if (loadingProgress.getVisibility() == View.VISIBLE)
            loadingProgress.setVisibility(View.GONE);
    }

    /**
     * hide menu
     */
    final void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        menuLayout2.setVisibility(View.GONE);
    }

    private void hideSearch(){
            searchView.setVisibility(View.GONE);
            // Clearing the text also reaches onQueryTextChange, which filters the channel list
            // with an empty string.
            searchText.setText("");
            searchView.clearFocus();
            packagesRV.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the focusable category popup once; a transparent background drawable together with
     * outside-touchable lets a touch outside dismiss it.
     */
    private void initCategorySettings() {
        View contentView = getLayoutInflater().inflate(R.layout.category_settings, null, false);
        categorySettingsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categorySettingsPopup.setOutsideTouchable(true);
        categorySettingsPopup.setTouchable(true);
        categorySettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        categoryLockButton = contentView.findViewById(R.id.btn_lock);
        categoryUpButton = contentView.findViewById(R.id.button_up);
        categoryDownButton = contentView.findViewById(R.id.button_down);
    }

    /**
     * Same popup setup for the channel menu; only the favorite and lock buttons are looked up.
     */
    private void initChannelSettings() {
        View contentView = getLayoutInflater().inflate(R.layout.channel_settings, null, false);
        channelSettingsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        channelSettingsPopup.setOutsideTouchable(true);
        channelSettingsPopup.setTouchable(true);
        channelSettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        favoriteButton = contentView.findViewById(R.id.btn_favorite);
        channelLockButton = contentView.findViewById(R.id.btn_lock);
    }

    public void showToast(String text){
        Toast.makeText(this , text , Toast.LENGTH_SHORT).show();
    }

    // handling remote input
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events and anything not consumed below go
        // to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the search first, then the menu; with neither open it calls
            // onBackPressed and then continues to super, since that branch doesn't return.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (isSearchVisible()){
                    hideSearch();
                    return true;
                }else if (isMenuVisible()) {
                    hideMenu();
                    return true;
                }else
                    onBackPressed();
            }
            // Center or Enter opens the menu when it is closed; with the menu open the key passes
            // on so the focused list item can react.
            if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                if (!isMenuVisible()){
                    showMenu();
                    return true;
                }
            }
            // Left and right only bring back the overlay here and return no value of their own, so
            // the event still reaches super and the focused view. While a typed number waits, they
            // leave pendingRunnable to its check.
            if ((KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())) {
                if (!isMenuVisible() && channelDetailsLayout.getVisibility() == View.GONE && digitBuffer.isEmpty()){
                    channelDetailsLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = () -> channelDetailsLayout.setVisibility(View.GONE);
                    handler.postDelayed(pendingRunnable, 8000);
                }
            }

            // Down moves to the previous channel and wraps: with 10 channels, index 0 goes to 9.
            // Up below does the reverse, 9 to 0.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()){
                if (!isMenuVisible()){
                    channelIndex = channelIndex ==0? channelAdapter.getCount() - 1: channelIndex -1;
                    playChannelAt(channelIndex);
                    onChannelChanged();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()){
                if (!isMenuVisible()){
                    channelIndex = (channelIndex ==channelAdapter.getCount() - 1)? 0: channelIndex +1;
                    playChannelAt(channelIndex);
                    onChannelChanged();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_0 == event.getKeyCode()){
                // Digits count only while the menu is closed; with it open they go on to super.
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="0";
                    search_key.setText(digitBuffer);
                    // The number is rejected when it is greater than the channel count. With 50
                    // channels, "51" gives index 50 > 49 and shows the message instead of starting
                    // a search; the digits are dropped, so the next key starts a new number.
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            // Same steps as KEYCODE_0 with the digit 1; the blocks for 2 to 9 below repeat them
            // with their own digit.
            if (KeyEvent.KEYCODE_1 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="1";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_2 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="2";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_3 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="3";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_4 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="4";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_5 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="5";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_6 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="6";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_7 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="7";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_8 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="8";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_9 == event.getKeyCode()){
                if (!isMenuVisible()){
                    if (search_key.getVisibility()== View.GONE)
                        search_key.setVisibility(View.VISIBLE);
                    digitBuffer +="9";
                    search_key.setText(digitBuffer);
                    if ((Integer.parseInt(digitBuffer) - 1) > (channelAdapter.getCount() - 1)){
                        search_key.setText("No exist data");
                        digitBuffer = "";
                    }else  startDigitSearch();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Same order as the Back key: search, then menu, then stop playback and finish.
        if (isSearchVisible()){
            hideSearch();
        }else if (isMenuVisible()) {
            hideMenu();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            finish();
        }
    }

    /**
     * Stores the tapped position before playChannelAt, so channelIndex already points at the
     * channel while a locked channel's password prompt is open.
     */
    public void onChannelItemClick(AdapterView<?> parent, int position) {
        channelIndex = position;
        onChannelChanged();
        playChannelAt(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_vlc);
        // Injection must come before the ViewModelProviders calls below, which read
        // viewModelFactory.
        AndroidInjection.inject(this);
        // Bound after setContentView so the layout's views exist.
        ButterKnife.bind(this);
        epgApi = RetrofitClient.getRetrofit().create( ApiService.class);
        // Installs the shared cookie manager as the default CookieHandler only if it isn't
        // already.
        if ( CookieHandler.getDefault() != cookieManager )
            CookieHandler.setDefault( cookieManager );

        ArrayList<String> options = new ArrayList<>();
        // "-vvv" is VLC's most verbose logging option.
        options.add("-vvv");
        displayManager = new DisplayManager(this, null, false, false, false);
        libVlc = new LibVLC(this, options);
        mediaPlayer = new MediaPlayer(libVlc);
        vlcOut = mediaPlayer.getVLCVout();

        channelIndex=0;
        // categoryIndex 1 makes observeData load the second category first.
        categoryIndex=1;

        channelViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);
        categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryViewModel.class);
        channelStateViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelStateViewModel.class);
        channelAdapter = new LiveAdapter(this);
        categoryAdapter = new LiveCatAdapter(this);
        channelsRV.setAdapter(channelAdapter);
        packagesRV.setAdapter(categoryAdapter);
        gestureDetector = new GestureDetector(this, new GestureHandler());
        // The popups and search view are set up before any data arrives.
        initChannelSettings();
        initCategorySettings();
        setupSearchView();
        // observeData comes last because its observer writes to both adapters, which must already
        // be attached to their lists.
        observeData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release order: the player, then its views, then the LibVLC instance it was built on.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            vlcOut.detachViews();
            libVlc.release();
        }
    }

    /**
     * Returning true marks the long press as handled.
     */
    public boolean onLongCategoryItemClick(AdapterView<?> parent, int position) {
        showCategorySettings(position);
        return true;
    }

    public boolean onLongChannelItemClick(AdapterView<?> parent, int position) {
        showChannelSettings(channelAdapter.getItem(position));
        return true;
    }

    /**
     * Unlocked: open the category with its first channel selected. Locked with a password set:
     * prompt, which opens it on success. Locked without one: create a password first, after which
     * the category still needs the prompt.
     */
    public void onPackageItemClick(AdapterView<?> parent, final int position) {
        final Category category = categoryAdapter.getItem(position);
        if (!category.isLocked()) {
            categoryIndex = position;
            channelIndex = 0;
            loadChannels(category.getId());
            onChannelChanged();
            channelsRV.requestFocus();
            channelsRV.setSelection(0);
        }
        else if (!isPasswordNotSet())
            promptCategoryPasswordAt(category,position);
        else
            showPasswordSetupDialog();
    }

    @Override
    protected void onPause() {
            super.onPause();
            // Only a playing stream is paused and detached; onResume then restarts it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                vlcOut.detachViews();
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // What onPause paused or onStop stopped plays again, with its video output.
        if (currentMedia != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.play();
            startPlayback();
        }
    }

    public void onSearchButtonClick() {
        showSearch();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped outright when the activity leaves the screen; onResume plays currentMedia again
        // because isPlaying is then false.
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every touch first; taps and flings it handles are consumed.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    /**
     * Saves when both fields match; a mismatch keeps the dialog open. Two empty fields also match
     * and store an empty string, which isPasswordNotSet still reads as no password.
     */
    public void showPasswordSetupDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_new_password, null);

        TextView dialogTitle = customView.findViewById(R.id.dialog_title);
        dialogTitle.setText(getResources().getString(R.string.create_pass));
        final EditText passwordField = customView.findViewById(R.id.password);
        final EditText confirmPasswordField = customView.findViewById(R.id.confirm_password);
        final Button saveButton = customView.findViewById(R.id.save_password);
        builder.setView(customView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        passwordField.requestFocus();
        saveButton.setOnClickListener(v -> {
            String password = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            if (password.equals(confirmPassword)) {
                // Stored under user_password, the key every prompt and isPasswordNotSet read.
                AppUtils.preferences.edit().putString("user_password", password).apply();
                showToast(getResources().getString(R.string.password_created));
                dialog.dismiss();
        } else showToast(getResources().getString(R.string.password_does_not_match));
        });
    }

    /**
     * Turns touches on the activity into menu toggles and swipe callbacks.
     */
    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report taps and flings for the
            // same gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap toggles both menu panels.
            if (!isMenuVisible()) {
                showMenu();
            } else {
                hideMenu();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis decides the direction, and a swipe needs over 100 px of travel
                // and over 100 px/s of speed on that axis. Example: dx 150, dy 40, vx 300 counts
                // as a right swipe; dx 80 counts as nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception is logged and the fling is reported as not handled.
                Log.e("TAG", exception.getMessage());
                exception.printStackTrace();
            }
            return result;
        }
    }
}
