/*
 * Injects members through the application in onCreate, after the framework's own setup in
 * super.onCreate.
 */
package com.selravan.plus360home;

import android.app.Service;

import com.selravan.plus360home.model.InjectionUtil;

public abstract class InjectingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        InjectionUtil.inject(this, getApplication());
    }
}
