/*
 * Reorders schedule entries by marking period and joins strings with commas. sortByMarkingPeriod
 * clones every entry once per marking period it lists, gives each clone just that one period,
 * groups the clones by period and returns the groups in key order.
 */
package com.selravan.plus360home.utils;

import android.util.Log;

import com.selravan.plus360home.beans.Schedule;
import com.selravan.plus360home.beans.ScheduleEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScheduleUtil {

    private ScheduleUtil() {
    }

    public static List<ScheduleEntry> sortByMarkingPeriod(Schedule schedule) {
        List<ScheduleEntry> entries = schedule.getSchedule();
        Map<String, List<ScheduleEntry>> duplicateStore = new HashMap<>();

        for (ScheduleEntry item : entries) {
            // An entry in "Q1" and "Q2" yields two clones, one under each key; an entry with no
            // marking periods is dropped.
            for (String markingPeriod : item.getMarkingPeriods()) {
                List<String> tempList = new LinkedList<>();
                tempList.add(markingPeriod);

                ScheduleEntry temp = null;
                try {
                    temp = (ScheduleEntry) item.clone();
                } catch (CloneNotSupportedException e) {
                    Log.e("ScheduleUtil", "Error cloning entry: ", e);
                }
                temp.setMarkingPeriods(tempList);

                List<ScheduleEntry> itemsDuplicate = duplicateStore.get(markingPeriod);
                if (itemsDuplicate == null) {
                    itemsDuplicate = new LinkedList<>();
                    duplicateStore.put(markingPeriod, itemsDuplicate);
                }

                itemsDuplicate.add(temp);
            }
        }

        List<ScheduleEntry> sortedList = new LinkedList<>();

        Set<String> keys = duplicateStore.keySet();
        List<String> sortedKeys = new ArrayList<>(keys);
        // Keys sort as plain strings, so "Q10" comes before "Q2"; within a group entries keep
        // their input order.
        Collections.sort(sortedKeys);

        for(String key : sortedKeys) {
            sortedList.addAll(duplicateStore.get(key));
        }

        return sortedList;
    }

    public static String createCommaSeparatedString(List<String> notes) {
        StringBuilder sb = new StringBuilder();
        for (String note : notes) {
            // Separators go only between items: ["a","b"] gives "a, b" and an empty list gives "".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(note);
        }
        return sb.toString();
    }
}
