/*
 * onCreate injects members through the application, so injected fields are ready before
 * onHandleIntent runs for any queued intent.
 */
package com.selravan.plus360home;

import android.app.IntentService;

import com.selravan.plus360home.model.InjectionUtil;

public abstract class InjectingIntentService extends IntentService {
    public InjectingIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InjectionUtil.inject(this, getApplication());
    }
}
