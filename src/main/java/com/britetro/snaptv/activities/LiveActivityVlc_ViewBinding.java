/*
 * Connects a LiveActivityVlc layout to the activity's view fields and routes list and button
 * events back to its handler methods. The constructor looks up every view by id and fails at once
 * if a required one is missing or has the wrong type. It keeps the three views that got listeners
 * so unbind can detach them. unbind may run only once: it nulls every field, and a second call
 * throws.
 */
package com.britetro.snaptv.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bm.portal.tv.R;

import org.videolan.libvlc.util.VLCVideoLayout;

public class LiveActivityVlc_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value marks the bindings as
   * already released.
   */
  private LiveActivityVlc target;

  /**
   * The channel list view, kept so its click and long-click listeners can be removed in unbind.
   */
  private View channelsView;

  /**
   * The category list view, kept for the same listener cleanup as channelsView.
   */
  private View categoriesView;

  /**
   * The search icon view, kept so its click listener can be detached in unbind.
   */
  private View searchButtonView;

  public LiveActivityVlc_ViewBinding(final LiveActivityVlc target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is absent from source. A
    // layout that drops one of these ids therefore fails here at bind time, not later with a null
    // field.
    target.mRootView = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootView'");
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menuLayout, "field 'menuLayout'", ConstraintLayout.class);
    target.menuLayout2 = Utils.findRequiredViewAsType(source, R.id.menuLayout2, "field 'menuLayout2'", ConstraintLayout.class);
    target.channelDetailsLayout = Utils.findRequiredViewAsType(source, R.id.detailsLayout, "field 'channelDetailsLayout'", ConstraintLayout.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    // The VLC video surface. Typed lookups also throw when the view exists but is not of the
    // requested class.
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", VLCVideoLayout.class);
    target.search_key = Utils.findRequiredViewAsType(source, R.id.search_key, "field 'search_key'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.mChannelNumber = Utils.findRequiredViewAsType(source, R.id.tv_channel_number, "field 'mChannelNumber'", TextView.class);
    target.mChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'mChannelName'", TextView.class);
    target.mChannelGroup = Utils.findRequiredViewAsType(source, R.id.tv_channel_group, "field 'mChannelGroup'", TextView.class);
    target.mChannelImage = Utils.findRequiredViewAsType(source, R.id.tv_channel_image, "field 'mChannelImage'", ImageView.class);
    target.epgTitle = Utils.findRequiredViewAsType(source, R.id.epg_title, "field 'epgTitle'", TextView.class);
    target.epgDescription = Utils.findRequiredViewAsType(source, R.id.epg_description, "field 'epgDescription'", TextView.class);
    target.epgStart = Utils.findRequiredViewAsType(source, R.id.epg_start, "field 'epgStart'", TextView.class);
    target.epgEnd = Utils.findRequiredViewAsType(source, R.id.epg_end, "field 'epgEnd'", TextView.class);
    // This one view serves as the channelsRV field and as the source of both list callbacks. It is
    // looked up once, and its description names all three uses.
    view = Utils.findRequiredView(source, R.id.live_channels, "field 'channelsRV', method 'onChannelItemClick', and method 'onLongChannelItemClick'");
    target.channelsRV = Utils.castView(view, R.id.live_channels, "field 'channelsRV'", ListView.class);
    channelsView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the adapter view and the position are forwarded; the clicked row view and the row
        // id are dropped.
        target.onChannelItemClick(p0, p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The handler's boolean becomes the long-click result. Returning true consumes the press,
        // so no ordinary item click follows it.
        return target.onLongChannelItemClick(p0, p2);
      }
    });
    // The category list gets the same pair of listeners, pointed at the package and category
    // handlers.
    view = Utils.findRequiredView(source, R.id.live_categories, "field 'packagesRV', method 'onPackageItemClick', and method 'onLongCategoryItemClick'");
    target.packagesRV = Utils.castView(view, R.id.live_categories, "field 'packagesRV'", ListView.class);
    categoriesView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onPackageItemClick(p0, p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        return target.onLongCategoryItemClick(p0, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_search, "method 'onSearchButtonClick'");
    searchButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread. A quick double press therefore runs onSearchButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    LiveActivityVlc target = this.target;
    // The target is read and then nulled, so a second unbind throws instead of repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views of this layout.
    target.mRootView = null;
    target.menuLayout = null;
    target.menuLayout2 = null;
    target.channelDetailsLayout = null;
    target.loadingProgress = null;
    target.mVideoLayout = null;
    target.search_key = null;
    target.searchView = null;
    target.mChannelNumber = null;
    target.mChannelName = null;
    target.mChannelGroup = null;
    target.mChannelImage = null;
    target.epgTitle = null;
    target.epgDescription = null;
    target.epgStart = null;
    target.epgEnd = null;
    target.channelsRV = null;
    target.packagesRV = null;

    ((AdapterView<?>) channelsView).setOnItemClickListener(null);
    ((AdapterView<?>) channelsView).setOnItemLongClickListener(null);
    // The two listeners just removed capture target. Only after detaching them is the stored view
    // reference released.
    channelsView = null;
    ((AdapterView<?>) categoriesView).setOnItemClickListener(null);
    ((AdapterView<?>) categoriesView).setOnItemLongClickListener(null);
    categoriesView = null;
    // The search icon's debounced listener is detached in the same way.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
