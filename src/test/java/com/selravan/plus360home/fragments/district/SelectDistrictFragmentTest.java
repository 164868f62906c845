/*
 * Drives district selection end to end under Robolectric against the test server. Each test starts
 * the selection hub and reaches a district list in one of three ways: by zip code, by recent
 * choices stored in the local database, or by device location. It then checks what the list shows
 * and what the app stores. The helpers seed the "districts" table directly and build a preference
 * facade over the app's shared preferences, so assertions read back what the app itself wrote. The
 * location tests grant the permission and feed the shadow location manager fixes stamped from the
 * shadowed clocks.
 */
package com.selravan.plus360home.fragments.district;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.lastToast;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.type;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByZipActivity;
import com.selravan.plus360home.database.app.AppDatabaseHelper;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PreferencesModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectDistrictFragmentTest extends ServerTest {

    /**
     * Seeded as the newest recent entry under a stale name and URL, so the test can show that
     * choosing it takes the server's current record for this id.
     */
    private static final String PINE_HOLLOW = "5a1c2e10-0000-4000-8000-000000000001";

    @Test
    public void choosingADistrictStoresItOpensLoginAndEnablesRecent() {
        // The recent button starts disabled, which relies on each test beginning with no earlier
        // district selection.
        SelectDistrictActivity hub = start(SelectDistrictActivity.class, null).get();
        assertFalse(hub.findViewById(R.id.selectRecentDistrict).isEnabled());
        click(hub, R.id.selectDistrictByZipCode);
        // Each screen in the chain is taken from the one the previous click started.
        Activity zip = follow(SelectDistrictByZipActivity.class).get();
        // The zip code is expected to yield, through the stub server, a list whose first row is
        // Oak Bend ISD.
        type(zip, R.id.zipCode, "78660");
        click(zip, R.id.search);
        DistrictListActivity list = follow(DistrictListActivity.class).get();
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);

        // Tapping row 0 hands straight over to login; awaitNetwork lets the district lookup finish
        // before the name label is read.
        LoginActivity login = follow(LoginActivity.class).get();
        awaitNetwork();
        assertEquals("Oak Bend ISD", ((TextView) login.findViewById(R.id.districtName)).getText().toString());
        // All three selection screens finish once a district is chosen, so going back from login
        // does not return into the chain.
        assertTrue(hub.isFinishing() && zip.isFinishing() && list.isFinishing());
        AppPreferenceFacade preferences = preferences();
        // The chosen district's id, name and endpoint land in preferences, and a districts row
        // keyed by that id carries the same name and URL.
        assertEquals("5a1c2e10-0000-4000-8000-000000000004", preferences.getDistrictId());
        assertEquals("Oak Bend ISD", preferences.getDistrictName());
        assertEquals("http://localhost:18080", preferences.getHacEndpoint());
        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor row = database().query("districts", new String[] {"name", "dataUrl"}, "districtId = ?",
                new String[] {preferences.getDistrictId()}, null, null, null)) {
            assertTrue(row.moveToNext());
            assertEquals("Oak Bend ISD", row.getString(0));
            assertEquals("http://localhost:18080", row.getString(1));
        }

        // A fresh hub enables the recent button once a selection has been recorded.
        assertTrue(start(SelectDistrictActivity.class, null).get().findViewById(R.id.selectRecentDistrict).isEnabled());
    }

    @Test
    public void recentDistrictsAreTheFiveNewestAndAreLookedUpAgainByGuid() {
        SQLiteDatabase db = database();
        // Clearing the table first leaves exactly the six seeded rows, so the expected list is
        // fully known.
        db.delete("districts", null, null);
        // The timestamps are fixed-width strings, so text order matches time order; the day is
        // built as a single digit, which only holds for loop bounds up to nine.
        for (int day = 1; day <= 5; day++) {
            recent(db, "guid-" + day, "District " + day, "http://elsewhere", "2024-01-0" + day + " 08:00:00");
        }
        // This newest row has a name and URL that differ from the server's record for the same id.
        recent(db, PINE_HOLLOW, "Pine Hollow (renamed since)", "http://moved", "2024-01-09 08:00:00");
        // Inserting rows directly does not set the flag the hub reads, so the test sets it by hand
        // to enable the recent button.
        preferences().setHasRecentDistricts(true);

        click(start(SelectDistrictActivity.class, null).get(), R.id.selectRecentDistrict);
        ListView list = follow(DistrictListActivity.class).get().findViewById(R.id.list);
        // The list is newest first and capped at five: of the six seeded rows, "District 1", the
        // oldest, is left out.
        assertEquals(Arrays.asList("Pine Hollow (renamed since)", "District 5", "District 4", "District 3", "District 2"),
                names(list));
        list.performItemClick(null, 0, 0);

        follow(LoginActivity.class);
        awaitNetwork();
        // After picking the stale row, the stored name and endpoint come from the server's current
        // record for that id, not from the local row.
        assertEquals("Pine Hollow ISD", preferences().getDistrictName());
        assertEquals("http://localhost:18080", preferences().getHacEndpoint());
    }

    @Test
    public void aFreshFixFindsTheDistrictsNearItNearestFirst() {
        allowLocation();
        // The fix is stamped with the current time, so the app treats it as fresh and searches
        // right away without waiting for an update.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(30.43, -97.63));

        click(start(SelectDistrictActivity.class, null).get(), R.id.selectDistrictByLocation);
        ListView list = follow(DistrictListActivity.class).get().findViewById(R.id.list);
        // Only these two districts come back for that point, nearest first.
        assertEquals(Arrays.asList("Oak Bend ISD", "Pine Hollow ISD"), names(list));
    }

    @Test
    public void aFixOverAnHourOldWaitsForAnUpdateAndNoneNearSaysSo() {
        allowLocation();
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(30.43, -97.63));
        // Advancing the shadowed clock by 61 minutes makes the already-set fix older than an hour,
        // so the app must wait for a new update.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));

        click(start(SelectDistrictActivity.class, null).get(), R.id.selectDistrictByLocation);
        // No list screen starts while the app is still waiting for a location update.
        assertNull(nextStarted());
        // The simulated update finds no districts; the app shows a toast instead of opening a
        // list.
        shadowOf(locationManager()).simulateLocation(fix(0, 0));
        String none = RuntimeEnvironment.getApplication().getString(R.string.common_noDistrictsFound);
        waitFor("the no-districts message", () -> none.equals(lastToast()));
        assertNull(nextStarted());
    }

    /**
     * Inserts one row with the columns the app reads; the selection timestamp is what the recent
     * list is ordered by.
     */
    private static void recent(SQLiteDatabase db, String guid, String name, String dataUrl, String selected) {
        ContentValues row = new ContentValues();
        row.put("districtId", guid);
        row.put("name", name);
        row.put("dataUrl", dataUrl);
        row.put("lastSelectionTimestamp", selected);
        db.insert("districts", null, row);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Footer rows are subtracted so only district rows are read. Items are cast to String, so
        // the adapter must hold plain names.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    private static void allowLocation() {
        // Grants the location permission and enables the network provider, both needed before the
        // hub will query the last known fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall-clock time and elapsed-realtime nanos come from the shadowed clocks, so an
        // age check based on either sees the fix as taken now.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static SQLiteDatabase database() {
        // Uses the app's own singleton helper, so the test reads and writes the same database the
        // app uses.
        return AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static AppPreferenceFacade preferences() {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the facade over the same shared preferences the app's module provides, so reads
        // see the app's writes.
        return new AppPreferenceFacade(new PreferencesModule(app).provideApplicationSharedPreferences());
    }
}
