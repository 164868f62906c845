/*
 * Shows one attendance record as a modal screen. createIntent stores the record as a Serializable
 * extra, and createFragment reads it back under the same key to build the
 * AttendanceDetailFragment.
 */
package com.selravan.plus360home.activities.student.modal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.fragments.student.detail.AttendanceDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendanceDetailActivity extends AbstractModalActivity {

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(R.color.modalBackground);
    }

    public static Intent createIntent(Context context, AttendanceRecord attendanceRecord) {

        // The record is serialized together with its periods list, so a list whose type is not
        // Serializable is first copied into an ArrayList. The copy is set on the caller's record
        // itself.
        if(!(attendanceRecord.getPeriods() instanceof Serializable))
            attendanceRecord.setPeriods(new ArrayList<>(attendanceRecord.getPeriods()));

        Intent intent = new Intent(context, AttendanceDetailActivity.class);
        intent.putExtra(AttendanceDetailFragment.EXTRA_RECORD, attendanceRecord);
        return intent;

    }

    @Override
    protected Fragment createFragment() {
        AttendanceRecord record = (AttendanceRecord) getIntent().getSerializableExtra(AttendanceDetailFragment.EXTRA_RECORD);
        return AttendanceDetailFragment.newInstance(record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the transition applies to the finish that the default back
        // handling starts.
        overridePendingTransition(0, R.anim.crossfade_animate_from_activity);
    }
}
