/*
 * Looks up completed downloads by URI. The constructor opens ExoPlayer's download index through an
 * ExoDatabaseProvider. getDownloadRequest then walks only the completed entries in order and
 * returns the request of the first one whose URI equals the given one.
 */
package com.britetro.snaptv;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadRequest;

/** Finds a stream among those downloaded to this device. */
public class DownloadTracker {

    private final DefaultDownloadIndex downloadIndex;

    DownloadTracker(Context context) {
        downloadIndex = new DefaultDownloadIndex(new ExoDatabaseProvider(context));
    }

    /** The completed download of this URI, or null when there is none. */
    public DownloadRequest getDownloadRequest(Uri uri) {
        // Try-with-resources closes the cursor on every path, including the early return. Any
        // exception while reading the index is swallowed, and the method falls through to null,
        // just as when nothing matches.
        try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                if (cursor.getDownload().request.uri.equals(uri)) {
                    return cursor.getDownload().request;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
