/*
 * Offers a track picker for an ExoPlayer DefaultTrackSelector. isSelectable and the dialog both
 * scan the selector's current mapped track info through labelOf, so they agree on which video,
 * audio and text renderers count. That info is null until the selector has mapped tracks for a
 * loaded item, and until then nothing is offered. The caller's dismiss listener fires once: from
 * the list dialog when nothing is picked, or from ExoPlayer's track dialog after a pick.
 */
package com.britetro.snaptv.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bm.portal.tv.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class TrackUtils {

    public static boolean isSelectable(DefaultTrackSelector trackSelector) {
        // A null selector counts as nothing to pick.
        MappedTrackInfo info = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            for (int i = 0; i < info.getRendererCount(); i++) {
                if (labelOf(info, i) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static DialogFragment showSelectionDialog(DefaultTrackSelector trackSelector,
                                                     DialogInterface.OnDismissListener onDismiss) {
        // Returned unshown, so the caller shows the fragment through a FragmentManager.
        SelectionDialog dialog = new SelectionDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismiss = onDismiss;
        return dialog;
    }

    // The label of a video, audio or text renderer that has tracks; 0 for any other.
    private static int labelOf(MappedTrackInfo info, int renderer) {
        // A renderer with no track groups is left out even when its type would qualify.
        if (info.getTrackGroups(renderer).length == 0) {
            return 0;
        }
        switch (info.getRendererType(renderer)) {
            case C.TRACK_TYPE_VIDEO:
                return R.string.track_video;
            case C.TRACK_TYPE_AUDIO:
                return R.string.track_audio;
            case C.TRACK_TYPE_TEXT:
                return R.string.track_text;
            default:
                return 0;
        }
    }

    // Lists the selectable renderers; the picked one opens ExoPlayer's track dialog (with "None"
    // to turn the type off), which applies the choice to the selector and reports its own dismissal.
    public static class SelectionDialog extends DialogFragment {
        DefaultTrackSelector trackSelector;
        DialogInterface.OnDismissListener onDismiss;
        private boolean picked;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
            List<Integer> renderers = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // renderers and names grow in step, so the clicked index picks both the renderer index
            // and its title.
            for (int i = 0; info != null && i < info.getRendererCount(); i++) {
                if (labelOf(info, i) != 0) {
                    renderers.add(i);
                    names.add(getString(labelOf(info, i)));
                }
            }
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.select_tracks)
                    .setItems(names.toArray(new String[0]), (d, which) -> {
                        // Set before the list dialog closes after the click, so onDismiss below
                        // skips the listener and lets the track dialog's own dismissal report it.
                        picked = true;
                        Dialog tracks = new TrackSelectionDialogBuilder(context, names.get(which),
                                trackSelector, renderers.get(which)).setShowDisableOption(true).build();
                        tracks.setOnDismissListener(onDismiss);
                        tracks.show();
                    })
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // When nothing was picked, this is the only dismissal the caller hears of.
            if (!picked && onDismiss != null) {
                onDismiss.onDismiss(dialog);
            }
        }
    }
}
