// Stand-in for org.videolan.libvlc.IVLCVout: the video output of a MediaPlayer.
package org.videolan.libvlc;

public interface IVLCVout {
    /**
     * libVLC's interface has more methods; only this one is declared here.
     */
    void detachViews();
}
