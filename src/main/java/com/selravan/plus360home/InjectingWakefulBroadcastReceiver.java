/*
 * Each onReceive injects members from the given context, so subclasses should call super before
 * using injected fields or starting wakeful work.
 */
package com.selravan.plus360home;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.selravan.plus360home.model.InjectionUtil;

public abstract class InjectingWakefulBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        InjectionUtil.inject(this, context);
    }
}
