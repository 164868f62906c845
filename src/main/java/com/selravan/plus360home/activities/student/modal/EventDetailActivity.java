/*
 * Shows one event as a modal screen. createIntent stores the Event as a Serializable extra, and
 * createFragment reads it back under the same key to build the EventDetailFragment, with the same
 * window background and back transition as the other modal detail screens.
 */
package com.selravan.plus360home.activities.student.modal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.fragments.student.detail.EventDetailFragment;

public class EventDetailActivity extends AbstractModalActivity {

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(R.color.modalBackground);
    }

    @Override
    protected Fragment createFragment() {
        Event event = (Event) getIntent().getSerializableExtra(EventDetailFragment.EXTRA_EVENT);
        return EventDetailFragment.newInstance(event);
    }

    public static Intent createIntent(Context context, Event event) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        // No nested lists are converted here, so everything the Event references must itself be
        // serializable for this extra to work.
        intent.putExtra(EventDetailFragment.EXTRA_EVENT, event);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.crossfade_animate_from_activity);
    }
}
