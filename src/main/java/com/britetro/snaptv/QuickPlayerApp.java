/*
 * Application object that sets up AppUtils and then builds the Dagger component, which fills
 * androidInjector. Screens that call AndroidInjection.inject get their fields from that injector.
 * It also builds ExoPlayer renderer factories on request and hands out one DownloadTracker,
 * created on first use.
 */
package com.britetro.snaptv;

import android.app.Application;

import com.britetro.snaptv.di.DaggerAppComponent;
import com.britetro.snaptv.utils.AppUtils;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

public class QuickPlayerApp extends Application implements HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    private DownloadTracker downloadTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before injection and before any activity or receiver, so AppUtils.preferences is
        // ready by the time BootReceiver or MainActivity reads it.
        AppUtils.init(this);
        DaggerAppComponent.factory().create(this).inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /** Extension renderers, where the device has them, are preferred when asked for. */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // PREFER tries extension renderers before the built-in decoders. ON keeps them available
        // but only after the built-in ones.
        return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public DownloadTracker getDownloadTracker() {
        // Built on the first call; every later call returns the same instance.
        if (downloadTracker == null) {
            downloadTracker = new DownloadTracker(this);
        }
        return downloadTracker;
    }
}
