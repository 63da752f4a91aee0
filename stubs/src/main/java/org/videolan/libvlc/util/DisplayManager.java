// Stand-in for org.videolan.libvlc.util.DisplayManager: the display that the video is attached to.
package org.videolan.libvlc.util;

import android.app.Activity;

public class DisplayManager {

    public DisplayManager(Activity activity, Object renderer, boolean textureView, boolean cloneMode, boolean benchmark) {
    }
}
