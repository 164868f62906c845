package com.selravan.plus360home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selravan.plus360home.model.InjectionUtil;

public abstract class InjectingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so restored fragments and subclasses find their members set.
        InjectionUtil.inject(this, getApplication());
        super.onCreate(savedInstanceState);
    }
}
