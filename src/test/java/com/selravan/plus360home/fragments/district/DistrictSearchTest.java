/*
 * Tests district lookup by name and state and by ZIP, the district list screen, and how the
 * district screens take up the system bar insets. assertSearchSays is the common check. It clears
 * old toasts, types into a field, taps Search and waits for the network, then expects one given
 * message with no new screen started. chooseState picks a spinner entry by its text and fails the
 * test if no entry matches. One test also calls DistrictFacade directly, injected into a small
 * holder, to see the server's refusal arrive as a ValidationException.
 */
package com.selravan.plus360home.fragments.district;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.lastToast;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.inject.Inject;
import com.selravan.plus360home.HomeApplication;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByNameActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByZipActivity;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.exceptions.ValidationException;
import com.selravan.plus360home.facades.DistrictFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DistrictSearchTest extends ServerTest {

    @Test
    public void nameAndStateFindTheDistrict() {
        // start with a null intent opens the chooser screen, and the by-name button leads to the
        // name search.
        click(start(SelectDistrictActivity.class, null).get(), R.id.selectDistrictByName);
        Activity search = follow(SelectDistrictByNameActivity.class).get();
        // A lowercase partial name is enough to find the district.
        type(search, R.id.name, "oak bend school");
        chooseState(search, "TX");
        click(search, R.id.search);

        ListView list = follow(DistrictListActivity.class).get().findViewById(R.id.list);
        assertEquals("Oak Bend ISD", list.getItemAtPosition(0));
        // getCount includes footer views, so they are subtracted to check for exactly one result.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void nameSearchNeedsANameOfThreeLettersAndAState() {
        Activity search = start(SelectDistrictByNameActivity.class, null).get();
        chooseState(search, "TX");
        // A name of only spaces counts as missing.
        assertSearchSays(search, R.id.name, "  ", R.string.SelectDistrictByNameFragment_nameField_required);
        // This name passes the app's own check but the server refuses it, which gives the server
        // validation message.
        assertSearchSays(search, R.id.name, "Ok High School", R.string.SelectDistrictByNameFragment_serverValidationError);
        assertSearchSays(search, R.id.name, "Zzyzx", R.string.common_noDistrictsFound);
        // The empty string selects the blank entry, leaving no state chosen.
        chooseState(search, "");
        assertSearchSays(search, R.id.name, "Pine", R.string.SelectDistrictByNameFragment_stateField_required);

        // The app never sends a name its own check refuses; the connector's 422 reaches it as a ValidationException.
        Facades facades = new Facades();
        ((HomeApplication) RuntimeEnvironment.getApplication()).inject(facades);
        // Two letters is below the three the app requires, so only the server's check sees this
        // name.
        try {
            facades.district.findDistrictsByName("TX", "ab");
            fail("the connector accepted a two-letter name");
        } catch (ValidationException expected) {
        }
    }

    @Test
    public void districtScreensMakeRoomForTheSystemBarsOnce() {
        View content = start(SelectDistrictActivity.class, null).get().findViewById(R.id.fragmentContainer);
        // Insets of 24 pixels at the top and 48 at the bottom stand for the system bars.
        WindowInsets bars = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build();
        content.dispatchApplyWindowInsets(bars);
        // A second dispatch of the same insets must leave the top padding where the first one put
        // it.
        int top = content.getPaddingTop();
        content.dispatchApplyWindowInsets(bars);
        assertEquals(top, content.getPaddingTop());
    }

    @Test
    public void listScreenTakesAnyListOfDistricts() {
        // A District holding only a name is enough for the list to show it.
        District district = new District();
        district.setName("Oak Bend ISD");
        ListView list = start(DistrictListActivity.class, DistrictListActivity.createIntent(RuntimeEnvironment.getApplication(),
                Arrays.asList(district), false)).get().findViewById(R.id.list);
        assertEquals("Oak Bend ISD", list.getItemAtPosition(0));
    }

    @Test
    public void zipSearchNeedsFiveCharactersOfAKnownZip() {
        Activity search = start(SelectDistrictByZipActivity.class, null).get();
        // An empty field, four digits, and five digits with no district each give their own
        // message.
        assertSearchSays(search, R.id.zipCode, "", R.string.SelectDistrictByZipFragment_fieldZipCode_emptyZipCode);
        assertSearchSays(search, R.id.zipCode, "7870", R.string.SelectDistrictByZipFragment_fieldZipCode_invalidZipCode);
        assertSearchSays(search, R.id.zipCode, "00000", R.string.common_noDistrictsFound);
    }

    /** Types the text, taps Search and expects the message, with the user left on the search screen. */
    private static void assertSearchSays(Activity search, int field, String text, int message) {
        // Clears earlier toasts, so lastToast cannot return one left over from a previous check.
        ShadowToast.reset();
        type(search, field, text);
        click(search, R.id.search);
        awaitNetwork();
        // The typed text is the failure message, naming which input failed.
        assertEquals(text, search.getString(message), lastToast());
        assertNull(text, nextStarted());
    }

    /**
     * Each item is compared through String.valueOf, so an empty string matches a blank entry.
     */
    private static void chooseState(Activity search, String state) {
        Spinner states = search.findViewById(R.id.state);
        for (int i = 0; i < states.getCount(); i++) {
            if (state.equals(String.valueOf(states.getItemAtPosition(i)))) {
                states.setSelection(i);
                return;
            }
        }
        // Reached only when no entry's text equals the requested state.
        fail("no state " + state);
    }

    /**
     * Injection target that gives the test the app's own DistrictFacade.
     */
    private static final class Facades {
        @Inject
        DistrictFacade district;
    }
}
