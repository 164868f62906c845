/*
 * Shows one assignment's details as a modal screen. createIntent packs the assignment and its
 * metadata as Serializable extras under the fragment's keys. createFragment reads them back with
 * the same keys to build the AssignmentDetailFragment. The window background is replaced, and
 * leaving with Back plays the crossfade exit animation.
 */
package com.selravan.plus360home.activities.student.modal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.AssignmentMetadata;
import com.selravan.plus360home.fragments.student.detail.AssignmentDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class AssignmentDetailActivity extends AbstractModalActivity {

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(R.color.modalBackground);
    }

    @Override
    protected Fragment createFragment() {
        // The casts assume the intent came from createIntent; a missing extra gives null, and that
        // null is passed to newInstance unchanged.
        AssignmentDetail assignment = (AssignmentDetail) getIntent().getSerializableExtra(AssignmentDetailFragment.EXTRA_ASSIGNMENT);
        AssignmentMetadata assignmentMetadata = (AssignmentMetadata) getIntent().getSerializableExtra(AssignmentDetailFragment.EXTRA_ASSIGNMENT_DATA);
        return AssignmentDetailFragment.newInstance(assignment, assignmentMetadata);
    }

    public static Intent createIntent(Context context, AssignmentDetail assignment, AssignmentMetadata assignmentMetadata) {
        Intent intent = new Intent(context, AssignmentDetailActivity.class);

        // A Serializable extra is serialized together with everything it references. A list type
        // that is not Serializable would therefore break that step, so the list is copied into an
        // ArrayList. The copy replaces the list on the caller's own assignment object.
        if(!(assignment.getAttachments() instanceof Serializable))
            assignment.setAttachments(new ArrayList<>(assignment.getAttachments()));

        intent.putExtra(AssignmentDetailFragment.EXTRA_ASSIGNMENT, assignment);
        intent.putExtra(AssignmentDetailFragment.EXTRA_ASSIGNMENT_DATA, assignmentMetadata);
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
        // A 0 enter animation brings back the underlying screen without animating it, while this
        // screen leaves with the crossfade animation.
        overridePendingTransition(0, R.anim.crossfade_animate_from_activity);
    }
}
