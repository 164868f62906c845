/*
 * Calendar screen that switches between a calendar view and a list view in the same fragment
 * container, carrying one CalendarViewModel across each switch. It starts with a CalendarFragment
 * from createFragment and applies the background helper after the parent's onCreate. Two public
 * methods replace whatever fragment the container holds with the other view.
 */
package com.selravan.plus360home.activities.student;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.CalendarFragment;
import com.selravan.plus360home.fragments.student.CalendarListFragment;
import com.selravan.plus360home.model.CalendarViewModel;
import com.selravan.plus360home.utils.BackgroundUtil;

public class CalendarActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new CalendarFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BackgroundUtil.applyBackground(findViewById(R.id.fragmentContainer), null);
    }

    public void replaceCalendarWithList(CalendarViewModel calendarViewModel) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A fresh fragment is built on every switch, and the model passed in is what carries state
        // over from the previous view.
        CalendarListFragment calendarListFragment = new CalendarListFragment();
        calendarListFragment.setCalendarViewModel(calendarViewModel);

        // No back-stack entry is added, so Back leaves the screen rather than returning to the
        // previous view.
        ft.replace(R.id.fragmentContainer, calendarListFragment);
        // commit schedules the replacement instead of running it at once. Committing after the
        // activity's state has been saved throws IllegalStateException.
        ft.commit();
    }

    public void replaceListWithCalendar(CalendarViewModel calendarViewModel) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Mirror of replaceCalendarWithList: a new fragment receives the shared model before it
        // takes over the container.
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setCalendarViewModel(calendarViewModel);

        ft.replace(R.id.fragmentContainer, calendarFragment);
        ft.commit();
    }
}
