/*
 * Covers the two ways into the terms screen. Reopened from a signed-in dashboard's overflow menu,
 * the button reads Continue and closing it leaves the dashboard running. Shown at launch, the
 * button reads Accept and backing out cancels the result; that canceled result is fed to the
 * launcher by hand, which then finishes without starting anything, and the stored acceptance must
 * stay false.
 */
package com.selravan.plus360home.activities;

import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.view.menu.MenuBuilder;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.launcher.LauncherActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PreferencesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsActivityTest extends ServerTest {

    @Test
    public void overflowMenuShowsTheAcceptedTermsAgain() {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        // A standalone MenuBuilder stands in for the toolbar menu, so the dashboard's own
        // onCreateOptionsMenu and onOptionsItemSelected are called directly.
        Menu menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        dashboard.onOptionsItemSelected(menu.findItem(R.id.menu_terms));

        TermsAndConditionsActivity terms = follow(TermsAndConditionsActivity.class).get();
        WebView page = terms.findViewById(R.id.terms);
        // The terms page is loaded as data, so the loaded HTML is read back through the WebView
        // shadow.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<h2>Terms of Use</h2>"));
        assertEquals(terms.getString(R.string.action_continue), ((Button) terms.findViewById(R.id.accept)).getText().toString());
        click(terms, R.id.accept);
        assertTrue(terms.isFinishing());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void backingOutOfTheTermsClosesTheApp() {
        ActivityController<LauncherActivity> launcher = start(LauncherActivity.class, null);
        ActivityController<TermsAndConditionsActivity> terms = follow(TermsAndConditionsActivity.class);
        assertEquals(terms.get().getString(R.string.action_accept),
                ((Button) terms.get().findViewById(R.id.accept)).getText().toString());

        terms.get().onBackPressed();
        ShadowActivity shadow = shadowOf(terms.get());
        assertTrue(terms.get().isFinishing());
        // The code and intent the terms screen recorded on finishing are passed on unchanged to
        // the launcher.
        shadowOf(launcher.get()).receiveResult(terms.getIntent(), shadow.getResultCode(), shadow.getResultIntent());

        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertTrue(launcher.get().isFinishing());
        assertNull(nextStarted());
        // A fresh preference facade over the application's shared preferences reads the stored
        // acceptance, which backing out must leave false.
        assertFalse(new AppPreferenceFacade(new PreferencesModule(RuntimeEnvironment.getApplication())
                .provideApplicationSharedPreferences()).getTcVersionAccepted());
    }
}
