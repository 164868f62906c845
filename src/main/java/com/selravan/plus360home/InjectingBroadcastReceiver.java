/*
 * Injection happens on every broadcast, using the supplied context, so overriding subclasses need
 * to call super.onReceive before touching injected fields.
 */
package com.selravan.plus360home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selravan.plus360home.model.InjectionUtil;

/**
 * Injects BroadcastReceiver's members.
 */
public abstract class InjectingBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        InjectionUtil.inject(this, context);
    }
}
