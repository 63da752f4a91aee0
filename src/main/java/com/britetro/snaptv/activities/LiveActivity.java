/*
 * Runs a live TV screen that loads categories and their channels from view models into two list
 * adapters, plays the chosen channel's stream in an ExoPlayer and shows a details overlay with the
 * first EPG entry fetched through Retrofit. Input arrives from remote keys in dispatchKeyEvent (up
 * and down to zap, digits to type a channel number, center to open the menu), from touches through
 * a gesture detector, and from list click callbacks. selectedChannelIndex and
 * selectedCategoryIndex are shared by all these paths. One Handler runs both the digit timer and
 * the overlay hide timer through the single channelSelectRunnable field. The player is released in
 * onPause or onStop, depending on SDK level, and rebuilt in onResume from playingChannel.
 */
package com.britetro.snaptv.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.portal.tv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.britetro.snaptv.QuickPlayerApp;
import com.britetro.snaptv.adapter.LiveAdapter;
import com.britetro.snaptv.adapter.LiveCatAdapter;
import com.britetro.snaptv.network.ApiService;
import com.britetro.snaptv.network.RetrofitClient;
import com.britetro.snaptv.database.category.CategoryViewModel;
import com.britetro.snaptv.database.channel.ChannelViewModel;
import com.britetro.snaptv.database.state.ChannelStateViewModel;
import com.britetro.snaptv.model.Category;
import com.britetro.snaptv.model.Channel;
import com.britetro.snaptv.model.ChannelState;
import com.britetro.snaptv.model.Epg;
import com.britetro.snaptv.utils.AppUtils;
import com.britetro.snaptv.utils.StreamUrls;
import com.britetro.snaptv.utils.TrackUtils;
import com.britetro.snaptv.viewmodel.ViewModelFactory;

import dagger.android.AndroidInjection;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate. The player renders into this view, and both settings
     * popups are shown centred over it.
     */
    @BindView(R.id.player_view)
    PlayerView playerView;
    /**
     * Injected by AndroidInjection.inject in onCreate, so it is null until then. onCreate uses it
     * to get all three view models.
     */
    @Inject
    ViewModelFactory viewModelFactory;
    /**
     * Supplies two LiveData lists, all channels and one category's channels, and also persists
     * channel changes through updateChannel.
     */
    ChannelViewModel channelsViewModel;
    /**
     * Built once in initChannelSettings and reused. showChannelSettings replaces its button
     * listeners each time, so they act on the channel last long-pressed.
     */
    PopupWindow channelSettingsPopup;
    PopupWindow categorySettingsPopup;
    /**
     * This button and the next four are looked up inside the popup content views in
     * initChannelSettings and initCategorySettings, not in the activity layout.
     */
    Button favoriteButton;
    Button channelLockButton;
    Button categoryLockButton;
    Button categoryUpButton;
    Button categoryDownButton;

    @BindView(R.id.tv_channel_number)
    TextView mChannelNumber;

    @BindView(R.id.tv_channel_name)
    TextView mChannelName;

    @BindView(R.id.tv_channel_group)
    TextView mChannelGroup;

    @BindView(R.id.tv_channel_image)
    ImageView mChannelImage;
    @BindView(R.id.epg_start)
    TextView epgStart;
    @BindView(R.id.epg_end)
    TextView epgEnd;
    @BindView(R.id.epg_title)
    TextView epgTitle;
    @BindView(R.id.epg_description)
    TextView epgDescription;
    @BindView(R.id.live_channels)
    ListView channelsRV;

    @BindView(R.id.live_categories)
    ListView packagesRV;
    @BindView(R.id.detailsLayout)
    ConstraintLayout channelDetailsLayout;
    @BindView(R.id.menuLayout)
    ConstraintLayout menuLayout;
    @BindView(R.id.menuLayout2)
    ConstraintLayout menuLayout2;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_key)
    TextView search_key;
    @BindView(R.id.select_tracks_button)
    Button selectTracksButton;
    /**
     * Rows are category objects. Category settings, the details overlay and observeData look them
     * up by index.
     */
    LiveCatAdapter categoryAdapter;
    /**
     * Holds the visible channel list. Its filter is driven by the search query, and index-based
     * lookups such as getChannel(position) refer to whatever list it currently holds.
     */
    LiveAdapter channelAdapter;
    /**
     * The text field inside the SearchView, found by the androidx id in initSearchView. hideSearch
     * empties it, so the channel filter sees an empty query.
     */
    EditText searchEditText;
    private ApiService apiService;
    private CategoryViewModel categoryViewModel;
    /**
     * Zero-based index into channelAdapter's current list. The overlay shows it plus one, and
     * typed digits are one-based, so typing 5 selects index 4.
     */
    int selectedChannelIndex = 0;
    /**
     * Index into categoryAdapter. onCreate sets it to 1, so the first category delivery in
     * observeData loads the channels of the second row.
     */
    int selectedCategoryIndex = 0;
    /**
     * Digits typed so far, kept as a string. An empty string means no number is pending. It is
     * cleared when a channel is chosen, when the number is out of range, or when selectChannel
     * runs.
     */
    String digitBuffer = "";
    /**
     * Starts true, so the first non-empty channel list plays the channel at selectedChannelIndex
     * without any user input. It is set false before selectChannel runs.
     */
    boolean autoPlayPending = true;
    private ChannelStateViewModel channelStateViewModel;
    /**
     * The source prepared by the current player. releasePlayer sets it to null together with the
     * player.
     */
    private MediaSource mediaSource;
    /**
     * A new selector is created for each player in playChannel. releasePlayer sets it to null, and
     * TrackUtils reads it to decide whether the track button is usable.
     */
    private DefaultTrackSelector
            trackSelector;
    /**
     * Carries track choices across player rebuilds. releasePlayer copies them out of the old
     * selector, and playChannel applies them to the new one, so a choice made on one channel
     * carries over to the next.
     */
    private DefaultTrackSelector.Parameters
            trackSelectorParameters;
    /**
     * True while the track selection dialog is open, so a second click cannot stack another
     * dialog. The dialog's dismiss callback resets it.
     */
    private boolean trackSelectionPending;
    /**
     * Static, so every instance of the activity shares one cookie store. onCreate installs it as
     * the process-wide default CookieHandler.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Holds whichever task was assigned last: the digit ticker from startDigitSearch or the
     * overlay hide task. removeCallbacks on this field cancels only that current task.
     */
    private Runnable channelSelectRunnable;
    /** Marks the digit ticks on the handler, so a new digit cancels only those. */
    private static final Object DIGIT_TICK = new Object();
    /**
     * Counts how many times the ticker has been scheduled since the last digit. startDigitSearch
     * resets it to zero.
     */
    private int digitTimerTicks;
    /**
     * Null whenever the player is released. onResume and updateTrackButton test for null to tell
     * whether playback is live.
     */
    private SimpleExoPlayer player;
    /** The channel last given to playChannel, played again when the activity resumes. */
    private Channel playingChannel;
    /**
     * Fed from onTouchEvent. Taps toggle the menu, and flings go to the onSwipe methods.
     */
    private GestureDetector gestureDetector;
    /**
     * Rebuilt in each playChannel call before buildMediaSource reads it, so it must be set before
     * any source is built.
     */
    DataSource.Factory
            dataSourceFactory;
    /**
     * Created on the thread that constructs the activity, the main thread, so every posted task
     * runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();

    static {
        // Runs once per class load. This policy accepts only cookies whose domain matches the
        // server that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * A missing key and a stored empty string both count as no password. In that case the lock
     * buttons open the create-password dialog instead of locking.
     */
    private boolean isPasswordNotSet() {
        String savedPassword = AppUtils.preferences.getString("user_password", "");
        return savedPassword.length() == 0;
    }

    final boolean isSearchVisible() {
        return searchView.getVisibility() == View.VISIBLE;
    }

    // Ticks once a second and switches to the typed channel number after a few ticks
    private void startDigitSearch() {
        // Removes only the messages posted with the DIGIT_TICK token. The overlay hide task, which
        // is posted without a token, keeps running.
        handler.removeCallbacksAndMessages(DIGIT_TICK);
        digitTimerTicks = 0;
        // The runnable runs at once with ticks at 0, then reposts itself every 1000 ms. Ticks go
        // 0, 1, 2, 3, 4 on successive runs, so it acts on the fifth run, about four seconds after
        // the last digit. Each new digit calls this method again, which cancels the earlier
        // digit's ticks and resets the count.
        channelSelectRunnable = () -> {
            if (digitTimerTicks > 3 && !digitBuffer.isEmpty()) {
                // Typed digits map to an index by subtracting one. For example, "07" parses to 7,
                // giving index 6, and "12" gives index 11.
                final int channelIndex = Integer.parseInt(digitBuffer) - 1;

                // The range is checked again here because the list can change during the wait, for
                // example through a search filter or a new category.
                if (channelIndex >= 0 && channelIndex < channelAdapter.getCount()) {
                    search_key.setVisibility(View.GONE);
                    // digitBuffer is not cleared here. selectChannel clears it, whether the
                    // chosen channel is locked or not.
                    selectedChannelIndex = channelIndex;
                    refreshChannelSelection();
                    // Plays the channel if it is unlocked, or opens the password dialog if it is
                    // locked.
                    selectChannel(selectedChannelIndex);
                } else {
                    // A number outside the list discards the typed digits and hides the
                    // overlay without changing channel.
                    digitBuffer = "";
                    search_key.setVisibility(View.GONE);
                }
            } else if (!digitBuffer.isEmpty()) {
                // The ticks end once the typed digits are gone.
                scheduleDigitTick();
            }
        };
        // The first run happens at once with ticks at 0 and a non-empty buffer, so it only
        // schedules the first delayed tick.
        channelSelectRunnable.run();
    }

    /**
     * Saves the track parameters before release so the next playChannel reuses them. Setting
     * player to null is what lets onResume detect that a rebuild is needed.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectionParameters();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    /**
     * The count goes up before each post, so on the run that follows the fourth post the count is
     * 4 and the ticker acts. The DIGIT_TICK token lets startDigitSearch cancel these posts without
     * touching other tasks.
     */
    private void scheduleDigitTick() {
        digitTimerTicks++;
        handler.postAtTime(channelSelectRunnable, DIGIT_TICK, SystemClock.uptimeMillis() + 1000L);
    }

    final void refreshChannelSelection() {
    }

    /**
     * Asks the view model to load the categories, then reacts to each delivery. A non-empty list
     * replaces the adapter data and reloads the channels of the category at selectedCategoryIndex.
     * An empty delivery is ignored, so the old list stays.
     */
    private void observeData() {
        categoryViewModel.loadCategories();
        categoryViewModel.getCategories().observe(this, categories -> {
            if (!categories.isEmpty()) {
                categoryAdapter.setCategories(categories);
                categoryAdapter.notifyDataSetChanged();

                if (categoryAdapter.getCount() > 0) {
                    // Puts remote focus on the category list once it has rows, so D-pad input
                    // starts there.
                    packagesRV.requestFocus();
                }

                // loadChannelsByCategory drops any earlier channel observers first, so each new
                // category list leaves only one channel observer active.
                loadChannelsByCategory(categories.get(selectedCategoryIndex).getId());
                refreshChannelSelection();
            }
        });
    }

    /**
     * Shows both menu panels, then focuses the channel list and scrolls to the current channel, so
     * D-pad focus starts on the channel that is playing.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout2.setVisibility(View.VISIBLE);
        channelsRV.requestFocus();
        channelsRV.setSelection(selectedChannelIndex);
        channelsRV.smoothScrollToPosition(selectedChannelIndex);
    }

    /**
     * A download registered with the app's download tracker for this URI is played from the
     * download first. Otherwise the type comes from Util.inferContentType. A path ending in ".ts"
     * matches none of the SmoothStreaming, DASH or HLS patterns, so it falls to TYPE_OTHER and a
     * progressive source.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DownloadRequest cache = ((QuickPlayerApp) getApplication())
                .getDownloadTracker()
                .getDownloadRequest(uri);
        if (cache != null) {
            return DownloadHelper.createMediaSource(cache, dataSourceFactory);
        }

        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                // Any other type constant ends here. When the call comes through selectChannel,
                // its catch turns this into the generic error toast.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * The InputMethodManager can come back null, so the call is guarded. A flags value of 0 asks
     * for the keyboard with no extra options.
     */
    private void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, 0);
        }
    }

    /**
     * Opened from the category settings lock button when the category is already locked. A correct
     * password unlocks it, saves it, and closes both the dialog and the popup. A wrong one shows a
     * toast and leaves the dialog open for another try.
     */
    private void showCategoryPasswordDialog(Category category) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View passwordView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText passwordInput = passwordView.findViewById(R.id.password);
        final Button enterPassword = passwordView.findViewById(R.id.enter_password);
        dialogBuilder.setView(passwordView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        enterPassword.setOnClickListener(v -> {
            // Both sides are trimmed. showNewPasswordDialog trims before saving too, so
            // surrounding spaces typed either time do not affect the match.
            String password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
            if (password.equals(AppUtils.preferences.getString("user_password", ""))) {
                category.setLocked(false);
                updateCategory(category);
                dialog.dismiss();

                // Close the main settings dialog
                if (categorySettingsPopup.isShowing()) {
                    categorySettingsPopup.dismiss();
                }
            } else {
                Toast.makeText(LiveActivity.this, "Access denied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opened when a locked category row is clicked. position is the clicked row, and it becomes
     * selectedCategoryIndex only when the password matches.
     */
    private void showCategoryPasswordDialogAt(Category category, int position) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View passwordView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText passwordInput = passwordView.findViewById(R.id.password);
        final Button enterPassword = passwordView.findViewById(R.id.enter_password);
        dialogBuilder.setView(passwordView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        enterPassword.setOnClickListener(v -> {
            String password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
            // On a match the category is opened exactly as in an unlocked click and stays locked.
            // Selection resets to its first channel.
            if (password.equals(AppUtils.preferences.getString("user_password", ""))) {
                dialog.dismiss();
                selectedCategoryIndex = position;
                selectedChannelIndex = 0;
                loadChannelsByCategory(category.getId());
                refreshChannelSelection();
                channelsRV.requestFocus();
            } else {
                // A wrong password leaves the dialog open, so the user can try again without
                // clicking the row a second time.
                showToast("Access denied");
            }
        });
    }

    /**
     * Opened from the channel settings lock button when the channel is already locked, to remove
     * the lock.
     */
    private void showChannelPasswordDialog(Channel channel) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View passwordView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText passwordInput = passwordView.findViewById(R.id.password);
        final Button enterPassword = passwordView.findViewById(R.id.enter_password);
        dialogBuilder.setView(passwordView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        enterPassword.setOnClickListener(v -> {
            String password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
            // On a match the channel is unlocked and saved, but not played.
            // showChannelPasswordDialogAt plays it and keeps the lock.
            if (password.equals(AppUtils.preferences.getString("user_password", ""))) {
                channel.setLocked(false);
                saveChannelState(channel);
                dialog.dismiss();

                // Close the main settings dialog
                if (channelSettingsPopup.isShowing()) {
                    channelSettingsPopup.dismiss();
                }
            } else {
                Toast.makeText(LiveActivity.this, "Access denied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opened by selectChannel when the chosen channel is locked. position is the row that was
     * chosen.
     */
    private void showChannelPasswordDialogAt(Channel channel, int position) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View passwordView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText passwordInput = passwordView.findViewById(R.id.password);
        final Button enterPassword = passwordView.findViewById(R.id.enter_password);
        dialogBuilder.setView(passwordView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        enterPassword.setOnClickListener(v -> {
            String password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
            if (password.equals(AppUtils.preferences.getString("user_password", ""))) {
                // The channel plays and stays locked.
                dialog.dismiss();

                // Clamps a row outside the list to the last one. For example, position 15 with 10
                // channels becomes 9.
                final int channelPosition = (position < 0 || position >= channelAdapter.getCount())
                        ? channelAdapter.getCount() - 1
                        : position;
                // The switch runs on the main thread about 10 ms later, after this click handler
                // has returned.
                new Handler().postDelayed(() -> {
                    channelAdapter.notifyDataSetChanged();
                    selectedChannelIndex = channelPosition;
                    refreshChannelSelection();
                    // Plays the channel object passed in. channelPosition only drives the
                    // selection index and the details overlay.
                    playChannel(channel);
                    showChannelDetails(channelPosition);
                    hideSearch();
                }, 10);
            } else {
                showToast("Access denied");
            }
        });
    }

    /**
     * Creates or replaces the stored password. It only requires the two fields to match after
     * trimming. Two empty fields match and store an empty string, which isPasswordNotSet still
     * treats as no password.
     */
    public void showNewPasswordDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View passwordView = getLayoutInflater().inflate(R.layout.dialog_new_password, null);
        ((TextView) passwordView.findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.create_pass));
        final EditText passwordInput = passwordView.findViewById(R.id.password);
        final EditText confirmationInput = passwordView.findViewById(R.id.confirm_password);
        final Button enterPassword = passwordView.findViewById(R.id.save_password);
        dialogBuilder.setView(passwordView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        passwordInput.requestFocus();
        enterPassword.setOnClickListener(v -> {
            String password = passwordInput.getText().toString().trim();
            String confirmation = confirmationInput.getText().toString().trim();
            if (password.equals(confirmation)) {
                AppUtils.preferences.edit().putString("user_password", password).apply();
                dialog.dismiss();

                // Close the main settings dialog
                if (categorySettingsPopup.isShowing()) {
                    categorySettingsPopup.dismiss();
                }
                if (channelSettingsPopup.isShowing()) {
                    channelSettingsPopup.dismiss();
                }
            } else {
                Toast.makeText(LiveActivity.this, "Password isn't match", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the category through its view model and also records a ChannelState keyed by the
     * category id, with its position, favourite set to true, its lock flag, and a final argument
     * of 2. saveChannelState passes 1 in that place for channels.
     */
    private void updateCategory(Category category) {
        categoryViewModel.updateCategory(category);
        ChannelState channelState = new ChannelState(category.getId(), category.getPosition(), true, category.isLocked(), 2);
        channelStateViewModel.insertState(channelState);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Called on every channel switch and in onResume. It tears down the current player and builds
     * a new one with a fresh data source factory, a track selector carrying the saved parameters,
     * and the app's renderers factory. It then prepares the source for the channel's stream.
     */
    private void playChannel(Channel channel) {
        releasePlayer();
        playingChannel = channel;

        // releasePlayer has just set player to null, so this branch runs on every call.
        if (player == null) {
            // The stream URL comes from StreamUrls with the "live" kind and the stream id plus
            // ".ts"; stream id 42, for example, gives "42.ts".
            Uri streamUrl = Uri.parse(StreamUrls.getStreamUrl("live", channel.getStreamId().toString() + ".ts"));
            dataSourceFactory = new DefaultDataSourceFactory(
                    this,
                    Util.getUserAgent(this, "snaptv"));
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            RenderersFactory renderersFactory = ((QuickPlayerApp) getApplication())
                    .buildRenderersFactory(true);

            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelector.setParameters(trackSelectorParameters);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            // The listener retries on playback errors and refreshes the track button on every
            // state change.
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            // The built-in controller is hidden because the activity's own keys and menu drive
            // playback.
            playerView.setUseController(false);
            playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
            playerView.setKeepScreenOn(true);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            // With REPEAT_MODE_ONE, a stream that reaches its end starts the same item again
            // instead of stopping.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            mediaSource = buildMediaSource(streamUrl);

            player.prepare(mediaSource);
            // Tracks are usually not known this early. The listener calls this again on each
            // player state change, which enables the button once tracks can be selected.
            updateTrackButton();
        }
    }

    /**
     * Clears the four EPG fields first, so the previous channel's programme does not stay on
     * screen while the request runs. The request is asynchronous. Only the first returned entry is
     * shown, and an unsuccessful, empty or failed response leaves the fields blank.
     */
    private void loadEpg(String streamId) {
        epgStart.setText("");
        epgEnd.setText("");
        epgTitle.setText("");
        epgDescription.setText("");

        Call<List<Epg>> epgCall = apiService.getEpg(StreamUrls.getEpgUrl(streamId));

        epgCall.enqueue(new Callback<List<Epg>>() {
            @Override
            public void onResponse(@NonNull Call<List<Epg>> call, @NonNull Response<List<Epg>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                    // Start and end are formatted as day-month-year then hours and minutes with
                    // the given pattern string.
                    epgStart.setText(response.body().get(0).getStart("dd-MM-yyyy HH:mm"));
                    epgEnd.setText(response.body().get(0).getEnd("dd-MM-yyyy HH:mm"));
                    epgTitle.setText(response.body().get(0).getTitle());
                    // The description is passed back into the entry's own decoding method before
                    // it is shown.
                    epgDescription.setText(response.body().get(0).getDecodedDescription(response.body().get(0).getDescription()));

                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Epg>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The shared path for playing a row, reached from typed digits, up and down keys, list clicks
     * and the first channel delivery. A null channel at that position does nothing. Any exception
     * thrown while playing or showing details becomes the generic error toast.
     */
    private void selectChannel(int position) {
        Channel channel = channelAdapter.getChannel(position);
        if (channel != null) {
            try {
                if (!channel.isLocked()) {
                    playChannel(channel);
                    showChannelDetails(position);
                    hideMenu();
                    digitBuffer = "";
                    // When a search result is chosen, search closes and the list is reloaded for
                    // the channel's own category, so the filtered view does not remain.
                    if (isSearchVisible()) {
                        hideSearch();

                        loadChannelsByCategory(channel.getCategoryId());
                    }
                } else {
                    // A locked channel opens the password dialog instead of playing. The menu stays
                    // as it is; the typed digits are dropped.
                    digitBuffer = "";
                    showChannelPasswordDialogAt(channel, position);
                }
            } catch (Exception e) {
                showToast(getString(R.string.error_generic));
            }
        }
    }

    /**
     * Shows the popup, then sets the labels from the channel's current favourite and lock flags.
     * The listeners are replaced on every call, capturing this channel.
     */
    private void showChannelSettings(Channel channel) {
        channelSettingsPopup.showAtLocation(playerView, Gravity.CENTER, 0, 0);
        if (channel.isFavorite()) {
            favoriteButton.setText(getResources().getString(R.string.remove_fav));
        } else {
            favoriteButton.setText(getResources().getString(R.string.add_fav));
        }
        if (channel.isLocked()) {
            channelLockButton.setText(getResources().getString(R.string.remove_lock));
        } else {
            channelLockButton.setText(getResources().getString(R.string.add_lock));
        }
        favoriteButton.setOnClickListener(v -> {
            // Flips the favourite flag, persists it together with the ChannelState record, and
            // closes the popup.
            channel.setFavorite(!channel.isFavorite());
            saveChannelState(channel);
            channelSettingsPopup.dismiss();
        });

        channelLockButton.setOnClickListener(view -> {
            // With no password set, the user first creates one. The lock is left unchanged, so
            // they press the button again to lock.
            if (isPasswordNotSet()) {
                showNewPasswordDialog();
            } else {
                if (channel.isLocked()) {
                    showChannelPasswordDialog(channel);
                } else {
                    // Adding a lock needs no password. Only removing one goes through
                    // showChannelPasswordDialog.
                    channel.setLocked(true);
                    saveChannelState(channel);
                    channelSettingsPopup.dismiss();
                }
            }
        });
    }

    /**
     * The id "-1" selects the full channel list, and any other id loads only that category's
     * channels. In both branches an empty delivery is ignored, so the adapter keeps its previous
     * rows.
     */
    private void loadChannelsByCategory(String category) {
        boolean isAll = category.equals("-1");
        // Only the list asked for last is observed, so an earlier selection's list can't replace it.
        channelsViewModel.getAllChannels().removeObservers(this);
        channelsViewModel.getChannels().removeObservers(this);

        try {
            if (isAll) {
                channelsViewModel.loadAllChannels();
                channelsViewModel.getAllChannels().observe(this, streams -> {
                    if (!streams.isEmpty()) {
                        channelAdapter.setChannels(streams);
                        channelAdapter.notifyDataSetChanged();
                        refreshChannelSelection();
                        // autoPlayPending makes only the first non-empty delivery auto-play a channel.
                        // Later deliveries just refresh the list.
                        if (autoPlayPending) {
                            autoPlayPending = false;
                            selectChannel(selectedChannelIndex);
                        }
                    }
                });
            } else {
                channelsViewModel.loadChannels(category);
                channelsViewModel.getChannels().observe(this, allStreams -> {
                    if (!allStreams.isEmpty()) {
                        channelAdapter.setChannels(allStreams);
                        channelAdapter.notifyDataSetChanged();
                        refreshChannelSelection();
                        if (autoPlayPending) {
                            autoPlayPending = false;
                            selectChannel(selectedChannelIndex);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * movedPosition is a one-element array so the lambdas can update the row index as the user
     * moves the same category up or down several times in one popup session.
     */
    private void showCategorySettings(int position) {
        final int[] movedPosition = {position};
        categorySettingsPopup.showAtLocation(playerView, Gravity.CENTER, 0, 0);
        categoryUpButton.setOnClickListener(v -> {
            // The up button swaps the category with the one above it. For example, from row 3 the
            // previous row gets position 3, the moved one gets position 2, and the tracked row
            // becomes 2. Row 0 cannot move up.
            if (movedPosition[0] > 0) {
                Category previous = categoryAdapter.getCategory(movedPosition[0] - 1);
                Category moved = categoryAdapter.getCategory(movedPosition[0]);
                previous.setPosition(movedPosition[0]);
                moved.setPosition(movedPosition[0] - 1);
                updateCategory(previous);
                updateCategory(moved);
                movedPosition[0]--;
            }
            // After a move, the channel list is reloaded for the category at selectedCategoryIndex
            // as the adapter now orders it.
            loadChannelsByCategory(categoryAdapter.getCategory(selectedCategoryIndex).getId());
            refreshChannelSelection();
        });
        categoryDownButton.setOnClickListener(v -> {
            // The down button mirrors the up button, and the last row cannot move down.
            if (movedPosition[0] < categoryAdapter.getCount() - 1) {
                Category next = categoryAdapter.getCategory(movedPosition[0] + 1);
                Category moved = categoryAdapter.getCategory(movedPosition[0]);
                next.setPosition(movedPosition[0]);
                moved.setPosition(movedPosition[0] + 1);
                updateCategory(next);
                updateCategory(moved);
                movedPosition[0]++;

            }
        });


        // The label reflects the lock state of the row the popup was opened on.
        if (categoryAdapter.getCategory(position).isLocked()) {
            categoryLockButton.setText(getResources().getString(R.string.remove_lock));
        } else {
            categoryLockButton.setText(getResources().getString(R.string.add_lock));
        }

        // The lock listener acts on the moved position tracked above.
        categoryLockButton.setOnClickListener(view -> {
            if (isPasswordNotSet()) {
                showNewPasswordDialog();
            } else {
                if (categoryAdapter.getCategory(movedPosition[0]).isLocked()) {
                    showCategoryPasswordDialog(categoryAdapter.getCategory(movedPosition[0]));
                } else {
                    categoryAdapter.getCategory(movedPosition[0]).setLocked(true);
                    updateCategory(categoryAdapter.getCategory(movedPosition[0]));
                    categorySettingsPopup.dismiss();
                }
            }
        });
    }

    /**
     * Persists the channel through its view model and records a ChannelState keyed by the stream
     * id as a string, with its position, favourite and lock flags, and a final argument of 1. It
     * then refreshes the list so the new flags show.
     */
    private void saveChannelState(Channel channel) {

        channelsViewModel.updateChannel(channel);
        ChannelState channelState = new ChannelState(channel.getStreamId().toString(), channel.getPosition(), channel.isFavorite(), channel.isLocked(), 1);
        channelStateViewModel.insertState(channelState);
        channelAdapter.notifyDataSetChanged();

    }

    /**
     * Hides the overlay and cancels the current channelSelectRunnable, which also stops a pending
     * digit ticker, since removeCallbacks ignores the token. It then fills and shows the overlay,
     * starts the EPG request, and schedules a new 8-second hide.
     */
    final void showChannelDetails(int position) {
        channelDetailsLayout.setVisibility(View.GONE);
        handler.removeCallbacks(channelSelectRunnable);
        // Pads to three digits. For example, position 4 shows as "005".
        mChannelNumber.setText(String.format(Locale.ENGLISH, "%03d", (position + 1)));
        mChannelName.setText(channelAdapter.getChannel(position).getName());
        // The group label comes from selectedCategoryIndex, not from the channel's own category
        // id.
        mChannelGroup.setText(categoryAdapter.getCategory(selectedCategoryIndex).getName());
        String imageUrl = channelAdapter.getChannel(position).getImage();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo)
                .centerCrop();

        // Loaded with the application context, with centre crop. The app logo is shown while
        // loading and when the image fails.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext())
                .load(imageUrl);
        requestBuilder.apply(options);
        requestBuilder.into(mChannelImage);

        channelDetailsLayout.setVisibility(View.VISIBLE);
        loadEpg(channelAdapter.getChannel(position).getStreamId().toString());

        channelSelectRunnable = () -> channelDetailsLayout.setVisibility(View.GONE);
        // Replacing the field means the next removeCallbacks on channelSelectRunnable cancels this
        // hide task.
        handler.postDelayed(channelSelectRunnable, 8000);
    }

    final void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        menuLayout2.setVisibility(View.GONE);
    }

    /**
     * Undoes showSearch. Clearing the text resets the channel filter, and the category list
     * becomes visible again.
     */
    final void hideSearch() {
        searchView.setVisibility(View.GONE);
        searchEditText.setText("");
        searchView.clearFocus();
        packagesRV.setVisibility(View.VISIBLE);
    }

    /**
     * The category list is hidden while searching, so results from the channel filter take its
     * place.
     */
    private void showSearch() {

        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        packagesRV.setVisibility(View.GONE);

    }

    /**
     * Checks only menuLayout. showMenu and hideMenu always change it together with menuLayout2.
     */
    private boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    private void initCategorySettings() {
        View contentView = getLayoutInflater().inflate(R.layout.category_settings, null, false);
        // The fourth argument makes the popup focusable, so remote keys go to its buttons. Touches
        // outside it dismiss it.
        categorySettingsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categorySettingsPopup.setOutsideTouchable(true);
        categorySettingsPopup.setTouchable(true);
        // A background drawable is set, which PopupWindow needs on older Android versions for
        // outside touches to dismiss it.
        categorySettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        categoryLockButton = contentView.findViewById(R.id.btn_lock);
        categoryUpButton = contentView.findViewById(R.id.button_up);
        categoryDownButton = contentView.findViewById(R.id.button_down);
    }

    private void initChannelSettings() {
        View contentView = getLayoutInflater().inflate(R.layout.channel_settings, null, false);
        channelSettingsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        channelSettingsPopup.setOutsideTouchable(true);
        channelSettingsPopup.setTouchable(true);
        channelSettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        favoriteButton = contentView.findViewById(R.id.btn_favorite);
        channelLockButton = contentView.findViewById(R.id.btn_lock);
    }

    /**
     * Restyles the SearchView's inner text field and icons through androidx's own view ids.
     * setIconified(false) keeps it expanded, and clearFocus stops the keyboard from opening at
     * start.
     */
    private void initSearchView() {
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.grey_light));
        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        searchClose.setImageResource(R.drawable.ic_close_white_24dp);
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_white_24dp);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String newText) {

                // Returning false leaves submit handling to the SearchView's default behaviour.
                // Filtering has already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the channel list on every keystroke, and returning true marks the change
                // as handled.
                channelAdapter.getFilter().filter(newText);
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showKeyboard(searchEditText);
            }
        });
    }

    /**
     * Acts only for the track button, only when no track dialog is already open, and only when
     * TrackUtils reports a selector with selectable tracks.
     */
    public void setSelectTracksButtonClick(View view) {
        if (view == selectTracksButton
                && !trackSelectionPending
                && TrackUtils.isSelectable(trackSelector)) {
            trackSelectionPending = true;
            TrackUtils.showSelectionDialog(
                    trackSelector,
                    dialogInterface -> trackSelectionPending = false).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Turns raw touches into menu toggles and swipe callbacks for onTouchEvent.
     */
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true from onDown keeps the detector tracking the gesture, so taps and
            // flings are reported.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // A tap toggles the menu: it opens when closed and closes when open.
            if (!isMenuVisible()) {
                showMenu();
            } else {
                hideMenu();
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
            boolean handled = false;
            try {
                float diffY = motionEvent2.getY() - motionEvent1.getY();
                float diffX = motionEvent2.getX() - motionEvent1.getX();
                // The larger axis decides the direction, and both the distance and the speed must
                // exceed 100. For example, diffX -150, diffY 40 and velocityX -300 count as a left
                // swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        handled = true;
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                        handled = true;
                    }
                }

            } catch (Exception exception) {
                // Any exception while reading the events is logged, and the fling is reported as
                // not handled.
                Log.e("TAG", exception.getMessage());
                exception.printStackTrace();
            }

            return handled;
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles only key-down events. Keys it does not consume go to super, so focused lists and
     * popups still get them. The checks run in this order: back, center or enter, left or right,
     * down, up, then the digits.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes search first, then the menu. With both closed it releases the player and
            // finishes the activity. That case does not return, so the event still reaches super.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (isSearchVisible()) {
                    hideSearch();
                    return true;
                }
                if (isMenuVisible()) {
                    hideMenu();
                    return true;
                } else {
                    if (playerView != null) {
                        releasePlayer();
                    }
                    finish();
                }
            }

            // Opens the menu only when it is closed. With the menu open, the key goes to super so
            // the focused list row is clicked.
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    showMenu();
                    return true;
                }
            }

            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                // Left or right only reveals the details overlay when the menu is closed, the
                // overlay is hidden and no typed number waits on channelSelectRunnable. It then
                // restarts the 8-second hide.
                if (!isMenuVisible() && channelDetailsLayout.getVisibility() == View.GONE && digitBuffer.isEmpty()) {
                    channelDetailsLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(channelSelectRunnable);
                    channelSelectRunnable = () -> channelDetailsLayout.setVisibility(View.GONE);
                    handler.postDelayed(channelSelectRunnable, 8000);
                }
            }

            // Down moves to the previous channel and wraps at the start. With 10 channels, index 0
            // becomes 9.
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && !isMenuVisible()) {

                selectedChannelIndex = (selectedChannelIndex == 0 ? channelAdapter.getCount() : selectedChannelIndex) - 1;
                selectChannel(selectedChannelIndex);
                refreshChannelSelection();
                return true;
            }

            if ((KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) && !isMenuVisible()) {
                // Up moves to the next channel and wraps at the end. With 10 channels, index 9
                // becomes 0.
                selectedChannelIndex = (selectedChannelIndex == channelAdapter.getCount() - 1) ? 0 : selectedChannelIndex + 1;
                selectChannel(selectedChannelIndex);
                refreshChannelSelection();
                return true;
            }

            if ((KeyEvent.KEYCODE_0 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                // A leading zero starts the timer, because "0" parses to 0 and -1 is never past
                // the end. A second digit such as 5 makes "05", which selects channel 5. A lone 0
                // is dropped when the timer fires, since index -1 fails the range check.
                digitBuffer += "0";
                search_key.setText(digitBuffer);
                // Rejects a number past the list end before starting the timer. With 10 channels,
                // "12" gives 11 > 9, so the overlay shows the message. The digits are dropped, so
                // the next key starts a new number.
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            // The same steps as the 0 key, appending "1". All ten digit blocks differ only in the
            // character appended.
            if ((KeyEvent.KEYCODE_1 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "1";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_2 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "2";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_3 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "3";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_4 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "4";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_5 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "5";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_6 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "6";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_7 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "7";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_8 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "8";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }

            if ((KeyEvent.KEYCODE_9 == event.getKeyCode()) && !isMenuVisible()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                digitBuffer += "9";
                search_key.setText(digitBuffer);
                if (Integer.parseInt(digitBuffer) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText("No exist data");
                    digitBuffer = "";
                } else {
                    startDigitSearch();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each touch first. Only touches it does not consume reach the
        // default handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Follows the same order as the back key in dispatchKeyEvent: search first, then the menu,
     * then release and finish.
     */
    @Override
    public void onBackPressed() {
        if (isSearchVisible()) {
            hideSearch();
        } else if (isMenuVisible()) {
            hideMenu();
        } else {
            if (playerView != null) {
                releasePlayer();
            }
            finish();
        }
    }

    /**
     * Public so the channel list's click handling can call it. It records the clicked index before
     * selectChannel decides whether to play the channel or ask for the password.
     */
    public void onChannelItemClick(AdapterView<?> adapterView, int position) {
        selectedChannelIndex = position;
        refreshChannelSelection();
        selectChannel(position);
    }

    @OnClick({R.id.imageview_search})
    public void onSearchButtonClick() {
        showSearch();
    }

    /**
     * A long press opens channel settings for the row instead of playing it. Returning true
     * consumes the event.
     */
    public boolean onLongChannelItemClick(AdapterView<?> adapterView, int position) {
        showChannelSettings(channelAdapter.getChannel(position));
        return true;
    }

    public boolean onLongCategoryItemClick(AdapterView<?> adapterView, int position) {
        showCategorySettings(position);
        return true;
    }

    /**
     * An unlocked category loads its channels and moves focus to the first one. A locked category
     * asks for the password if one is set, and otherwise opens the create-password dialog first.
     */
    public void onPackageItemClick(AdapterView<?> adapterView, int position) {
        Category category = categoryAdapter.getCategory(position);
        if (!category.isLocked()) {
            selectedCategoryIndex = position;
            selectedChannelIndex = 0;
            loadChannelsByCategory(category.getId());
            refreshChannelSelection();
            channelsRV.requestFocus();
            channelsRV.setSelection(0);
        } else if (!isPasswordNotSet()) {
            showCategoryPasswordDialogAt(category, position);
        } else {
            showNewPasswordDialog();
        }
    }

    /**
     * The order matters here. The layout must be set before ButterKnife binds views, injection
     * must run before the view models are built from the factory, and the adapters must exist
     * before observeData's observer can write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        AndroidInjection.inject(this);
        ButterKnife.bind(this);
        apiService = RetrofitClient.getRetrofit().create(ApiService.class);
        // Compares by identity, so the shared manager is installed once and later instances leave
        // it in place.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        selectedChannelIndex = 0;
        selectedCategoryIndex = 1;
        // Starts with default track parameters. After the first release they are replaced by
        // whatever the last player's selector held.
        trackSelectorParameters = new DefaultTrackSelector
                .ParametersBuilder()
                .build();
        channelsViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);
        categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryViewModel.class);
        channelStateViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelStateViewModel.class);

        channelAdapter = new LiveAdapter(LiveActivity.this);
        categoryAdapter = new LiveCatAdapter(LiveActivity.this);
        channelsRV.setAdapter(channelAdapter);
        packagesRV.setAdapter(categoryAdapter);
        gestureDetector = new GestureDetector(this, new SwipeGestureListener());

        observeData();
        initChannelSettings();
        initCategorySettings();
        initSearchView();

    }

    /**
     * Enabled only while a player exists and TrackUtils reports that its selector has tracks to
     * choose.
     */
    private void updateTrackButton() {
        selectTracksButton.setEnabled(player != null && TrackUtils.isSelectable(trackSelector));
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
     * Rewrites the stored order of every category to match the adapter's current order. The
     * category at index i gets position i, so the third row gets position 2. The lock flags are
     * kept, and the states are copied back onto the Category objects by id before saving.
     */
    final void saveChannelOrder() {
        List<ChannelState> channelStateList = new ArrayList<>();
        List<Category> categories = categoryAdapter.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            ChannelState channelState = new ChannelState(categories.get(i).getId(), i, true, categories.get(i).isLocked(), 2);
            channelStateList.add(channelState);
        }
        channelStateViewModel.insertStates(channelStateList);
        for (ChannelState channelState : channelStateList) {
            for (Category category : categories) {
                if (channelState.getId().equals(category.getId())) {
                    category.setPosition(channelState.getPosition());
                    category.setLocked(channelState.isLocked());
                }
            }
        }
        categoryViewModel.updateCategories(categories);
    }

    /**
     * On API levels above 23 the view resumes here and is paused and released in onStop. On 23 and
     * below, onPause does both.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player released in onPause or onStop is built again for the channel it played.
        if (player == null && playingChannel != null) {
            playChannel(playingChannel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released when the activity pauses.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On API levels above 23 the player is released only when the activity stops, so it keeps
        // playing while merely paused.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the current selector's parameters so the next player starts with them. Without a
     * selector, the old saved value is kept.
     */
    private void saveTrackSelectionParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * Keeps the track button in step with the player and retries after playback errors.
     */
    private class PlayerEventListener
            implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateTrackButton();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // A repeat mode change while an error is pending also triggers a retry.
            if (player.getPlayerError() != null) {
                player.retry();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every playback error retries the prepared source at once, so a stream that keeps
            // failing keeps being retried.
            player.retry();
        }
    }

    /**
     * Maps renderer errors from decoder start-up to specific messages, and all other errors to the
     * generic one.
     */
    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was started. The message then separates a
                    // failure to query decoders, a required secure decoder, and no decoder for the
                    // MIME type. With codecInfo set, it names the codec that failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder,
                                            decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            // The message is returned with 0 as the integer half of the pair.
            return Pair.create(0, errorString);
        }
    }
}
