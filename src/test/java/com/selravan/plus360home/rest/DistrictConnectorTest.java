/*
 * Tests the district connector end to end, in two ways. One test drives the zip-code search screen
 * and reads the first entry of the district list it leads to. The other builds the district REST
 * service with a different signing secret and expects the server to refuse the call with HTTP 401.
 */
package com.selravan.plus360home.rest;

import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.ListView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByZipActivity;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PreferencesModule;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class DistrictConnectorTest extends ServerTest {

    @Test
    public void zipSearchFindsTheDistrictsOfTheZipCode() {
        // The search screen starts without an intent. Typing the zip and clicking search must
        // start the district list screen, which follow picks up so its list view can be read.
        SelectDistrictByZipActivity search = start(SelectDistrictByZipActivity.class, null).get();
        type(search, R.id.zipCode, "78701");
        click(search, R.id.search);

        ListView list = follow(DistrictListActivity.class).get().findViewById(R.id.list);
        assertEquals("Pine Hollow ISD", list.getItemAtPosition(0));
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesModule preferences = new PreferencesModule(app);
        // The endpoint and user agent come from the app's resources, so the request reaches the
        // real connector, but it is signed with a replaced secret. The two preference facades are
        // built on the Robolectric application's shared preferences.
        DistrictRestAdapter adapter = new RestAdapterModule(app.getString(R.string.districtConnectorEndpoint), null,
                "another-secret", app.getString(R.string.userAgent),
                new AppPreferenceFacade(preferences.provideApplicationSharedPreferences()),
                new UserPreferenceFacade(preferences.provideUserSharedPreferences()), false, null)
                .provideDistrictRestService();
        // A normal return fails the test. A RetrofitError must carry a response whose status is
        // 401. Any other exception is wrapped in an AssertionError, so it fails the test as well.
        try {
            adapter.findDistrictsByZipCode("78701");
            fail("the connector accepted a wrong signature");
        } catch (RetrofitError e) {
            assertEquals(401, e.getResponse().getStatus());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
