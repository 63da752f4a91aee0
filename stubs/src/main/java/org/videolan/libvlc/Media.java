// Stand-in for org.videolan.libvlc.Media: the address of what a MediaPlayer plays.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    /**
     * The LibVLC is ignored here, whereas libVLC creates each Media inside that native instance.
     */
    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
