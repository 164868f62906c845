/*
 * At startup the application turns on StrictMode checks in developer builds and registers a logout
 * receiver with the local broadcast manager. It also builds the Guice modules. createModules reads
 * the REST endpoints, secret and user agent from resources and reads the stored endpoint and
 * district from app preferences. It passes these values to the REST module, so that module sees
 * whatever preferences hold at the moment createModules runs.
 */
package com.selravan.plus360home;

import android.content.IntentFilter;
import android.os.StrictMode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.AbstractModule;
import com.selravan.plus360home.database.DatabaseModule;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PreferencesModule;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.model.InjectingApplication;
import com.selravan.plus360home.rest.RestAdapterModule;
import com.selravan.plus360home.session.LogoutBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class HomeApplication extends InjectingApplication {
    public static final String ACTION_SELECT_DISTRICT = "com.selravan.plus360home.ACTION_SELECT_DISTRICT";
    public static final String ACTION_FINISH_STUDENT_ACTIVITIES = "com.selravan.plus360home.ACTION_FINISH_STUDENT_ACTIVITIES";
    public static final String CLIENT_ID = "Android";

    @Override
    public void onCreate() {
        super.onCreate();
        if (isDeveloperMode()) {
            configureStrictMode();
        }
        registerLogoutBroadcastReceiver();
    }

    private boolean isDeveloperMode() {
        return getResources().getBoolean(R.bool.developer_mode);
    }

    public void updateRestClientEndpoint() {
        // Delegates entirely to InjectingApplication.createInjector; nothing in this class is
        // reset first.
        super.createInjector();
    }

    @Override
    protected List<AbstractModule> createModules() {
        PreferencesModule preferencesModule = new PreferencesModule(this);
        // The facades are built directly from the preferences module's providers rather than
        // obtained by injection, so the stored values are read here, while the module list is
        // assembled.
        AppPreferenceFacade appPreferenceFacade =
                new AppPreferenceFacade(preferencesModule.provideApplicationSharedPreferences());
        UserPreferenceFacade userPreferenceFacade =
                new UserPreferenceFacade(preferencesModule.provideUserSharedPreferences());
        String districtConnectorEndpoint = getString(R.string.districtConnectorEndpoint);
        // The user endpoint and district id come from stored preferences; the district connector
        // endpoint, shared secret and user agent are fixed resource strings.
        String userEndpoint = appPreferenceFacade.getHacEndpoint();
        String sharedSecret = getString(R.string.sharedSecret);
        String userAgent = getString(R.string.userAgent);
        String districtId = appPreferenceFacade.getDistrictId();
        List<AbstractModule> modules = new ArrayList<AbstractModule>();
        modules.add(preferencesModule);
        modules.add(new RestAdapterModule(districtConnectorEndpoint, userEndpoint,
                                          sharedSecret, userAgent,
                                          appPreferenceFacade, userPreferenceFacade,
                                          isDeveloperMode(), districtId));
        modules.add(new DatabaseModule(this));
        modules.add(new AbstractModule() {
            @Override
            protected void configure() {
                // Binds this exact application instance, so classes that request HomeApplication
                // receive it.
                bind(HomeApplication.class).toInstance(HomeApplication.this);
            }
        });
        return modules;
    }

    private void configureStrictMode() {
        // The thread policy applies to the thread it is set on, which is the main thread during
        // onCreate. It flags every detectable violation, logging it and flashing the screen
        // without crashing.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                                           .detectAll()
                                           .penaltyLog()
                                           .penaltyFlashScreen()
                                           .build());
        // The VM policy only watches leaked SQLite objects and unclosed Closeables, but it kills
        // the process after logging a violation.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                                       .detectLeakedSqlLiteObjects()
                                       .detectLeakedClosableObjects()
                                       .penaltyLog()
                                       .penaltyDeath()
                                       .build());
    }

    private void registerLogoutBroadcastReceiver() {
        IntentFilter filter = LogoutBroadcastReceiver.createIntentFilter();
        // The receiver is registered for the life of the process and is never unregistered in this
        // class; only local broadcasts matching its filter reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(new LogoutBroadcastReceiver(), filter);
    }
}
