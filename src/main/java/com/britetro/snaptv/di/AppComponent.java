/*
 * Dagger root component, one per app, built by passing the Application to the factory so it can be
 * injected; it injects the app object and installs the per-screen injectors.
 */
package com.britetro.snaptv.di;

import android.app.Application;

import com.britetro.snaptv.QuickPlayerApp;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, InjectorsModule.class})
public interface AppComponent {

    void inject(QuickPlayerApp app);

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Application application);
    }
}
