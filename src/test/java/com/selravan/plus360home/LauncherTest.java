/*
 * Drives a fresh launch under Robolectric. The launcher first opens the terms screen, and once the
 * terms come back accepted it hands over to district selection and finishes itself. Acceptance is
 * played out in steps: the accept click finishes the terms screen, its result is handed to the
 * launcher by hand, and a pause and resume lets the launcher act on it.
 */
package com.selravan.plus360home;

import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.start;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.selravan.plus360home.activities.TermsAndConditionsActivity;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void freshInstallShowsTermsThenDistrictSelection() {
        ActivityController<LauncherActivity> launcher = start(LauncherActivity.class, null);
        ActivityController<TermsAndConditionsActivity> terms = follow(TermsAndConditionsActivity.class);

        AppDriver.click(terms.get(), R.id.accept);
        assertTrue(terms.get().isFinishing());
        // The result is delivered with receiveResult, matched to the intent that started the terms
        // screen, as RESULT_OK with an empty intent.
        shadowOf(launcher.get()).receiveResult(terms.getIntent(), Activity.RESULT_OK, new Intent());
        // The test relies on this resume, after the result, for the launcher to move on to
        // district selection.
        launcher.pause().resume();

        SelectDistrictActivity select = follow(SelectDistrictActivity.class).get();
        assertTrue(launcher.get().isFinishing());
        assertTrue(select.findViewById(R.id.selectDistrictByZipCode) instanceof Button);
        assertTrue(select.findViewById(R.id.selectDistrictByName).isShown());
    }
}
