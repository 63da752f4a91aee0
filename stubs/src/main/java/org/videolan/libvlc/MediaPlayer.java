// Stand-in for org.videolan.libvlc.MediaPlayer: "plays" a media by fetching its URI over HTTP and reports the events on the main thread; it renders nothing, so views and scale are not kept.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {

    public enum ScaleType { SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean playing;
    private int session;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
    }

    /** Opening now; Playing when the media's URI answers 200 to a GET, else EncounteredError. */
    public void play() {
        if (media == null) return;
        final int current = ++session;
        final String uri = media.getUri().toString();
        playing = false;
        main.post(() -> notify(Event.Opening));
        // Nothing is decoded or drawn, so a 200 answer alone counts as playing. libVLC reports
        // Playing only once it starts playing the media.
        Thread thread = new Thread(() -> {
            int type = Event.EncounteredError;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                if (connection.getResponseCode() == 200) type = Event.Playing;
                connection.disconnect();
            } catch (Exception ignored) {
            }
            final int result = type;
            main.post(() -> {
                if (current != session) return;
                playing = result == Event.Playing;
                notify(result);
            });
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void notify(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }

    /**
     * No Paused event is sent here, unlike libVLC, and any pending play result is dropped.
     */
    public void pause() {
        session++;
        playing = false;
    }

    /**
     * No Stopped event is sent here, unlike libVLC.
     */
    public void stop() {
        session++;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        stop();
        listener = null;
        media = null;
    }

    public IVLCVout getVLCVout() {
        return () -> {
        };
    }

    public void attachViews(VLCVideoLayout videoLayout, DisplayManager displayManager, boolean subtitles, boolean textureView) {
    }

    public void setVideoScale(ScaleType scaleType) {
    }
}
