// Stand-in for org.videolan.libvlc.LibVLC (the real one loads native libraries only on Android).
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    /**
     * Context and options are ignored; libVLC builds its native instance from them.
     */
    public LibVLC(Context context, List<String> options) {
    }

    /** Nothing native to free here. */
    public void release() {
    }
}
