/*
 * Keeps the current period of a schedule list highlighted by scheduling an AlarmManager broadcast
 * at the next start or end time. Each tick first applies the on/off action chosen by the previous
 * tick, then scans forward to pick the next boundary, updating turnOn and periodIndex and
 * scheduling one alarm. The constructor registers the receiver and runs the first tick; stopAlarm
 * cancels the alarm and unregisters. The fragment is held weakly, so highlight calls are dropped
 * once it is gone.
 */
package com.selravan.plus360home.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selravan.plus360home.beans.ScheduleEntry;
import com.selravan.plus360home.fragments.student.ScheduleFragment;
import com.selravan.plus360home.model.Period;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HighlightManager {

    private final String ACTION_HIGHLIGHT_TICK =
            "com.selravan.plus360home.utils.HighlightManager.ACTION_HIGHLIGHT_TICK";
    private List<Period> periods;
    /**
     * Index of the period the pending alarm belongs to; it never moves backwards, because
     * findRelevantPeriod starts its scan here and only assigns larger or equal indices.
     */
    private int periodIndex;
    /**
     * Action for the pending alarm: true means it fires at the period's start and highlights it,
     * false means it fires at the end and clears it.
     */
    private boolean turnOn;
    /**
     * compareAndSet in disassembleReceiver lets only the first unregister call through after a
     * registration.
     */
    private AtomicBoolean receiverRegistered = new AtomicBoolean();
    private Context context;
    private WeakReference<ScheduleFragment> weakFragment;

    public HighlightManager(List<ScheduleEntry> schedule, ScheduleFragment scheduleFragment) {
        this.periods = generatePeriods(schedule);
        this.weakFragment = new WeakReference<>(scheduleFragment);
        this.context = scheduleFragment.getActivity();
        this.periodIndex = 0;
        startAlarm();
    }

    private List<Period> generatePeriods(final List<ScheduleEntry> schedule) {
        List<Period> periods = new LinkedList<>();

        for (ScheduleEntry se : schedule) {
            periods.add(new Period(se.getStartTime(), se.getEndTime()));
        }

        return periods;
    }

    public void configureReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HIGHLIGHT_TICK);
        context.registerReceiver(this.highlightTickReceiver, filter);
        receiverRegistered.set(true);
    }

    public void disassembleReceiver() {
        if (receiverRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(this.highlightTickReceiver);
        }
    }

    /**
     * The action decided on the previous tick must run before findRelevantPeriod overwrites turnOn
     * and periodIndex.
     */
    public void tickHighlight() {
        executeLastConfig();
        Period nextPeriod = findRelevantPeriod();
        if (nextPeriod != null) {
            startAlarm(nextPeriod);
        }
    }

    private void executeLastConfig() {
        if (turnOn) {
            turnPeriodOn(periodIndex);
            periods.get(periodIndex).setHighlighted(true);
        } else {
            turnPeriodOff();
            periods.get(periodIndex).setHighlighted(false);
        }
    }

    /**
     * With periods 9:00–9:50 and 10:00–10:50 at 9:55, period 0 is past and loses its highlight,
     * period 1 lies ahead, so turnOn becomes true and the alarm is set for 10:00; at 10:20 period
     * 1 is highlighted at once and the alarm goes to 10:50. Returns null once every period has
     * ended, so no further alarm is set.
     */
    private Period findRelevantPeriod() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        for (int i = periodIndex; i < periods.size(); i++) {
            Period period = periods.get(i);

            if (currentTime < period.getStartTime()) {
                turnOn = true;
                periodIndex = i;
                return periods.get(i);
            } else if (currentTime >= period.getStartTime() &&
                    currentTime <= period.getEndTime()) {
                if (!period.isHighlighted()) {
                    turnPeriodOn(i);
                }
                turnOn = false;
                periodIndex = i;
                return period;
            } else {
                if (period.isHighlighted()) {
                    turnPeriodOff();
                }
            }
        }
        return null;
    }

    private BroadcastReceiver highlightTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored; the comparison ignores case.
            if (!intent.getAction().equalsIgnoreCase(ACTION_HIGHLIGHT_TICK)) return;

            tickHighlight();
        }
    };

    private void startAlarm(Period period) {
        Intent intent = new Intent(ACTION_HIGHLIGHT_TICK);
        PendingIntent pendingIntent;
        // Request code 0 and the same action give an equal PendingIntent on every call, so each
        // set replaces the earlier alarm and stopAlarm can cancel it by rebuilding the same
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_MUTABLE);
        }

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (turnOn){
            manager.set(AlarmManager.RTC, period.getStartTime(), pendingIntent);
        }
        else {
            manager.set(AlarmManager.RTC, period.getEndTime(), pendingIntent);
        }
    }

    public void startAlarm() {
        if (periods.size() > 0) {
            configureReceiver();
            // Starting with turnOn false makes the first tick clear period 0 before the scan
            // decides the real state.
            setTurnOn(false);
            tickHighlight();
        }
    }

    public void stopAlarm() {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_HIGHLIGHT_TICK);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_MUTABLE);
        }
        // Cancels the alarm through a PendingIntent built like the one in startAlarm(Period), then
        // unregisters the receiver.
        manager.cancel(pendingIntent);
        disassembleReceiver();
    }

    private void turnPeriodOff() {
        ScheduleFragment fragment = weakFragment.get();
        if (fragment != null){
            fragment.unColorListIndex();
        }
    }

    private void turnPeriodOn(int periodIndex) {
        ScheduleFragment fragment = weakFragment.get();
        if (fragment != null){
            fragment.colorListIndex(periodIndex);
        }
    }

    public boolean containsPeriods() {
        return this.periods != null && this.periods.size() != 0;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }
}
