/*
 * Base fragment that fills its injected members when it is attached and inflates the layout a
 * subclass names by resource id.
 */
package com.selravan.plus360home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.model.InjectionUtil;

public abstract class InjectingFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on each attach, after the base attach, with the attaching context.
        InjectionUtil.inject(this, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getViewResourceId(), container, false);
    }

    protected abstract int getViewResourceId();
}
