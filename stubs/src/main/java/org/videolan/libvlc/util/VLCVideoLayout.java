// Stand-in for org.videolan.libvlc.util.VLCVideoLayout: the layout that a MediaPlayer shows its video in.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
